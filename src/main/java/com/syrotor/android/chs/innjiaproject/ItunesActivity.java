package com.syrotor.android.chs.innjiaproject;

import android.os.Bundle;

import com.syrotor.android.chs.BaseActivity;

// SKELETON: compiles so that its callers do; its screen comes with its issue.
public class ItunesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
