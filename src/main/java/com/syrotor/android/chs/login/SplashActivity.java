/*
 * Chooses the first screen. When a user row is saved, it restores that user into HSGlobal and goes
 * straight to the tab screen; otherwise it shows the login and register buttons.
 */
package com.syrotor.android.chs.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;

import com.activeandroid.query.Select;
import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.model.db.UserDBModel;
import com.syrotor.android.chs.service.HSGlobal;

/**
 * 启动页：有保存的用户时直接进入主界面，否则登录或注册
 */
public class SplashActivity extends AnimationActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API levels above Gingerbread the thread policy is relaxed to permit all operations,
		// so StrictMode does not stop work that runs on the main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		getCompanyMessage();
		// Takes the first saved user row, or null when none is saved.
		UserDBModel user = new Select().from(UserDBModel.class).executeSingle();
		if (user != null) {
			restoreUser(user);
			Intent intent = new Intent(this, HS_TabActivity.class);
			// Because the task is cleared and this activity finishes, back cannot return here, and
			// the return skips loading the splash layout.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			return;
		}
		setContentView(R.layout.activity_splash);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	/** 把保存的用户放回HSGlobal */
	private void restoreUser(UserDBModel user) {
		HSGlobal global = HSGlobal.getInstance();
		// Login flag 1 marks the session as logged in, the same value registration sets.
		global.setLogin_flae(1);
		global.setUserID(user.CustomerId);
		global.setTelephone(user.PhoneNo);
		global.setNickName(user.NickName);
		global.setHeadPic(user.HeadPic);
		global.setBackGroundPic(""); // 没有保存；生活圈自己向服务器取背景图
		global.setToken(user.token);
		global.setAppVersion(user.appVersion);
		global.setMaritalStatus(user.MaritalStatus);
		global.setOccupationId(user.OccupationId);
		global.setBirthDay(user.BirthDay);
		global.setLoginDate(user.loginDate);
		global.setPayPaswd(user.PayPaswd);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.getId() == R.id.btn_login) {
			intent.setClass(this, LoginActivity.class);
		} else {
			intent.setClass(this, RegisterActivity.class);
			intent.putExtra("type", 1);
		}
		startActivity(intent);
	}
}
