package com.syrotor.android.chs.login;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.syrotor.android.chs.R;
// TAB import com.syrotor.android.chs.innjiaproject.MyCenter;
// TAB import com.syrotor.android.chs.life.LifeActivity;
import com.syrotor.android.chs.rent.activity.SplashActivity;

/**
 * 主界面：底部标签栏（租房、生活、我的）
 */
@SuppressWarnings("deprecation")
public class HS_TabActivity extends TabActivity {

	private static View tabbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		tabbar = findViewById(android.R.id.tabs);
		TabHost tabHost = getTabHost();
		addTab(tabHost, "rent", "租房", new Intent(this, SplashActivity.class));
		// TAB addTab(tabHost, "life", "生活", new Intent(this, LifeActivity.class));
		// TAB addTab(tabHost, "my", "我的", new Intent(this, MyCenter.class));
		if (tabHost.getTabWidget().getTabCount() > 0) {
			tabHost.setCurrentTab(Math.min(getIntent().getIntExtra("tab", 1), tabHost.getTabWidget().getTabCount() - 1));
		}
	}

	private void addTab(TabHost tabHost, String tag, String title, Intent content) {
		TextView indicator = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		indicator.setText(title);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(content));
	}

	public static void hideTabbar() {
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
