/*
 * Shows the agreement text held in HSGlobal, read once when the screen is created, with a back
 * control that closes the screen.
 */
package com.syrotor.android.chs.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.service.HSGlobal;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议：服务器给出的协议文本（公司信息里的AppAgreement）
 */
public class UserClauseActivity extends AnimationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_clause);
		((TextView) findViewById(R.id.txt_clause)).setText(HSGlobal.getInstance().getAppAgreement());
		findViewById(R.id.rel1_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and resume here pair with the page end and pause in onPause for
		// analytics.
		MobclickAgent.onPageStart("UserClauseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserClauseActivity");
		MobclickAgent.onPause(this);
	}
}
