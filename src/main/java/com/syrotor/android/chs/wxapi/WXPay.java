/*
 * Builds a WeChat PayReq from an order JSON and hands it to the WeChat SDK.
 */
package com.syrotor.android.chs.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用统一下单（weixinApi）返回的数据调起微信支付
 */
public class WXPay {

	/** 是否已把支付请求交给微信 */
	public static boolean send(Context context, JSONObject data) throws JSONException {
		// Each getString throws JSONException for a missing key, so an incomplete order fails
		// before the SDK is touched.
		PayReq req = new PayReq();
		req.appId = data.getString("appid");
		req.partnerId = data.getString("partnerid");
		req.prepayId = data.getString("prepayid");
		req.nonceStr = data.getString("noncestr");
		req.timeStamp = data.getString("timestamp");
		req.packageValue = data.getString("package");
		req.sign = data.getString("sign");
		req.extData = "app data";
		// The app ID is registered before sendReq, and the sendReq result is returned to the
		// caller.
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APPID, true);
		api.registerApp(Constants.APPID);
		return api.sendReq(req);
	}
}
