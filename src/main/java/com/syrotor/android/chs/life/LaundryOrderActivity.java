package com.syrotor.android.chs.life;

import android.os.Bundle;

import com.syrotor.android.chs.BaseActivity;

// SKELETON: compiles so that its callers do; its screen comes with its issue.
public class LaundryOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
