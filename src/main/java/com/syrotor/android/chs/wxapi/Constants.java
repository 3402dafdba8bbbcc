package com.syrotor.android.chs.wxapi;

/**
 * 微信支付
 */
public class Constants {

	/** 微信开放平台的应用ID（本地替身不校验） */
	public static final String APPID = "wx0000000000000000";
}
