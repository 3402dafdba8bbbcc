/*
 * Serializable data holder for a result that carries a success flag, error and warning messages, a
 * total count and a list of WelfareData coupon records. Every member is a plain getter or setter
 * with no checks, so any value, including null, is stored as given. WelfareData is nested inside
 * and holds each coupon's name, date strings, amounts, IDs and a state string.
 */
package com.syrotor.android.chs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WelfareBean implements Serializable{

    /**
     * Under JavaBean naming, the getter isSuccessful and the setter setSuccessful expose this
     * field as the property successful, not isSuccessful.
     */
    private boolean isSuccessful;
    private String errMessage;
    private String warningMessage;
    /**
     * Kept apart from data, so it need not equal data.size(); nothing here keeps the two in step.
     */
    private int totalDataCount;
    /**
     * Starts as an empty list, so getData returns a non-null list until setData is given null.
     */
    private List<WelfareData> data=new ArrayList<>();

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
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

    public List<WelfareData> getData() {
        return data;
    }

    public void setData(List<WelfareData> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing WelfareBean to be constructed,
     * and serializing one also writes out that enclosing instance.
     */
    public class WelfareData implements Serializable{

        private String CouponName;
        private String CouponBeging;
        private String state;
        private String CouponEnd;
        /**
         * Amounts are doubles, so sums or comparisons of them carry binary floating-point
         * rounding.
         */
        private double CouponAmount;
        private double CouponFitAmt;
        private long CouponID;
        private long CustomerID;

        public String getCouponName() {
            return CouponName;
        }

        public void setCouponName(String couponName) {
            CouponName = couponName;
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

        public double getCouponAmount() {
            return CouponAmount;
        }

        public void setCouponAmount(double couponAmount) {
            CouponAmount = couponAmount;
        }

        public double getCouponFitAmt() {
            return CouponFitAmt;
        }

        public void setCouponFitAmt(double couponFitAmt) {
            CouponFitAmt = couponFitAmt;
        }

        public long getCouponID() {
            return CouponID;
        }

        public void setCouponID(long couponID) {
            CouponID = couponID;
        }

        public long getCustomerID() {
            return CustomerID;
        }

        public void setCustomerID(long customerID) {
            CustomerID = customerID;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }


}
