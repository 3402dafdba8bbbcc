/*
 * Holds one user order as a serializable value: ids, status and delete flags, amounts, service
 * address and contact, a reservation time span and several picture strings. Fields whose names end
 * in 1 (CategoryID1, FlgDelete1, InsertDate1, InsertUser1, UpdateDate1, UpdateUser1) are separate
 * from their unsuffixed counterparts and hold their own values. Each field has a plain getter and
 * setter, and nothing is computed or checked, so unset fields read as 0, 0.0 or null.
 */
package com.syrotor.android.chs.UserOrder;

import java.io.Serializable;

/**
 * Serializable lets an instance go through Java serialization, as when it is put into an Android
 * Intent or Bundle; every field is a primitive or a String, so default serialization covers them
 * all with no custom code.
 */
public class UserOrder implements Serializable {
	private int OrderID;
	private String OrderNo;
	/**
	 * FlgStatus is a raw int with no range check.
	 */
	private int FlgStatus;
	private int CategoryID;
	private String InsertUser;
	private String InsertDate;
	private String UpdateUser;
	private String UpdateDate;
	private int CategoryIndex;
	/**
	 * The picture fields (CategoryPic, ExplanationPIC, CategoryBanner, NoticePic, PromptPic) are
	 * stored as Strings; this class loads nothing.
	 */
	private String CategoryPic;
	private String CategoryName;
	private String UpdateUser1;
	/**
	 * CategoryID1 is independent of CategoryID; setting one does not change the other.
	 */
	private int CategoryID1;
	private String InsertUser1;
	private String ExplanationPIC;
	private String CategoryBanner;
	private String UpdateDate1;
	private int FlgDelete1;
	private String InsertDate1;
	private int CustomerID;
	private String SerAddress;
	private String NoticePic;
	/**
	 * AmtPay, AmountSum and AmtCoupon are stored as given, and AmtPay is not derived from the
	 * other two.
	 */
	private double AmtPay;
	private int FlgDelete;
	private String SerCustomer;
	private int TimeReservationID;
	private String SerContact;
	/**
	 * PayType is kept as a raw int, and the class gives no value a meaning.
	 */
	private int PayType;
	private String DateReservation;
	private double AmtCoupon;
	private int SorderId;
	private String SorderNo;
	/**
	 * TimeStart and TimeEnd are Strings with no format or order check; FlgTime is a separate int.
	 */
	private String TimeStart;
	private String TimeEnd;
	private int FlgTime;
	private String DateOrder;
	private String PromptPic;
	private double AmountSum;
	private double ServiceFee;
	/**
	 * ServiceFee and noServiceFee are separate doubles, each changed only by its own setter.
	 */
	private double noServiceFee;
	/**
	 * Parameters share the field names, so this. is what makes each assignment reach the field;
	 * without it the parameter would be assigned to itself.
	 */
	public void setAmountSum(double AmountSum){
		this.AmountSum = AmountSum;
	}
	public double getAmountSum(){
		return this.AmountSum;
	}
	public void setAmtCoupon(double AmtCoupon){
		this.AmtCoupon = AmtCoupon;
	}
	public double getAmtCoupon(){
		return this.AmtCoupon;
	}
	public void setAmtPay(double AmtPay){
		this.AmtPay = AmtPay;
	}
	public double getAmtPay(){
		return this.AmtPay;
	}
	public void setCategoryBanner(String CategoryBanner){
		this.CategoryBanner = CategoryBanner;
	}
	public String getCategoryBanner(){
		return this.CategoryBanner;
	}
	public void setCategoryID(int CategoryID){
		this.CategoryID = CategoryID;
	}
	public int getCategoryID(){
		return this.CategoryID;
	}
	public void setCategoryID1(int CategoryID1){
		this.CategoryID1 = CategoryID1;
	}
	public int getCategoryID1(){
		return this.CategoryID1;
	}
	/**
	 * Takes an int, so a String index from QueryOrderBean has to be parsed before it is passed
	 * here.
	 */
	public void setCategoryIndex(int CategoryIndex){
		this.CategoryIndex = CategoryIndex;
	}
	public int getCategoryIndex(){
		return this.CategoryIndex;
	}
	public void setCategoryName(String CategoryName){
		this.CategoryName = CategoryName;
	}
	public String getCategoryName(){
		return this.CategoryName;
	}
	public void setCategoryPic(String CategoryPic){
		this.CategoryPic = CategoryPic;
	}
	public String getCategoryPic(){
		return this.CategoryPic;
	}
	public void setCustomerID(int CustomerID){
		this.CustomerID = CustomerID;
	}
	public int getCustomerID(){
		return this.CustomerID;
	}
	public void setDateOrder(String DateOrder){
		this.DateOrder = DateOrder;
	}
	public String getDateOrder(){
		return this.DateOrder;
	}
	public void setDateReservation(String DateReservation){
		this.DateReservation = DateReservation;
	}
	public String getDateReservation(){
		return this.DateReservation;
	}
	public void setExplanationPIC(String ExplanationPIC){
		this.ExplanationPIC = ExplanationPIC;
	}
	public String getExplanationPIC(){
		return this.ExplanationPIC;
	}
	public void setFlgDelete(int FlgDelete){
		this.FlgDelete = FlgDelete;
	}
	public int getFlgDelete(){
		return this.FlgDelete;
	}
	public void setFlgDelete1(int FlgDelete1){
		this.FlgDelete1 = FlgDelete1;
	}
	public int getFlgDelete1(){
		return this.FlgDelete1;
	}
	public void setFlgStatus(int FlgStatus){
		this.FlgStatus = FlgStatus;
	}
	public int getFlgStatus(){
		return this.FlgStatus;
	}
	public void setFlgTime(int FlgTime){
		this.FlgTime = FlgTime;
	}
	public int getFlgTime(){
		return this.FlgTime;
	}
	public void setInsertDate(String InsertDate){
		this.InsertDate = InsertDate;
	}
	public String getInsertDate(){
		return this.InsertDate;
	}
	public void setInsertDate1(String InsertDate1){
		this.InsertDate1 = InsertDate1;
	}
	public String getInsertDate1(){
		return this.InsertDate1;
	}
	public void setInsertUser(String InsertUser){
		this.InsertUser = InsertUser;
	}
	public String getInsertUser(){
		return this.InsertUser;
	}
	public void setInsertUser1(String InsertUser1){
		this.InsertUser1 = InsertUser1;
	}
	public String getInsertUser1(){
		return this.InsertUser1;
	}
	public void setNoticePic(String NoticePic){
		this.NoticePic = NoticePic;
	}
	public String getNoticePic(){
		return this.NoticePic;
	}
	public void setOrderID(int OrderID){
		this.OrderID = OrderID;
	}
	public int getOrderID(){
		return this.OrderID;
	}
	public void setOrderNo(String OrderNo){
		this.OrderNo = OrderNo;
	}
	public String getOrderNo(){
		return this.OrderNo;
	}
	public void setPayType(int PayType){
		this.PayType = PayType;
	}
	public int getPayType(){
		return this.PayType;
	}
	public void setPromptPic(String PromptPic){
		this.PromptPic = PromptPic;
	}
	public String getPromptPic(){
		return this.PromptPic;
	}
	public void setSerAddress(String SerAddress){
		this.SerAddress = SerAddress;
	}
	public String getSerAddress(){
		return this.SerAddress;
	}
	public void setSerContact(String SerContact){
		this.SerContact = SerContact;
	}
	public String getSerContact(){
		return this.SerContact;
	}
	public void setSerCustomer(String SerCustomer){
		this.SerCustomer = SerCustomer;
	}
	public String getSerCustomer(){
		return this.SerCustomer;
	}
	/**
	 * Writes only ServiceFee; noServiceFee keeps its value.
	 */
	public void setServiceFee(double ServiceFee){
		this.ServiceFee = ServiceFee;
	}
	public double getServiceFee(){
		return this.ServiceFee;
	}
	/**
	 * SorderId and SorderNo live beside OrderID and OrderNo, and no code ties the pairs together.
	 */
	public void setSorderId(int SorderId){
		this.SorderId = SorderId;
	}
	public int getSorderId(){
		return this.SorderId;
	}
	public void setSorderNo(String SorderNo){
		this.SorderNo = SorderNo;
	}
	public String getSorderNo(){
		return this.SorderNo;
	}
	public void setTimeEnd(String TimeEnd){
		this.TimeEnd = TimeEnd;
	}
	public String getTimeEnd(){
		return this.TimeEnd;
	}
	public void setTimeReservationID(int TimeReservationID){
		this.TimeReservationID = TimeReservationID;
	}
	public int getTimeReservationID(){
		return this.TimeReservationID;
	}
	public void setTimeStart(String TimeStart){
		this.TimeStart = TimeStart;
	}
	public String getTimeStart(){
		return this.TimeStart;
	}
	public void setUpdateDate(String UpdateDate){
		this.UpdateDate = UpdateDate;
	}
	public String getUpdateDate(){
		return this.UpdateDate;
	}
	public void setUpdateDate1(String UpdateDate1){
		this.UpdateDate1 = UpdateDate1;
	}
	public String getUpdateDate1(){
		return this.UpdateDate1;
	}
	public void setUpdateUser(String UpdateUser){
		this.UpdateUser = UpdateUser;
	}
	public String getUpdateUser(){
		return this.UpdateUser;
	}
	public void setUpdateUser1(String UpdateUser1){
		this.UpdateUser1 = UpdateUser1;
	}
	public String getUpdateUser1(){
		return this.UpdateUser1;
	}
	/**
	 * Only noServiceFee is written. The ServiceFee field is left unchanged.
	 */
	public void setNoServiceFee(double noServiceFee){
		this.noServiceFee = noServiceFee;
	}
	public double getNoServiceFee(){
		return this.noServiceFee;
	}

}
