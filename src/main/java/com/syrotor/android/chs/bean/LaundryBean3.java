package com.syrotor.android.chs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for coupon items. There is no explicit serialVersionUID, so field changes break
 * reading back earlier serialized instances.
 */
public class LaundryBean3 implements Serializable {

    private boolean isSuccessful;
    private String errMessage;
    private String warningMessage;
    private int totalDataCount;
    /**
     * Starts empty rather than null, and setData can replace it with null.
     */
    private List<LaundryData3> data=new ArrayList<>();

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

    public List<LaundryData3> getData() {
        return data;
    }

    public void setData(List<LaundryData3> data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each item serializes its enclosing LaundryBean3 and
     * needs one to be created.
     */
    public class LaundryData3 implements  Serializable{
        private int CouponID;
        private String CouponName;
        private String CouponPic1;
        private String CouponPic2;
        private int CouponType;
        /**
         * CouponAmount and CouponFitAmt are ints, unlike the float amounts in LaundryBean2, so
         * fractional values cannot be held.
         */
        private int CouponAmount;
        private int CouponFitAmt;
        private String PeriodBegin;
        private String PeriodEnd;
        /**
         * CouponBeging and CouponEnd are plain strings, and no format is checked here.
         */
        private String CouponBeging;
        private String CouponEnd;
        private int CouponCount;
        private int FlgDelete;
        private String InsertUser;
        private String InsertDate;
        private String UpdateUser;
        private String UpdateDate;
        private int Qid;
        /**
         * The fields ending in 1 are separate from their namesakes above. Setting CouponID leaves
         * CouponID1 unchanged, and the same holds for FlgDelete1 and the insert and update fields.
         */
        private int CouponID1;
        private int CustomerID;
        /**
         * FlgOverTime and FlgUsed are plain ints, and no values are enforced here.
         */
        private int FlgOverTime;
        private int FlgUsed;
        private int FlgDelete1;
        private String InsertUser1;
        private String InsertDate1;
        private String UpdateUser1;
        private String UpdateDate1;

        /**
         * Starts at 0 and changes only through setXuanZhong. No rule here limits its values.
         */
        private int xuanZhong=0;

        public int getXuanZhong() {
            return xuanZhong;
        }

        public void setXuanZhong(int xuanZhong) {
            this.xuanZhong = xuanZhong;
        }

        public int getCouponID() {
            return CouponID;
        }

        public void setCouponID(int couponID) {
            CouponID = couponID;
        }

        public String getCouponName() {
            return CouponName;
        }

        public void setCouponName(String couponName) {
            CouponName = couponName;
        }

        public String getCouponPic1() {
            return CouponPic1;
        }

        public void setCouponPic1(String couponPic1) {
            CouponPic1 = couponPic1;
        }

        public String getCouponPic2() {
            return CouponPic2;
        }

        public void setCouponPic2(String couponPic2) {
            CouponPic2 = couponPic2;
        }

        public int getCouponType() {
            return CouponType;
        }

        public void setCouponType(int couponType) {
            CouponType = couponType;
        }

        public int getCouponAmount() {
            return CouponAmount;
        }

        public void setCouponAmount(int couponAmount) {
            CouponAmount = couponAmount;
        }

        public int getCouponFitAmt() {
            return CouponFitAmt;
        }

        public void setCouponFitAmt(int couponFitAmt) {
            CouponFitAmt = couponFitAmt;
        }

        public String getPeriodBegin() {
            return PeriodBegin;
        }

        public void setPeriodBegin(String periodBegin) {
            PeriodBegin = periodBegin;
        }

        public String getPeriodEnd() {
            return PeriodEnd;
        }

        public void setPeriodEnd(String periodEnd) {
            PeriodEnd = periodEnd;
        }

        public String getCouponBeging() {
            return CouponBeging;
        }

        public void setCouponBeging(String couponBeging) {
            CouponBeging = couponBeging;
        }

        public String getCouponEnd() {
            return CouponEnd;
        }

        public void setCouponEnd(String couponEnd) {
            CouponEnd = couponEnd;
        }

        public int getCouponCount() {
            return CouponCount;
        }

        public void setCouponCount(int couponCount) {
            CouponCount = couponCount;
        }

        public int getFlgDelete() {
            return FlgDelete;
        }

        public void setFlgDelete(int flgDelete) {
            FlgDelete = flgDelete;
        }

        public String getInsertUser() {
            return InsertUser;
        }

        public void setInsertUser(String insertUser) {
            InsertUser = insertUser;
        }

        public String getInsertDate() {
            return InsertDate;
        }

        public void setInsertDate(String insertDate) {
            InsertDate = insertDate;
        }

        public String getUpdateUser() {
            return UpdateUser;
        }

        public void setUpdateUser(String updateUser) {
            UpdateUser = updateUser;
        }

        public String getUpdateDate() {
            return UpdateDate;
        }

        public void setUpdateDate(String updateDate) {
            UpdateDate = updateDate;
        }

        public int getQid() {
            return Qid;
        }

        public void setQid(int qid) {
            Qid = qid;
        }

        public int getCouponID1() {
            return CouponID1;
        }

        public void setCouponID1(int couponID1) {
            CouponID1 = couponID1;
        }

        public int getCustomerID() {
            return CustomerID;
        }

        public void setCustomerID(int customerID) {
            CustomerID = customerID;
        }

        public int getFlgOverTime() {
            return FlgOverTime;
        }

        public void setFlgOverTime(int flgOverTime) {
            FlgOverTime = flgOverTime;
        }

        public int getFlgUsed() {
            return FlgUsed;
        }

        public void setFlgUsed(int flgUsed) {
            FlgUsed = flgUsed;
        }

        public int getFlgDelete1() {
            return FlgDelete1;
        }

        public void setFlgDelete1(int flgDelete1) {
            FlgDelete1 = flgDelete1;
        }

        public String getInsertUser1() {
            return InsertUser1;
        }

        public void setInsertUser1(String insertUser1) {
            InsertUser1 = insertUser1;
        }

        public String getInsertDate1() {
            return InsertDate1;
        }

        public void setInsertDate1(String insertDate1) {
            InsertDate1 = insertDate1;
        }

        public String getUpdateUser1() {
            return UpdateUser1;
        }

        public void setUpdateUser1(String updateUser1) {
            UpdateUser1 = updateUser1;
        }

        public String getUpdateDate1() {
            return UpdateDate1;
        }

        public void setUpdateDate1(String updateDate1) {
            UpdateDate1 = updateDate1;
        }
    }
}
