/*
 * One shared instance keeps the first caller's application context and the last Toast. showToast
 * cancels that Toast before showing a new short one.
 */
package com.syrotor.android.chs.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例Toast：新提示替换正在显示的提示
 */
public class ToastUtil {

	private static ToastUtil instance;

	private Context context;
	private Toast toast;

	private ToastUtil(Context context) {
		// The application context is kept so the singleton holds no activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ToastUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ToastUtil(context);
		}
		return instance;
	}

	public void showToast(String text) {
		cancelToast();
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
