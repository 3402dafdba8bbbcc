/*
 * Carries one order's detail as private fields, each with a plain getter and setter and no other
 * logic, so values come out exactly as they were set. Being Serializable lets an instance go into
 * a Bundle or Intent extra through putSerializable, and default Java serialization writes every
 * field. Unset fields keep Java defaults: 0 for int, 0.0 for double and null for String.
 */
package com.syrotor.android.chs.UserOrder;

import java.io.Serializable;

//
// [!!]请注意转换属性中的'int', 'float', 'double',属性.
//
public class UserOrderDetail  implements Serializable{
  /**
   * NoserFee and noServiceFee are separate fields with separate accessors, getNoserFee and
   * getNoServiceFee, as are SerFee, ServiceFee and NowSerFee; setting one never changes the
   * others. With no declared serialVersionUID, Java derives one from the class shape, so adding,
   * removing or retyping a field stops older serialized copies from being read back.
   */
  private double NoserFee;
  private double SerFee;
  private int CategoryID;
  private String CategoryName;
  /**
   * Days, FromTime and ToTime are kept as raw strings; nothing here parses or checks them.
   */
  private String Days;
  private String FromTime;
  private String ToTime;
  private int CustomerID;
  private String SerContact;
  private String SerCustomer;
  private String CustomerName;
  private String PhoneNo;
  private String SerAddress;
  private String GoodsName;
  /**
   * A double, so fractional quantities are kept as given.
   */
  private double NumberGoods;
  private String OrderNo;
  private String DateOrder;
  /**
   * Money amounts are doubles, so binary rounding applies: adding 0.1 and 0.2 gives
   * 0.30000000000000004, not 0.3.
   */
  private double AmountSum;
  /**
   * Unlike the other amounts this one is a String, so it must be parsed before any arithmetic.
   */
  private String AmtCategory;
  private double AmtCoupon;
  private double AmtPay;
  private String SupplyName;
  private String ReMark;
  private String SerRemark;
  private double ServiceFee;
  private double noServiceFee;
  private double CouponAmount;
  private int FlgStatus;
  private double CatCoupSum;
  private double CatCoupAmt;
  private double NowSerFee;

  public void setCategoryID(int CategoryID) {
    this.CategoryID = CategoryID;
  }
  public int getCategoryID() {
    return CategoryID;
  }

  public void setCategoryName(String CategoryName) {
    this.CategoryName = CategoryName;
  }
  public String getCategoryName() {
    return CategoryName;
  }

  public void setDays(String Days) {
    this.Days = Days;
  }
  public String getDays() {
    return Days;
  }

  public void setFromTime(String FromTime) {
    this.FromTime = FromTime;
  }
  public String getFromTime() {
    return FromTime;
  }

  public void setToTime(String ToTime) {
    this.ToTime = ToTime;
  }
  public String getToTime() {
    return ToTime;
  }

  public void setCustomerID(int CustomerID) {
    this.CustomerID = CustomerID;
  }
  public int getCustomerID() {
    return CustomerID;
  }

  public void setSerContact(String SerContact) {
    this.SerContact = SerContact;
  }
  public String getSerContact() {
    return SerContact;
  }

  public void setSerCustomer(String SerCustomer) {
    this.SerCustomer = SerCustomer;
  }
  public String getSerCustomer() {
    return SerCustomer;
  }

  public void setCustomerName(String CustomerName) {
    this.CustomerName = CustomerName;
  }
  public String getCustomerName() {
    return CustomerName;
  }

  public void setPhoneNo(String PhoneNo) {
    this.PhoneNo = PhoneNo;
  }
  public String getPhoneNo() {
    return PhoneNo;
  }

  public void setSerAddress(String SerAddress) {
    this.SerAddress = SerAddress;
  }
  public String getSerAddress() {
    return SerAddress;
  }

  public void setGoodsName(String GoodsName) {
    this.GoodsName = GoodsName;
  }
  public String getGoodsName() {
    return GoodsName;
  }

  public void setNumberGoods(double NumberGoods) {
    this.NumberGoods = NumberGoods;
  }
  public double getNumberGoods() {
    return NumberGoods;
  }

  public void setOrderNo(String OrderNo) {
    this.OrderNo = OrderNo;
  }
  public String getOrderNo() {
    return OrderNo;
  }

  public void setDateOrder(String DateOrder) {
    this.DateOrder = DateOrder;
  }
  public String getDateOrder() {
    return DateOrder;
  }

  public void setAmountSum(double AmountSum) {
    this.AmountSum = AmountSum;
  }
  public double getAmountSum() {
    return AmountSum;
  }

  public void setAmtCategory(String AmtCategory) {
    this.AmtCategory = AmtCategory;
  }
  public String getAmtCategory() {
    return AmtCategory;
  }

  public void setAmtCoupon(double AmtCoupon) {
    this.AmtCoupon = AmtCoupon;
  }
  public double getAmtCoupon() {
    return AmtCoupon;
  }

  public void setAmtPay(double AmtPay) {
    this.AmtPay = AmtPay;
  }
  public double getAmtPay() {
    return AmtPay;
  }

  public void setFlgStatus(int FlgStatus) {
    this.FlgStatus = FlgStatus;
  }
  public int getFlgStatus() {
    return FlgStatus;
  }

  public void setSupplyName(String SupplyName) {
    this.SupplyName = SupplyName;
  }
  public String getSupplyName() {
    return SupplyName;
  }

  public void setReMark(String ReMark) {
    this.ReMark = ReMark;
  }
  public String getReMark() {
    return ReMark;
  }

  public void setSerRemark(String SerRemark) {
    this.SerRemark = SerRemark;
  }
  public String getSerRemark() {
    return SerRemark;
  }

  public void setServiceFee(double ServiceFee) {
    this.ServiceFee = ServiceFee;
  }
  public double getServiceFee() {
    return ServiceFee;
  }

  public void setNoServiceFee(double noServiceFee) {
    this.noServiceFee = noServiceFee;
  }
  public double getNoServiceFee() {
    return noServiceFee;
  }

  public void setCouponAmount(double CouponAmount) {
    this.CouponAmount = CouponAmount;
  }
  public double getCouponAmount() {
    return CouponAmount;
  }

  /**
   * The accessors from here on assign fields without "this.", which works because their lower-case
   * parameter names differ from the capitalised field names; giving a parameter the field's exact
   * name would make the assignment write the parameter to itself.
   */
  public double getCatCoupSum() {
    return CatCoupSum;
  }

  public void setCatCoupSum(double catCoupSum) {
    CatCoupSum = catCoupSum;
  }

  public double getCatCoupAmt() {
    return CatCoupAmt;
  }

  public void setCatCoupAmt(double catCoupAmt) {
    CatCoupAmt = catCoupAmt;
  }

  public double getNoserFee() {
    return NoserFee;
  }

  public void setNoserFee(double noserFee) {
    NoserFee = noserFee;
  }

  public double getSerFee() {
    return SerFee;
  }

  public void setSerFee(double serFee) {
    SerFee = serFee;
  }

  public double getNowSerFee() {
    return NowSerFee;
  }

  public void setNowSerFee(double nowSerFee) {
    NowSerFee = nowSerFee;
  }
}
