/*
 * Builds the tab screen under Robolectric and taps the rent tab. The content frame must then hold
 * exactly one page, and that page must contain rl_start. After that, the static hideTabbar call
 * must leave this screen's tab bar GONE.
 */
package com.syrotor.android.chs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.syrotor.android.chs.login.HS_TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class StartTest {
	@Test
	public void aTabShowsItsScreenAndTheTabbarHides() {
		// setup() runs create, start and resume, so the tabs are laid out before the click.
		HS_TabActivity tab = Robolectric.buildActivity(HS_TabActivity.class).setup().get();
		tab.findViewById(R.id.tab_rent).performClick();
		FrameLayout content = (FrameLayout) tab.findViewById(R.id.tabcontent);
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0).findViewById(R.id.rl_start) != null);
		HS_TabActivity.hideTabbar();
		assertEquals(View.GONE, tab.findViewById(R.id.tabbar).getVisibility());
	}
}
