/*
 * Builds endpoint address constants once, when the class loads. Each is a base address, passed
 * through ServerSetting.local, plus a fixed service path ending in .json. The second upload
 * address is the one exception: it is built from its own full address instead of the base.
 */
package com.syrotor.android.chs.rent.utils;

import com.syrotor.android.chs.net.ServerSetting;

public class UrlConstantUtil {

    /** 融租接口地址 */
    private final static String URL_RENT = ServerSetting.local("http://203.0.113.10:9090/innjia-service/");

    /**
     * URL_RENT comes from a method call, so these concatenations run in the static initializer and
     * are not inlined into callers at compile time.
     */
    public static final String URL_APPLY_UPLOADFILE = URL_RENT
            + "innjia/service/uploadFileSave.json";
    public static final String URL_APPLY_UPLOADFILE2 = ServerSetting.local("http://192.168.3.221/innjia/service/uploadFileSave.json");

    /** 融租账单日历接口 */
    public static final String URL_PAYMENT_PLAN = URL_RENT
            + "innjia/service/queryOrderInfoDetail.json";

    /** 融租账单支付接口 */
    public static final String URL_PAYMENT_ZHIFU = URL_RENT
            + "innjia/service/updateMemberRepaymentPlan.json";

    /** 融租发起免押申请接口 */
    public static final String URL_APPLY_CREDIT = URL_RENT
            + "innjia/service/creditProcess.json";

    /** 融租订单跟踪接口 */
    public static final String URL_APPLY_PROGRESS = URL_RENT
            + "innjia/service/queryMemberByMobile.json";
    /** 融租生成订单接口 */
    public static final String URL_SAVE_ORDER = URL_RENT
            + "innjia/service/saveOrderInfo.json";
    /** 会员身份证校验 */
    public static final String URL_VALIDATOR_IDCARD = URL_RENT
            + "innjia/service/validatorMemberIdCard.json";
}
