/*
 * Holds one entry made of a reason string, a date string and a double amount behind plain
 * accessors; being Serializable, an entry can go into a Bundle or Intent extra as a serialized
 * object.
 */
package com.syrotor.android.chs.UserOrder;

import java.io.Serializable;

//
// [!!]请注意转换属性中的'int', 'float', 'double',属性.
//
public class XiaoFeiMingXi_Object implements Serializable{
  private String AccountReason;
  private String accountDate;
  private double amount;

  public void setAccountReason(String AccountReason) {
    this.AccountReason = AccountReason;
  }
  public String getAccountReason() {
    return AccountReason;
  }

  public void setAccountDate(String accountDate) {
    this.accountDate = accountDate;
  }
  public String getAccountDate() {
    return accountDate;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }
  public double getAmount() {
    return amount;
  }

}
