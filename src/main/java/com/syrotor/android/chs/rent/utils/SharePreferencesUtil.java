/*
 * Each make call wraps the same private rent_cache file, so all instances read and write the same
 * values.
 */
package com.syrotor.android.chs.rent.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 租金模块的本地缓存（SharedPreferences 文件 rent_cache）
 */
public class SharePreferencesUtil {

	private static final String NAME = "rent_cache";

	private SharedPreferences sp;

	private SharePreferencesUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharePreferencesUtil make(Context context) {
		return new SharePreferencesUtil(context);
	}

	public void setStringData(String key, String value) {
		// commit writes synchronously before returning.
		sp.edit().putString(key, value).commit();
	}

	public String getStringData(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/** 清除全部缓存 */
	public void clearCatch() {
		// Removes every key in rent_cache, not only those of one order.
		sp.edit().clear().commit();
	}
}
