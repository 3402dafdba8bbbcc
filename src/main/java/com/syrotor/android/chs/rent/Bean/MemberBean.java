/*
 * Gson target for the member lookup reply: a top-level code plus res, whose data carries the
 * member's own details, nested work, contact, account and photo records, and a list of orders.
 * RentApplyActivity parses the raw reply into this type. It treats code "1" as no earlier rent
 * application, and code "0" as a member whose memberId and first order decide the next screen.
 * Every scalar, including ages, amounts and dates, is kept as a String, so callers parse numbers
 * themselves.
 */
package com.syrotor.android.chs.rent.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 此类用于用与重数据封装
 */
public class MemberBean implements Serializable {
  /**
   * Wrapper for the payload, holding data and a message text.
   */
  public Res res;
  /**
   * Status string read by RentApplyActivity: "1" and "0" choose its two branches, and any other
   * value opens no screen.
   */
  public String code;

  /**
   * Gson binds these fields by name with no annotations, so each field name must match its JSON
   * key exactly.
   */
  public class Res implements Serializable {
      public Data data;
      public String msg;

  }
  public class Data implements Serializable {
      /**
       * The member's orders; RentApplyActivity routes on the orderProcessStatus of element 0 only,
       * and treats a null or empty list like having no order.
       */
      public List<OrderInfo> orderInfos;
      //本人信息
      public String memberId;
      public String name;
      public String sex;
      public String age;
      public String idCard;
      public String marriage;
      public String education;
      public String mobileCode;
      public String mobileNumber;
      public String email;
      public String qq;
      public String inviteCode;
      public String mobile;
      public String rentalAddress;
      public String monthlyRent;
      public String deliveryDate;
      public String periodNum;
      public String phone;
      public String totalCreditAmount;
      public String address;
      public String openIdWeixin;

      /**
       * Nested records filled from JSON sub-objects; each stays null when its key is absent from
       * the reply.
       */
      public MemberWorkInfo memberWorkInfo;
      public MemberContactInfo memberContactInfo;
      public MemberAccountInfo memberAccountInfo;
      public MemberPhotoInfo memberPhotoInfo;
  }
  public class MemberWorkInfo implements Serializable {
      public String id;
      public String workUnit;
      public String companyAddress;
      public String companyTelephone;
      public String workDepartment;
      public String workTitle;
      public String afterTaxIncome;
      public String unitIndustry;
      public String unitProperty;
      public String socialSecurity;
      public String unitWorkingLife;
      public String status;
      public String createTime;
  }

  public class MemberContactInfo implements Serializable {
      public String id;
      public String contactName1;
      public String contactRelationship1;
      public String contactUnit1;
      public String contactMobile1;
      public String contactAddress1;
      public String contactName2;
      public String contactRelationship2;
      public String contactUnit2;
      public String contactMobile2;
      public String contactAddress2;
      public String status;
      public String createTime;
  }
  public class MemberAccountInfo implements Serializable {
      public String id;
      public String tenantAccount;
      public String landlordName;
      public String landlordBank;
      public String landlordAccount;
      public String landlordAccountType;
      public String dockingOfFunds;
      public String status;
      public String createTime;
  }
  public class MemberPhotoInfo implements Serializable {
      public String id;
      public String downPaymentScreenshot;
      public String backIdCard;
      public String subTenantCertificate;
      public String customersAndSalesPhoto;
      public String tenantLoansSignedPhoto;
      public String loanApprovalConfirmation;
      public String personalCreditAuthorization;
      public String propertyTransfer;
      public String tenantAccount;
      public String rentalContract;
      public String rentalRoomPhoto;
      public String housePropertyCertificate;
      public String status;
      public String createTime;
  }
  /**
   * One order; RentApplyActivity compares its orderProcessStatus against OrderCancelled,
   * OrderWaitReview, OrderWaitReceive, OrderEffective and OrderIsOver to pick a screen.
   */
  public class OrderInfo implements Serializable {
      public String orderNo;
      public String orderId;
      public String hireDate;
      public String beginDate;
      public String endDate;
      public String borrowingPurposes;
      public Channel channel;
      public String installment;
      public String firstRepaymentDate;
      public String loanDate;
      public String repaymentDate;
      public String isFirstAccount;
      public String paySeq;
      public String interestRateZkt;
      public String orderChannelStatus;
      public String isPrepaymentApply;
      public String orderAmount;
      public String orderAmountTotal;
      public String payAmount;
      public String orderProcessStatus;
      public String positiveIdCard;

  }
  /**
   * Channel of an order, reached through OrderInfo.channel.
   */
  public class Channel implements Serializable {
      public String channelId;
      public String channelName;
  }
}
