package com.syrotor.android.chs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 洗衣服务
 */
public class LaundryBean1 implements Serializable {

    private boolean isSuccessful;
    private String errMessage;
    private String warningMessage;
    private int totalDataCount;
    /**
     * Starts empty rather than null, so callers can iterate before data is set. setData can still
     * put null here.
     */
    private List<LaundryData1> data=new ArrayList<>();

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

    public List<LaundryData1> getData() {
        return data;
    }

    public void setData(List<LaundryData1> data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each item carries and serializes its enclosing
     * LaundryBean1 and needs one to be created.
     */
    public class LaundryData1 implements Serializable{
        private long GoodsID;//商品ID
        private String GoodsName;//商品名
        private long CategoryID;//CategoryID
        private String Unit;//单位
        /**
         * Nothing here checks that MinCount does not exceed MaxCount.
         */
        private int MinCount;//最小数量
        private int MaxCount;//最大数量
        /**
         * A binary float cannot hold most decimal amounts exactly, for example 0.1f, and
         * multiplying by a count adds to the error.
         */
        private float Price;//价格
        private int FlgDelete;//删除标志
        private String InsertUser;//添加人员
        private String InsertDate;//添加时间
        private String UpdateUser;//修改人员
        private String UpdateDate;//修改时间
        private int RecommendIndex;//推荐位
        private String PicUrl;//图片
        private int BaseFav;
        private int BaseStars;
        /**
         * Starts at 0 and changes only through setCurrentNumber. Nothing here keeps it between
         * MinCount and MaxCount.
         */
        private int currentNumber=0;

        public int getCurrentNumber() {
            return currentNumber;
        }

        public void setCurrentNumber(int currentNumber) {
            this.currentNumber = currentNumber;
        }

        public long getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(long goodsID) {
            GoodsID = goodsID;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public void setGoodsName(String goodsName) {
            GoodsName = goodsName;
        }

        public long getCategoryID() {
            return CategoryID;
        }

        public void setCategoryID(long categoryID) {
            CategoryID = categoryID;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String unit) {
            Unit = unit;
        }

        public int getMinCount() {
            return MinCount;
        }

        public void setMinCount(int minCount) {
            MinCount = minCount;
        }

        public int getMaxCount() {
            return MaxCount;
        }

        public void setMaxCount(int maxCount) {
            MaxCount = maxCount;
        }

        public float getPrice() {
            return Price;
        }

        public void setPrice(float price) {
            Price = price;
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

        public int getRecommendIndex() {
            return RecommendIndex;
        }

        public void setRecommendIndex(int recommendIndex) {
            RecommendIndex = recommendIndex;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public void setPicUrl(String picUrl) {
            PicUrl = picUrl;
        }

        public int getBaseFav() {
            return BaseFav;
        }

        public void setBaseFav(int baseFav) {
            BaseFav = baseFav;
        }

        public int getBaseStars() {
            return BaseStars;
        }

        public void setBaseStars(int baseStars) {
            BaseStars = baseStars;
        }
    }
}
