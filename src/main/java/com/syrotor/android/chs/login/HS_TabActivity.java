/*
 * Hosts the three bottom-tab screens as embedded activities. Each tab click starts or brings back
 * that tab's activity through the local activity manager and swaps its window view into the
 * content frame. The tab bar view is kept in a static field so other screens can hide or show it
 * through the static methods.
 */
package com.syrotor.android.chs.login;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.innjiaproject.MyCenter;
import com.syrotor.android.chs.life.LifeActivity;
import com.syrotor.android.chs.rent.activity.SplashActivity;

/**
 * 主界面：底部标签栏（租房、生活、我的），每个标签是一个界面
 */
@SuppressWarnings("deprecation")
public class HS_TabActivity extends ActivityGroup implements View.OnClickListener {

	private static View tabbar;

	private final int[] tabIds = {R.id.tab_rent, R.id.tab_life, R.id.tab_my};
	private final Class<?>[] tabScreens = {SplashActivity.class, LifeActivity.class, MyCenter.class};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		tabbar = findViewById(R.id.tabbar);
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		// Opens tab 1 when the intent has no tab extra; indexes run from 0 to 2, matching tabIds.
		showTab(getIntent().getIntExtra("tab", 1));
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	/** 显示第index个标签的界面 */
	private void showTab(int index) {
		for (int i = 0; i < tabIds.length; i++) {
			findViewById(tabIds[i]).setSelected(i == index);
		}
		Intent intent = new Intent(this, tabScreens[index]).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The tab index is the activity id, so returning to a tab reuses the activity already
		// started under that id, and the single-top flag keeps a second copy from being created.
		View screen = getLocalActivityManager().startActivity(String.valueOf(index), intent).getDecorView();
		FrameLayout content = (FrameLayout) findViewById(R.id.tabcontent);
		content.removeAllViews();
		// A view can have only one parent, so the screen is detached from its previous parent
		// before it is added here.
		if (screen.getParent() != null) {
			((ViewGroup) screen.getParent()).removeView(screen);
		}
		content.addView(screen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static void hideTabbar() {
		// Does nothing before the tab activity has been created.
		if (tabbar != null) {
			tabbar.setVisibility(View.GONE);
		}
	}

	public static void showTabbar() {
		if (tabbar != null) {
			tabbar.setVisibility(View.VISIBLE);
		}
	}
}
