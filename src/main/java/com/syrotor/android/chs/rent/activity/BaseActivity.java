/*
 * Common FragmentActivity parent of the rent screens, adding one package-visible list of
 * activities to each instance.
 */
package com.syrotor.android.chs.rent.activity;

import android.support.v4.app.FragmentActivity;

import java.util.LinkedList;

/**
 * 租金相关activity的基类
 */
public class BaseActivity extends FragmentActivity{
	LinkedList<BaseActivity> baseActivities = new LinkedList<BaseActivity>();
}
