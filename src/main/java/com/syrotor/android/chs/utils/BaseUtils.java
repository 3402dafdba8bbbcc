/*
 * Two static helpers: a non-cancelable ProgressDialog factory and a UTF-8 URL encoder.
 */
package com.syrotor.android.chs.utils;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 公用小工具
 */
public class BaseUtils {

	/** 带提示文字的进度框，由调用者显示 */
	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Neither the back key nor an outside tap dismisses it, so the caller must.
		dialog.setCancelable(false);
		return dialog;
	}

	/** UTF-8 URL编码 */
	public static String UrlEncodeUnicode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 were unsupported, the text comes back unencoded. Otherwise spaces become
			// plus signs.
			return text;
		}
	}
}
