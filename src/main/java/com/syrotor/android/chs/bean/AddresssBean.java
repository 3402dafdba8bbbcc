/*
 * Reply shape for region list requests: a success flag, an error text, a total count and a list of
 * key/value entries. Both the outer class and ValueBean are Serializable, so the whole reply can
 * be passed between screens.
 */
package com.syrotor.android.chs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、县列表的返回：每一项是编号(Key)和名称(Value)
 */
public class AddresssBean implements Serializable {
    private boolean isSuccessful;
    private String errMessage;
    private int totalDataCount;
    /**
     * Starts as an empty list, so getData returns null only after setData(null).
     */
    private List<ValueBean> data = new ArrayList<>();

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

    public int getTotalDataCount() {
        return totalDataCount;
    }

    public void setTotalDataCount(int totalDataCount) {
        this.totalDataCount = totalDataCount;
    }

    public List<ValueBean> getData() {
        return data;
    }

    public void setData(List<ValueBean> data) {
        this.data = data;
    }

    public static class ValueBean implements Serializable {
        /**
         * The numeric key of a region, as used in AddressSaveOrUpdate.
         */
        private int Key;
        private String Value;

        public int getKey() {
            return Key;
        }

        public void setKey(int key) {
            Key = key;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }
    }
}
