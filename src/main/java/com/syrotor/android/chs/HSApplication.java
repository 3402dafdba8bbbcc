/*
 * Sets up the ActiveAndroid local database once when the process starts, before any activity runs.
 */
package com.syrotor.android.chs;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

/**
 * 应用入口：初始化本地数据库
 */
public class HSApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
	}
}
