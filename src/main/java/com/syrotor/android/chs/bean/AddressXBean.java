package com.syrotor.android.chs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper with a success flag, messages, a total count and a list of addresses. There is
 * no explicit serialVersionUID, so adding, removing or retyping a field breaks reading back
 * instances serialized before the change.
 */
public class AddressXBean implements Serializable{
    private boolean isSuccessful;
    private String errMessage;
    private String warningMessage;
    private int totalDataCount;
    /**
     * Starts empty rather than null, but setData can still replace it with null.
     */
    private List<AddressBean> data = new ArrayList<>();

    /**
     * Unlike the Laundry beans, the getter here is named getIsSuccessful.
     */
    public boolean getIsSuccessful() {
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

    public List<AddressBean> getData() {
        return data;
    }

    public void setData(List<AddressBean> data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each instance holds its enclosing AddressXBean and
     * serializes it too. Creating one needs an outer instance.
     */
    public class AddressBean implements Serializable{
        private int CustomerContactID;
        private int CustomerID;
        private int Provinces;
        private int City;
        private int Xian;
        private String AddressDetail;
        private String ContactPhone;
        private String ContactName;
        /**
         * Plain int flag, and no values are checked here.
         */
        private int FlgDefault;
        private String fulladdress;

        public int getCustomerContactID() {
            return CustomerContactID;
        }

        public void setCustomerContactID(int customerContactID) {
            CustomerContactID = customerContactID;
        }

        public String getFulladdress() {
            return fulladdress;
        }

        public void setFulladdress(String fulladdress) {
            this.fulladdress = fulladdress;
        }

        public int getCustomerID() {
            return CustomerID;
        }

        public void setCustomerID(int customerID) {
            CustomerID = customerID;
        }

        public int getProvinces() {
            return Provinces;
        }

        public void setProvinces(int provinces) {
            Provinces = provinces;
        }

        public int getCity() {
            return City;
        }

        public void setCity(int city) {
            City = city;
        }

        public int getXian() {
            return Xian;
        }

        public void setXian(int xian) {
            Xian = xian;
        }

        public String getAddressDetail() {
            return AddressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            AddressDetail = addressDetail;
        }

        public String getContactPhone() {
            return ContactPhone;
        }

        public void setContactPhone(String contactPhone) {
            ContactPhone = contactPhone;
        }

        public String getContactName() {
            return ContactName;
        }

        public void setContactName(String contactName) {
            ContactName = contactName;
        }

        public int getFlgDefault() {
            return FlgDefault;
        }

        public void setFlgDefault(int flgDefault) {
            FlgDefault = flgDefault;
        }
    }
}
