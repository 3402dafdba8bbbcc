/*
 * Mutable holder for one order's values: ids, amounts, dates, service address and contact, goods
 * details, count limits and a time window. Every member is a private field with a plain getter and
 * setter. Nothing is computed, validated or converted, so each getter returns exactly what was
 * last set, or the Java default of 0, 0.0 or null. Fields sit in two groups, above and below the
 * accessors, and their position has no effect.
 */
package com.syrotor.android.chs.UserOrder;

/**
 * No field is final, so an instance can still change after it is handed to other code; the class
 * does not implement Serializable.
 */
public class QueryOrderBean {
	/**
	 * Field names start with a capital letter and setter parameters with a lowercase one, so most
	 * setters reach the field without this.
	 */
	private int OrderID;
    private int CategoryID;
	private String OrderNo;
    private int CouponID;
	private String SupplyId;
	/**
	 * AmountSum, AmtPay and the other Amt fields are stored separately and none is derived from
	 * another, so callers must keep them consistent.
	 */
	private double AmountSum;
	private double AmtPay;
    private int FlgStatus;
    private int FlgDelete;
	private String CategoryName;
	private String SerAddress;
	private int CustomerID;
	private String GoodsName;
	private String UnitGoods;
    private int GoodsID;
	/**
	 * Dates and times in this class are plain Strings; no format is parsed or checked.
	 */
	private String DateOrder;
	private String SerContact;
	private String SerCustomer;
	private String InsertUser;
	private int TimeReservationID;
    private double Price;
    private double PriceGoods;
    /**
     * NumberGoods is a double, so fractional quantities are kept exactly as given.
     */
    private double NumberGoods;
	private String DateReservation;
    private String Unit;
    
    public double getNumberGoods() {
		return NumberGoods;
	}
	public void setNumberGoods(double numberGoods) {
		this.NumberGoods = numberGoods;
	}

	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		this.Unit = unit;
	}
	
	public int getOrderID() {
		return OrderID;
	}
	public void setOrderID(int orderID) {
		OrderID = orderID;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public int getCategoryID() {
		return CategoryID;
	}
	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}
	public int getCouponID() {
		return CouponID;
	}
	public void setCouponID(int couponID) {
		CouponID = couponID;
	}
	public double getAmountSum() {
		return AmountSum;
	}
	public void setAmountSum(double amountSum) {
		AmountSum = amountSum;
	}
	/**
	 * Returns 0.0 until setAmtCoupon is called, as every numeric getter here does for its own
	 * field.
	 */
	public double getAmtCoupon() {
		return AmtCoupon;
	}
	public void setAmtCoupon(double amtCoupon) {
		AmtCoupon = amtCoupon;
	}
	public double getAmtCategory() {
		return AmtCategory;
	}
	public void setAmtCategory(double amtCategory) {
		AmtCategory = amtCategory;
	}
	public double getAmtBack() {
		return AmtBack;
	}
	public void setAmtBack(double amtBack) {
		AmtBack = amtBack;
	}
	public double getAmtPay() {
		return AmtPay;
	}
	public void setAmtPay(double amtPay) {
		AmtPay = amtPay;
	}
	public String getDateOrder() {
		return DateOrder;
	}
	public void setDateOrder(String dateOrder) {
		DateOrder = dateOrder;
	}
	public String getDatePay() {
		return DatePay;
	}
	public void setDatePay(String datePay) {
		DatePay = datePay;
	}
	public String getDateReservation() {
		return DateReservation;
	}
	public void setDateReservation(String dateReservation) {
		DateReservation = dateReservation;
	}
	public String getDateDone() {
		return DateDone;
	}
	public void setDateDone(String dateDone) {
		DateDone = dateDone;
	}
	public int getFlgStatus() {
		return FlgStatus;
	}
	public void setFlgStatus(int flgStatus) {
		FlgStatus = flgStatus;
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
	public int getTimeReservationID() {
		return TimeReservationID;
	}
	public void setTimeReservationID(int timeReservationID) {
		TimeReservationID = timeReservationID;
	}
	public int getCustomerID() {
		return CustomerID;
	}
	public void setCustomerID(int customerID) {
		CustomerID = customerID;
	}
	public int getPayType() {
		return PayType;
	}
	public void setPayType(int payType) {
		PayType = payType;
	}
	public String getSerAddress() {
		return SerAddress;
	}
	public void setSerAddress(String serAddress) {
		SerAddress = serAddress;
	}
	public String getSerContact() {
		return SerContact;
	}
	public void setSerContact(String serContact) {
		SerContact = serContact;
	}
	public String getSerCustomer() {
		return SerCustomer;
	}
	public void setSerCustomer(String serCustomer) {
		SerCustomer = serCustomer;
	}
	/**
	 * SorderId and SorderNo sit beside OrderID and OrderNo, and no code links the two pairs.
	 */
	public int getSorderId() {
		return SorderId;
	}
	public void setSorderId(int sorderId) {
		SorderId = sorderId;
	}
	public String getSorderNo() {
		return SorderNo;
	}
	public void setSorderNo(String sorderNo) {
		SorderNo = sorderNo;
	}
	public String getReMark() {
		return ReMark;
	}
	public void setReMark(String reMark) {
		ReMark = reMark;
	}
	/**
	 * SupplyId is a String, while the other ids in this class are ints.
	 */
	public String getSupplyId() {
		return SupplyId;
	}
	public void setSupplyId(String supplyId) {
		SupplyId = supplyId;
	}
	public String getPreOrderNo() {
		return PreOrderNo;
	}
	public void setPreOrderNo(String preOrderNo) {
		PreOrderNo = preOrderNo;
	}
	public int getGoodsID() {
		return GoodsID;
	}
	public void setGoodsID(int goodsID) {
		GoodsID = goodsID;
	}
	public double getPriceGoods() {
		return PriceGoods;
	}
	public void setPriceGoods(double priceGoods) {
		PriceGoods = priceGoods;
	}
	public double getAmtGoods() {
		return AmtGoods;
	}
	public void setAmtGoods(double amtGoods) {
		AmtGoods = amtGoods;
	}
	public String getUnitGoods() {
		return UnitGoods;
	}
	public void setUnitGoods(String unitGoods) {
		UnitGoods = unitGoods;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}
	/**
	 * No check ties MinCount to MaxCount; either accepts any int, a minimum above the maximum
	 * included.
	 */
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
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	/**
	 * CategoryIndex is a String here but an int in UserOrder, so copying between the two needs a
	 * parse or a format step.
	 */
	public String getCategoryIndex() {
		return CategoryIndex;
	}
	public void setCategoryIndex(String categoryIndex) {
		CategoryIndex = categoryIndex;
	}
	/**
	 * ServiceFee and noServiceFee are independent; setting one leaves the other as it was.
	 */
	public double getServiceFee() {
		return ServiceFee;
	}
	public void setServiceFee(double serviceFee) {
		ServiceFee = serviceFee;
	}
	public double getNoServiceFee() {
		return noServiceFee;
	}
	public void setNoServiceFee(double noServiceFee) {
		// Field and parameter share the spelling noServiceFee, so this. is required here; without
		// it the parameter would be assigned to itself and the field would stay unchanged.
		this.noServiceFee = noServiceFee;
	}
	public String getDays() {
		return Days;
	}
	public void setDays(String days) {
		Days = days;
	}
	public String getFromTime() {
		return FromTime;
	}
	public void setFromTime(String fromTime) {
		FromTime = fromTime;
	}
	public String getToTime() {
		return ToTime;
	}
	public void setToTime(String toTime) {
		ToTime = toTime;
	}
	/**
	 * Days_ is a separate field from Days and holds its own value.
	 */
	public String getDays_() {
		return Days_;
	}
	public void setDays_(String days_) {
		Days_ = days_;
	}
	/**
	 * These fields work like those above: each starts at its Java default and changes only through
	 * its own setter.
	 */
	private double AmtCoupon;
    private double AmtCategory;
	private double AmtBack;
    private int PayType;
    private String DatePay;
	private String DateDone;
	private int SorderId;
	private String SorderNo;
	private String ReMark;
	private String PreOrderNo;
	private String CategoryIndex;
	private double AmtGoods;
    private double ServiceFee;
	private String Days;
	private String FromTime;
	private String ToTime;
	private String Days_;
    private double noServiceFee;
	private int MinCount;
    private int MaxCount;

	private String InsertDate;
	private String UpdateUser;
	private String UpdateDate;
}
