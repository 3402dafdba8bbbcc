package com.syrotor.android.chs.bean;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so any field change breaks reading back earlier
 * serialized instances.
 */
public class DingDanXQBean  implements Serializable {

        private int CustomerID;
        private String GoodsName;
        /**
         * This is a float, so whole counts read back as, for example, 2.0.
         */
        private float NumberGoods;
        private String OrderNo;

        public int getCustomerID() {
            return CustomerID;
        }
        public void setCustomerID(int customerID) {
            CustomerID = customerID;
        }
        public String getGoodsName() {
            return GoodsName;
        }
        public void setGoodsName(String goodsName) {
            GoodsName = goodsName;
        }
        public float getNumberGoods() {
            return NumberGoods;
        }
        public void setNumberGoods(float numberGoods) {
            NumberGoods = numberGoods;
        }
        public String getOrderNo() {
            return OrderNo;
        }
        public void setOrderNo(String orderNo) {
            OrderNo = orderNo;
        }

}
