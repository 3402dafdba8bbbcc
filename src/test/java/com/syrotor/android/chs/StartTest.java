package com.syrotor.android.chs;

import static org.junit.Assert.assertNotNull;

import com.syrotor.android.chs.login.HS_TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class StartTest {
	@Test
	public void mainScreenShowsTabbar() {
		HS_TabActivity tab = Robolectric.buildActivity(HS_TabActivity.class).setup().get();
		assertNotNull(tab.findViewById(android.R.id.tabs));
	}
}
