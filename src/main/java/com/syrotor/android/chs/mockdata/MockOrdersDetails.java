/*
 * Supplies a one-element JSON array with the details of a single order; getJsonData returns it and
 * MockService.getSuccessResponse wraps it.
 */
package com.syrotor.android.chs.mockdata;

public class MockOrdersDetails extends MockService {
	
	public String getJsonData() {
		// CustomerName, PhoneNo, AmtCategory, ReMark and SerRemark are JSON null literals, not
		// strings, so any reader of those fields gets null. AmtPay 600.00 equals AmountSum 600.00
		// less the 0.00 coupon.
		return 	"[{\"CategoryID\":3,\"CategoryName\":\"家用网络\",\"Days\":\"2016-02-05T00:00:00\"," +
				"\"FromTime\":\"18:00\",\"ToTime\":\"20:00\",\"CustomerID\":1373,\"SerContact\":\"未名\"," +
				"\"SerCustomer\":\"13000000002\",\"CustomerName\":null,\"PhoneNo\":null," +
				"\"SerAddress\":\"示例路1号101\",\"GoodsName\":\"有线通10MB\",\"NumberGoods\":1.00," +
				"\"OrderNo\":\"201602040515484999\",\"DateOrder\":\"2016-02-04T17:15:48\",\"AmountSum\":600.00," +
				"\"AmtCategory\":null,\"AmtCoupon\":0.00,\"AmtPay\":600.00,\"FlgStatus\":0," +
				"\"SupplyName\":\"E家洁\",\"ReMark\":null,\"SerRemark\":null,\"ServiceFee\":0.00," +
				"\"noServiceFee\":0.00,\"CouponAmount\":0.00}]";
	}
}
