/*
 * Gson target for a repayment-plan reply, using the same code/res/data envelope as the other
 * beans. Data describes one order with its channel, the borrowing member and a list of per-period
 * plans. Each plan pairs a planned and a real repayment amount with a status, and all values are
 * Strings. Unlike MemberBean it does not implement Serializable.
 */
package com.syrotor.android.chs.rent.Bean;

import java.util.List;

/**
 * 此类用于用与重数据封装
 */
public class RepayPlanBean {
    public Res res;
    public String code;

    public class Res {
        public Data data;
        public String msg;
    }
    public class Data {
        public Channel channel;
        public String id;
        public Member member;
        public List<MemberRepaymentPlans> memberRepaymentPlans;
        public String beginDate;
        public String endDate;
        public String borrowingPurposes;
        public String installment;
        public String firstRepaymentDate;
        public String repaymentDate;
        public String isFirstAccount;
        public String paySeq;
        public String interestRateZkt;
        public String orderAmount;
        public String orderChannelStatus;
        public String orderNo;
        public String payAmount;
        public String orderProcessStatus;
        public String positiveIdCard;
    }
    public class Member {
        public String id;
        public String name;
        public String idCard;
        public String mobile;
        public String totalCreditAmount;
    }
    /**
     * Identified by id here, whereas MemberBean.Channel uses channelId.
     */
    public class Channel {
        public String id;
        public String channelName;
    }
    public class MemberRepaymentPlans {
        public String id;
        public String periodNum;
        public String realRepaymentAmount;
        public String repaymentDate;
        public String createTime;
        public String planRepaymentAmount;
        public String planStatus;
    }
}
