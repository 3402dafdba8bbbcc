/*
 * Plain holder for one coupon on the order page. couponID identifies the coupon and qid the user's
 * claim record. enable and system are flags, and xuanZhong holds the selection state as 0 or 1.
 */
package com.syrotor.android.chs.bean;

/**
 * 下单页的一张优惠券：满max元可用，优惠min元
 */
public class FavorableBean {

	private int couponID;
	/** 用户领取这张券的记录ID（系统券为0） */
	private int qid;
	private String message;
	/**
	 * The order amount the coupon needs, compared as a double.
	 */
	private double max;
	/**
	 * The discount amount, also a double.
	 */
	private double min;
	/** 订单金额是否已满足使用条件 */
	private boolean enable;
	/** 系统券（不可手动取消） */
	private boolean system;
	/** 0 未选中，1 选中 */
	private int xuanZhong;

	public int getCouponID() {
		return couponID;
	}

	public void setCouponID(int couponID) {
		this.couponID = couponID;
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public int getXuanZhong() {
		return xuanZhong;
	}

	public void setXuanZhong(int xuanZhong) {
		this.xuanZhong = xuanZhong;
	}
}
