package com.syrotor.android.chs.LifeCircle;

import android.os.Bundle;

import com.syrotor.android.chs.BaseActivity;

// SKELETON: compiles so that its callers do; its screen comes with its issue.
public class MyLifeCircleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
