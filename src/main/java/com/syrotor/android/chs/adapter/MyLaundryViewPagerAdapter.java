/*
 * FragmentPagerAdapter whose pages are the given MyLaundryFragment list, used in order. It keeps
 * the caller's list as is, so changing that list also changes pages and count, and needs
 * notifyDataSetChanged to take effect.
 */
package com.syrotor.android.chs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syrotor.android.chs.fragment.MyLaundryFragment;

import java.util.List;

/**
 * 推荐商品轮播的页面，每页一个MyLaundryFragment
 */
public class MyLaundryViewPagerAdapter extends FragmentPagerAdapter {

	private List<MyLaundryFragment> list;

	public MyLaundryViewPagerAdapter(FragmentManager fm, List<MyLaundryFragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
