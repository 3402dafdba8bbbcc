/*
 * Reply shape for QueryPushGoods, parsed by fastjson in AnimationActivity.dealLunBoTu. The outer
 * class carries the success flag, the error text and the list of ShufflingData entries that are
 * handed to LaundryViewPager.
 */
package com.syrotor.android.chs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐商品轮播（QueryPushGoods）
 */
public class ShufflingBean {

	private boolean isSuccessful;
	private String errMessage;
	/**
	 * Null when the reply has no data field, which is why dealLunBoTu checks it before building
	 * the pager.
	 */
	private List<ShufflingData> data;

	public boolean isIsSuccessful() {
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

	public List<ShufflingData> getData() {
		return data;
	}

	public void setData(List<ShufflingData> data) {
		this.data = data;
	}

	public static class ShufflingData implements Serializable {

		/**
		 * A fixed serial version keeps serialized entries readable across builds as long as the
		 * fields stay the same.
		 */
		private static final long serialVersionUID = 1L;

		private int CategoryID;
		private String CategoryName;
		private String GoodsName;
		/**
		 * The goods price, held as a double.
		 */
		private double Price;
		private String PicUrl;

		public int getCategoryID() {
			return CategoryID;
		}

		public void setCategoryID(int categoryID) {
			CategoryID = categoryID;
		}

		public String getCategoryName() {
			return CategoryName;
		}

		public void setCategoryName(String categoryName) {
			CategoryName = categoryName;
		}

		public String getGoodsName() {
			return GoodsName;
		}

		public void setGoodsName(String goodsName) {
			GoodsName = goodsName;
		}

		public double getPrice() {
			return Price;
		}

		public void setPrice(double price) {
			Price = price;
		}

		public String getPicUrl() {
			return PicUrl;
		}

		public void setPicUrl(String picUrl) {
			PicUrl = picUrl;
		}
	}
}
