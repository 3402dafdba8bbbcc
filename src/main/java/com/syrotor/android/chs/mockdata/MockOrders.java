/*
 * Supplies a fixed JSON array of eleven order records for the mock layer. getJsonData returns the
 * array, and the inherited getSuccessResponse in MockService wraps it as the data of a successful
 * Response. Nothing is read from the network and no state is kept, so every call yields the same
 * text. The entries differ only in FlgStatus, which runs 0, 1, 2, 3, 4, repeats, and ends on 0. A
 * list built from it therefore shows each of those five values at least twice, and 0 three times.
 */
package com.syrotor.android.chs.mockdata;

/**
 * Provides only the payload. The success and failure Response objects come from the inherited
 * MockService methods, and only the success builder calls getJsonData.
 */
public class MockOrders extends MockService {
	
	/**
	 * Implements the abstract hook of MockService. The whole return value is a concatenation of
	 * string literals, so Java folds it into one compile-time constant. Each call therefore
	 * returns the same interned String and does no building work at run time.
	 */
	public String getJsonData() {
		// Each object has the same keys in the same order and the same values, including OrderID
		// 30 and one shared OrderNo, so only FlgStatus tells the entries apart. Amounts are JSON
		// numbers with two decimals: AmountSum 36.00, AmtCoupon 0.00 and AmtPay 36.00, so AmtPay
		// equals AmountSum minus the coupon. ServiceFee is 12.00 and noServiceFee is 28.00.
		// TimeStart and TimeEnd are present as empty strings, not left out. Every object ends with
		// a comma except the last, which is followed directly by the closing bracket. Adding or
		// removing an entry must keep that pattern, or the text stops being a valid JSON array.
		return "[{\"AmountSum\":36.00,\"AmtCoupon\":0.00,\"AmtPay\":36.00,\"CategoryBanner\":\"/User/wash_banner.png\","+
				"\"CategoryID\":1,\"CategoryID1\":1,\"CategoryIndex\":1,\"CategoryName\":\"衣物清洗\","+ 
				"\"CategoryPic\":\"/User/wash_icon.png\",\"CustomerID\":1395,\"DateOrder\":\"2016-02-23T14:46:19\","+
				"\"DateReservation\":\"2016-02-24T00:00:00\",\"ExplanationPIC\":\"5_2衣物清洗_用户须知@2x.png\","+ 
				"\"FlgDelete\":0,\"FlgDelete1\":0,\"FlgStatus\":0,\"FlgTime\":0,\"InsertDate\":\"2016-02-23T14:46:19\","+ 
				"\"InsertDate1\":\"2016-01-07T09:54:20\",\"InsertUser\":\"1395\",\"InsertUser1\":\"aaa\",\"NoticePic\":"+
				"\"5_2衣物清洗_服务说明@2x.png\",\"OrderID\":30,\"OrderNo\":\"201602230246197321\",\"PayType\":0,"+
				"\"PromptPic\":\"5_2衣物清洗_温馨提示@2x.png\",\"SerAddress\":\"及您可以\",\"SerContact\":\"5550100\"," +
				"\"SerCustomer\":\"13000000001\",\"ServiceFee\":12.00,\"SorderId\":1,\"SorderNo\":\"YGS101020\","+
				"\"TimeEnd\":\"\",\"TimeReservationID\":3789,"+
				"\"TimeStart\":\"\",\"UpdateDate\":\"2016-02-23T14:46:19\",\"UpdateDate1\":\"2016-01-07T09:54:28\","+
				"\"UpdateUser\":\"1395\",\"UpdateUser1\":\"aaa\",\"noServiceFee\":28.00},"+
		       "{\"AmountSum\":36.00,\"AmtCoupon\":0.00,\"AmtPay\":36.00,\"CategoryBanner\":\"/User/wash_banner.png\","+
		       "\"CategoryID\":1,\"CategoryID1\":1,\"CategoryIndex\":1,\"CategoryName\":\"衣物清洗\","+ 
		       "\"CategoryPic\":\"/User/wash_icon.png\",\"CustomerID\":1395,\"DateOrder\":\"2016-02-23T14:46:19\","+
		       "\"DateReservation\":\"2016-02-24T00:00:00\",\"ExplanationPIC\":\"5_2衣物清洗_用户须知@2x.png\","+ 
		       "\"FlgDelete\":0,\"FlgDelete1\":0,\"FlgStatus\":1,\"FlgTime\":0,\"InsertDate\":\"2016-02-23T14:46:19\","+ 
		       "\"InsertDate1\":\"2016-01-07T09:54:20\",\"InsertUser\":\"1395\",\"InsertUser1\":\"aaa\",\"NoticePic\":"+
		       "\"5_2衣物清洗_服务说明@2x.png\",\"OrderID\":30,\"OrderNo\":\"201602230246197321\",\"PayType\":0,"+
		       "\"PromptPic\":\"5_2衣物清洗_温馨提示@2x.png\",\"SerAddress\":\"及您可以\",\"SerContact\":\"5550100\"," +
		       "\"SerCustomer\":\"13000000001\",\"ServiceFee\":12.00,\"SorderId\":1,\"SorderNo\":\"YGS101020\","+
		       "\"TimeEnd\":\"\",\"TimeReservationID\":3789,"+
		       "\"TimeStart\":\"\",\"UpdateDate\":\"2016-02-23T14:46:19\",\"UpdateDate1\":\"2016-01-07T09:54:28\","+
		       "\"UpdateUser\":\"1395\",\"UpdateUser1\":\"aaa\",\"noServiceFee\":28.00},"+
		       "{\"AmountSum\":36.00,\"AmtCoupon\":0.00,\"AmtPay\":36.00,\"CategoryBanner\":\"/User/wash_banner.png\","+
		       "\"CategoryID\":1,\"CategoryID1\":1,\"CategoryIndex\":1,\"CategoryName\":\"衣物清洗\","+ 
			   "\"CategoryPic\":\"/User/wash_icon.png\",\"CustomerID\":1395,\"DateOrder\":\"2016-02-23T14:46:19\","+
			   "\"DateReservation\":\"2016-02-24T00:00:00\",\"ExplanationPIC\":\"5_2衣物清洗_用户须知@2x.png\","+ 
			   "\"FlgDelete\":0,\"FlgDelete1\":0,\"FlgStatus\":2,\"FlgTime\":0,\"InsertDate\":\"2016-02-23T14:46:19\","+ 
			   "\"InsertDate1\":\"2016-01-07T09:54:20\",\"InsertUser\":\"1395\",\"InsertUser1\":\"aaa\",\"NoticePic\":"+
			   "\"5_2衣物清洗_服务说明@2x.png\",\"OrderID\":30,\"OrderNo\":\"201602230246197321\",\"PayType\":0,"+
			   "\"PromptPic\":\"5_2衣物清洗_温馨提示@2x.png\",\"SerAddress\":\"及您可以\",\"SerContact\":\"5550100\"," +
			   "\"SerCustomer\":\"13000000001\",\"ServiceFee\":12.00,\"SorderId\":1,\"SorderNo\":\"YGS101020\","+
			   "\"TimeEnd\":\"\",\"TimeReservationID\":3789,"+
			   "\"TimeStart\":\"\",\"UpdateDate\":\"2016-02-23T14:46:19\",\"UpdateDate1\":\"2016-01-07T09:54:28\","+
			   "\"UpdateUser\":\"1395\",\"UpdateUser1\":\"aaa\",\"noServiceFee\":28.00},"+
			   "{\"AmountSum\":36.00,\"AmtCoupon\":0.00,\"AmtPay\":36.00,\"CategoryBanner\":\"/User/wash_banner.png\","+
			   "\"CategoryID\":1,\"CategoryID1\":1,\"CategoryIndex\":1,\"CategoryName\":\"衣物清洗\","+ 
			   "\"CategoryPic\":\"/User/wash_icon.png\",\"CustomerID\":1395,\"DateOrder\":\"2016-02-23T14:46:19\","+
			   "\"DateReservation\":\"2016-02-24T00:00:00\",\"ExplanationPIC\":\"5_2衣物清洗_用户须知@2x.png\","+ 
			   "\"FlgDelete\":0,\"FlgDelete1\":0,\"FlgStatus\":3,\"FlgTime\":0,\"InsertDate\":\"2016-02-23T14:46:19\","+ 
			   "\"InsertDate1\":\"2016-01-07T09:54:20\",\"InsertUser\":\"1395\",\"InsertUser1\":\"aaa\",\"NoticePic\":"+
			   "\"5_2衣物清洗_服务说明@2x.png\",\"OrderID\":30,\"OrderNo\":\"201602230246197321\",\"PayType\":0,"+
			   "\"PromptPic\":\"5_2衣物清洗_温馨提示@2x.png\",\"SerAddress\":\"及您可以\",\"SerContact\":\"5550100\"," +
			   "\"SerCustomer\":\"13000000001\",\"ServiceFee\":12.00,\"SorderId\":1,\"SorderNo\":\"YGS101020\","+
			   "\"TimeEnd\":\"\",\"TimeReservationID\":3789,"+
			   "\"TimeStart\":\"\",\"UpdateDate\":\"2016-02-23T14:46:19\",\"UpdateDate1\":\"2016-01-07T09:54:28\","+
			   "\"UpdateUser\":\"1395\",\"UpdateUser1\":\"aaa\",\"noServiceFee\":28.00},"+
			   "{\"AmountSum\":36.00,\"AmtCoupon\":0.00,\"AmtPay\":36.00,\"CategoryBanner\":\"/User/wash_banner.png\","+
			   "\"CategoryID\":1,\"CategoryID1\":1,\"CategoryIndex\":1,\"CategoryName\":\"衣物清洗\","+ 
			   "\"CategoryPic\":\"/User/wash_icon.png\",\"CustomerID\":1395,\"DateOrder\":\"2016-02-23T14:46:19\","+
			   "\"DateReservation\":\"2016-02-24T00:00:00\",\"ExplanationPIC\":\"5_2衣物清洗_用户须知@2x.png\","+ 
			   "\"FlgDelete\":0,\"FlgDelete1\":0,\"FlgStatus\":4,\"FlgTime\":0,\"InsertDate\":\"2016-02-23T14:46:19\","+ 
			   "\"InsertDate1\":\"2016-01-07T09:54:20\",\"InsertUser\":\"1395\",\"InsertUser1\":\"aaa\",\"NoticePic\":"+
			   "\"5_2衣物清洗_服务说明@2x.png\",\"OrderID\":30,\"OrderNo\":\"201602230246197321\",\"PayType\":0,"+
			   "\"PromptPic\":\"5_2衣物清洗_温馨提示@2x.png\",\"SerAddress\":\"及您可以\",\"SerContact\":\"5550100\"," +
			   "\"SerCustomer\":\"13000000001\",\"ServiceFee\":12.00,\"SorderId\":1,\"SorderNo\":\"YGS101020\","+
			   "\"TimeEnd\":\"\",\"TimeReservationID\":3789,"+
			   "\"TimeStart\":\"\",\"UpdateDate\":\"2016-02-23T14:46:19\",\"UpdateDate1\":\"2016-01-07T09:54:28\","+
			   "\"UpdateUser\":\"1395\",\"UpdateUser1\":\"aaa\",\"noServiceFee\":28.00},"+
			   "{\"AmountSum\":36.00,\"AmtCoupon\":0.00,\"AmtPay\":36.00,\"CategoryBanner\":\"/User/wash_banner.png\","+
			   "\"CategoryID\":1,\"CategoryID1\":1,\"CategoryIndex\":1,\"CategoryName\":\"衣物清洗\","+ 
			   "\"CategoryPic\":\"/User/wash_icon.png\",\"CustomerID\":1395,\"DateOrder\":\"2016-02-23T14:46:19\","+
			   "\"DateReservation\":\"2016-02-24T00:00:00\",\"ExplanationPIC\":\"5_2衣物清洗_用户须知@2x.png\","+ 
			   "\"FlgDelete\":0,\"FlgDelete1\":0,\"FlgStatus\":0,\"FlgTime\":0,\"InsertDate\":\"2016-02-23T14:46:19\","+ 
			   "\"InsertDate1\":\"2016-01-07T09:54:20\",\"InsertUser\":\"1395\",\"InsertUser1\":\"aaa\",\"NoticePic\":"+
			   "\"5_2衣物清洗_服务说明@2x.png\",\"OrderID\":30,\"OrderNo\":\"201602230246197321\",\"PayType\":0,"+
			   "\"PromptPic\":\"5_2衣物清洗_温馨提示@2x.png\",\"SerAddress\":\"及您可以\",\"SerContact\":\"5550100\"," +
			   "\"SerCustomer\":\"13000000001\",\"ServiceFee\":12.00,\"SorderId\":1,\"SorderNo\":\"YGS101020\","+
			   "\"TimeEnd\":\"\",\"TimeReservationID\":3789,"+
			   "\"TimeStart\":\"\",\"UpdateDate\":\"2016-02-23T14:46:19\",\"UpdateDate1\":\"2016-01-07T09:54:28\","+
			   "\"UpdateUser\":\"1395\",\"UpdateUser1\":\"aaa\",\"noServiceFee\":28.00},"+
			   "{\"AmountSum\":36.00,\"AmtCoupon\":0.00,\"AmtPay\":36.00,\"CategoryBanner\":\"/User/wash_banner.png\","+
			   "\"CategoryID\":1,\"CategoryID1\":1,\"CategoryIndex\":1,\"CategoryName\":\"衣物清洗\","+ 
			   "\"CategoryPic\":\"/User/wash_icon.png\",\"CustomerID\":1395,\"DateOrder\":\"2016-02-23T14:46:19\","+
			   "\"DateReservation\":\"2016-02-24T00:00:00\",\"ExplanationPIC\":\"5_2衣物清洗_用户须知@2x.png\","+ 
			   "\"FlgDelete\":0,\"FlgDelete1\":0,\"FlgStatus\":1,\"FlgTime\":0,\"InsertDate\":\"2016-02-23T14:46:19\","+ 
			   "\"InsertDate1\":\"2016-01-07T09:54:20\",\"InsertUser\":\"1395\",\"InsertUser1\":\"aaa\",\"NoticePic\":"+
			   "\"5_2衣物清洗_服务说明@2x.png\",\"OrderID\":30,\"OrderNo\":\"201602230246197321\",\"PayType\":0,"+
			   "\"PromptPic\":\"5_2衣物清洗_温馨提示@2x.png\",\"SerAddress\":\"及您可以\",\"SerContact\":\"5550100\"," +
			   "\"SerCustomer\":\"13000000001\",\"ServiceFee\":12.00,\"SorderId\":1,\"SorderNo\":\"YGS101020\","+
			   "\"TimeEnd\":\"\",\"TimeReservationID\":3789,"+
			   "\"TimeStart\":\"\",\"UpdateDate\":\"2016-02-23T14:46:19\",\"UpdateDate1\":\"2016-01-07T09:54:28\","+
			   "\"UpdateUser\":\"1395\",\"UpdateUser1\":\"aaa\",\"noServiceFee\":28.00},"+
			   "{\"AmountSum\":36.00,\"AmtCoupon\":0.00,\"AmtPay\":36.00,\"CategoryBanner\":\"/User/wash_banner.png\","+
			   "\"CategoryID\":1,\"CategoryID1\":1,\"CategoryIndex\":1,\"CategoryName\":\"衣物清洗\","+ 
			   "\"CategoryPic\":\"/User/wash_icon.png\",\"CustomerID\":1395,\"DateOrder\":\"2016-02-23T14:46:19\","+
			   "\"DateReservation\":\"2016-02-24T00:00:00\",\"ExplanationPIC\":\"5_2衣物清洗_用户须知@2x.png\","+ 
			   "\"FlgDelete\":0,\"FlgDelete1\":0,\"FlgStatus\":2,\"FlgTime\":0,\"InsertDate\":\"2016-02-23T14:46:19\","+ 
			   "\"InsertDate1\":\"2016-01-07T09:54:20\",\"InsertUser\":\"1395\",\"InsertUser1\":\"aaa\",\"NoticePic\":"+
			   "\"5_2衣物清洗_服务说明@2x.png\",\"OrderID\":30,\"OrderNo\":\"201602230246197321\",\"PayType\":0,"+
			   "\"PromptPic\":\"5_2衣物清洗_温馨提示@2x.png\",\"SerAddress\":\"及您可以\",\"SerContact\":\"5550100\"," +
			   "\"SerCustomer\":\"13000000001\",\"ServiceFee\":12.00,\"SorderId\":1,\"SorderNo\":\"YGS101020\","+
			   "\"TimeEnd\":\"\",\"TimeReservationID\":3789,"+
			   "\"TimeStart\":\"\",\"UpdateDate\":\"2016-02-23T14:46:19\",\"UpdateDate1\":\"2016-01-07T09:54:28\","+
			   "\"UpdateUser\":\"1395\",\"UpdateUser1\":\"aaa\",\"noServiceFee\":28.00},"+
			   "{\"AmountSum\":36.00,\"AmtCoupon\":0.00,\"AmtPay\":36.00,\"CategoryBanner\":\"/User/wash_banner.png\","+
			   "\"CategoryID\":1,\"CategoryID1\":1,\"CategoryIndex\":1,\"CategoryName\":\"衣物清洗\","+ 
			   "\"CategoryPic\":\"/User/wash_icon.png\",\"CustomerID\":1395,\"DateOrder\":\"2016-02-23T14:46:19\","+
			   "\"DateReservation\":\"2016-02-24T00:00:00\",\"ExplanationPIC\":\"5_2衣物清洗_用户须知@2x.png\","+ 
			   "\"FlgDelete\":0,\"FlgDelete1\":0,\"FlgStatus\":3,\"FlgTime\":0,\"InsertDate\":\"2016-02-23T14:46:19\","+ 
			   "\"InsertDate1\":\"2016-01-07T09:54:20\",\"InsertUser\":\"1395\",\"InsertUser1\":\"aaa\",\"NoticePic\":"+
			   "\"5_2衣物清洗_服务说明@2x.png\",\"OrderID\":30,\"OrderNo\":\"201602230246197321\",\"PayType\":0,"+
			   "\"PromptPic\":\"5_2衣物清洗_温馨提示@2x.png\",\"SerAddress\":\"及您可以\",\"SerContact\":\"5550100\"," +
			   "\"SerCustomer\":\"13000000001\",\"ServiceFee\":12.00,\"SorderId\":1,\"SorderNo\":\"YGS101020\","+
			   "\"TimeEnd\":\"\",\"TimeReservationID\":3789,"+
			   "\"TimeStart\":\"\",\"UpdateDate\":\"2016-02-23T14:46:19\",\"UpdateDate1\":\"2016-01-07T09:54:28\","+
			   "\"UpdateUser\":\"1395\",\"UpdateUser1\":\"aaa\",\"noServiceFee\":28.00},"+
			   "{\"AmountSum\":36.00,\"AmtCoupon\":0.00,\"AmtPay\":36.00,\"CategoryBanner\":\"/User/wash_banner.png\","+
			   "\"CategoryID\":1,\"CategoryID1\":1,\"CategoryIndex\":1,\"CategoryName\":\"衣物清洗\","+ 
			   "\"CategoryPic\":\"/User/wash_icon.png\",\"CustomerID\":1395,\"DateOrder\":\"2016-02-23T14:46:19\","+
			   "\"DateReservation\":\"2016-02-24T00:00:00\",\"ExplanationPIC\":\"5_2衣物清洗_用户须知@2x.png\","+ 
			   "\"FlgDelete\":0,\"FlgDelete1\":0,\"FlgStatus\":4,\"FlgTime\":0,\"InsertDate\":\"2016-02-23T14:46:19\","+ 
			   "\"InsertDate1\":\"2016-01-07T09:54:20\",\"InsertUser\":\"1395\",\"InsertUser1\":\"aaa\",\"NoticePic\":"+
			   "\"5_2衣物清洗_服务说明@2x.png\",\"OrderID\":30,\"OrderNo\":\"201602230246197321\",\"PayType\":0,"+
			   "\"PromptPic\":\"5_2衣物清洗_温馨提示@2x.png\",\"SerAddress\":\"及您可以\",\"SerContact\":\"5550100\"," +
			   "\"SerCustomer\":\"13000000001\",\"ServiceFee\":12.00,\"SorderId\":1,\"SorderNo\":\"YGS101020\","+
			   "\"TimeEnd\":\"\",\"TimeReservationID\":3789,"+
			   "\"TimeStart\":\"\",\"UpdateDate\":\"2016-02-23T14:46:19\",\"UpdateDate1\":\"2016-01-07T09:54:28\","+
			   "\"UpdateUser\":\"1395\",\"UpdateUser1\":\"aaa\",\"noServiceFee\":28.00},"+
			   "{\"AmountSum\":36.00,\"AmtCoupon\":0.00,\"AmtPay\":36.00,\"CategoryBanner\":\"/User/wash_banner.png\","+
			   "\"CategoryID\":1,\"CategoryID1\":1,\"CategoryIndex\":1,\"CategoryName\":\"衣物清洗\","+ 
			   "\"CategoryPic\":\"/User/wash_icon.png\",\"CustomerID\":1395,\"DateOrder\":\"2016-02-23T14:46:19\","+
			   "\"DateReservation\":\"2016-02-24T00:00:00\",\"ExplanationPIC\":\"5_2衣物清洗_用户须知@2x.png\","+ 
			   "\"FlgDelete\":0,\"FlgDelete1\":0,\"FlgStatus\":0,\"FlgTime\":0,\"InsertDate\":\"2016-02-23T14:46:19\","+ 
			   "\"InsertDate1\":\"2016-01-07T09:54:20\",\"InsertUser\":\"1395\",\"InsertUser1\":\"aaa\",\"NoticePic\":"+
			   "\"5_2衣物清洗_服务说明@2x.png\",\"OrderID\":30,\"OrderNo\":\"201602230246197321\",\"PayType\":0,"+
			   "\"PromptPic\":\"5_2衣物清洗_温馨提示@2x.png\",\"SerAddress\":\"及您可以\",\"SerContact\":\"5550100\"," +
			   "\"SerCustomer\":\"13000000001\",\"ServiceFee\":12.00,\"SorderId\":1,\"SorderNo\":\"YGS101020\","+
			   "\"TimeEnd\":\"\",\"TimeReservationID\":3789,"+
			   "\"TimeStart\":\"\",\"UpdateDate\":\"2016-02-23T14:46:19\",\"UpdateDate1\":\"2016-01-07T09:54:28\","+
			   "\"UpdateUser\":\"1395\",\"UpdateUser1\":\"aaa\",\"noServiceFee\":28.00}"+
			   "]";
	}
}
