package com.syrotor.android.chs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper shaped like LaundryBean1, with a success flag, messages, a total count and a
 * data list. Without an explicit serialVersionUID, field changes break reading back older
 * serialized instances.
 */
public class LaundryBean2 implements Serializable {

    private boolean isSuccessful;
    private String errMessage;
    private String warningMessage;
    private int totalDataCount;
    /**
     * Starts empty rather than null, and setData can replace it with null.
     */
    private List<LaundryData2> data=new ArrayList<>();


    public boolean isSuccessful() {
        return isSuccessful;
    }

    public void setIsSuccessful(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }

    public int getTotalDataCount() {
        return totalDataCount;
    }

    public void setTotalDataCount(int totalDataCount) {
        this.totalDataCount = totalDataCount;
    }

    public List<LaundryData2> getData() {
        return data;
    }

    public void setData(List<LaundryData2> data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so it serializes its enclosing LaundryBean2 and needs one
     * to be created.
     */
    public class LaundryData2 implements Serializable {
        private String SupplyCode;
        /**
         * TimeStart and TimeEnd are plain strings and are not parsed or compared here.
         */
        private String TimeStart;
        private int CategoryID;
        private int SupplyID;
        private String TimeEnd;
        private String SupplyName;
        /**
         * CouponAmt and FullAmt are floats, so decimal amounts may not be exact.
         */
        private float CouponAmt;
        private float FullAmt;
        /**
         * Kept separately from CouponAmt and FullAmt, so setting either of those does not change
         * this text.
         */
        private String FullAmtCouponAmt;
        private String CategoryName;
        private int FlgTime;
        private float ServiceFee;
        /**
         * Set independently of ServiceFee, and nothing here keeps the two consistent.
         */
        private float noServiceFee;

        public float getCouponAmt() {
            return CouponAmt;
        }

        public void setCouponAmt(float couponAmt) {
            CouponAmt = couponAmt;
        }

        public float getFullAmt() {
            return FullAmt;
        }

        public void setFullAmt(float fullAmt) {
            FullAmt = fullAmt;
        }

        public String getFullAmtCouponAmt() {
            return FullAmtCouponAmt;
        }

        public void setFullAmtCouponAmt(String fullAmtCouponAmt) {
            FullAmtCouponAmt = fullAmtCouponAmt;
        }

        public String getCategoryName() {
            return CategoryName;
        }

        public void setCategoryName(String categoryName) {
            CategoryName = categoryName;
        }

        public int getFlgTime() {
            return FlgTime;
        }

        public void setFlgTime(int flgTime) {
            FlgTime = flgTime;
        }

        public float getServiceFee() {
            return ServiceFee;
        }

        public void setServiceFee(float serviceFee) {
            ServiceFee = serviceFee;
        }

        public float getNoServiceFee() {
            return noServiceFee;
        }

        public void setNoServiceFee(float noServiceFee) {
            this.noServiceFee = noServiceFee;
        }

        public int getCategoryID() {
            return CategoryID;
        }

        public void setCategoryID(int categoryID) {
            CategoryID = categoryID;
        }

        public String getTimeStart() {
            return TimeStart;
        }

        public void setTimeStart(String timeStart) {
            TimeStart = timeStart;
        }

        public String getTimeEnd() {
            return TimeEnd;
        }

        public void setTimeEnd(String timeEnd) {
            TimeEnd = timeEnd;
        }

        public String getSupplyCode() {
            return SupplyCode;
        }

        public void setSupplyCode(String supplyCode) {
            SupplyCode = supplyCode;
        }

        public int getSupplyID() {
            return SupplyID;
        }

        public void setSupplyID(int supplyID) {
            SupplyID = supplyID;
        }

        public String getSupplyName() {
            return SupplyName;
        }

        public void setSupplyName(String supplyName) {
            SupplyName = supplyName;
        }
    }
}
