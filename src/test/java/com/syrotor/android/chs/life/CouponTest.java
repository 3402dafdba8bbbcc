/*
 * Drives the coupon screens under Robolectric against the local stub server. setUp registers a new
 * account over HTTP, so no coupon is claimed yet, and makes it the current HSGlobal user. Tests
 * then open WelfareActivity and CounponActivity and tap a row's Immediately_relative view.
 * openWelfare waits until the coupon list holds three rows. couponRow lays the list out so that
 * row views exist to be tapped and read. Results flow from the server back into the screens with a
 * delay, so each step waits on a toast, a dialog or an adapter count through waitFor.
 */
package com.syrotor.android.chs.life;

import static com.syrotor.android.chs.TestSupport.dialogMessage;
import static com.syrotor.android.chs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.TestSupport;
import com.syrotor.android.chs.innjiaproject.CounponActivity;
import com.syrotor.android.chs.innjiaproject.WelfareActivity;
import com.syrotor.android.chs.service.HSGlobal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Hashtable;
import java.util.Scanner;

@RunWith(AppTestRunner.class)
public class CouponTest {

	@Before
	public void setUp() throws Exception {
		// Started first because the registration request below is sent to it.
		TestSupport.startServer();
		// a fresh account, so that no coupon is claimed yet
		HttpURLConnection conn = (HttpURLConnection) new URL("http://api.example/SyroTorServer/Register").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			// The number is 137 followed by nanoTime modulo 100000000, so each run registers a
			// different phone. A nanoTime ending in 00012345 gives 13712345, because the leading
			// zeros are dropped.
			out.write(("PhoneNo=137" + (System.nanoTime() % 100000000L) + "&Passwd=123456").getBytes("UTF-8"));
		}
		// With the \A delimiter, Scanner.next returns the whole response body as one token.
		String reply = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// The new CustomerId is taken from the first element of the reply's data array.
		HSGlobal.getInstance().setUserID(new JSONObject(reply).getJSONArray("data").getJSONObject(0).getInt("CustomerId"));
		HSGlobal.getInstance().setLogin_flae(1);
	}

	@Test
	public void claimACouponAndFindItAmongMine() {
		CounponActivity mine = Robolectric.buildActivity(CounponActivity.class).setup().get();
		// The intent started for a result is kept, because it has to be handed back to
		// receiveResult so that CounponActivity can match the result to its request.
		mine.findViewById(R.id.welfare_text).performClick();
		ShadowActivity.IntentForResult toWelfare = shadowOf(mine).getNextStartedActivityForResult();
		WelfareActivity welfare = openWelfare(toWelfare.intent);
		// Row 0 is claimed. After the success toast, the same row, laid out again by couponRow,
		// shows its claim view hidden.
		couponRow(welfare, 0).findViewById(R.id.Immediately_relative).performClick();
		waitFor(() -> "领取优惠券成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, couponRow(welfare, 0).findViewById(R.id.Immediately_relative).getVisibility());

		// Back press sets result code 1. Robolectric does not pass results between separately
		// built activities, so receiveResult delivers it by hand.
		welfare.onBackPressed();
		assertEquals(1, shadowOf(welfare).getResultCode());
		shadowOf(mine).receiveResult(toWelfare.intent, 1, shadowOf(welfare).getResultIntent());
		ListView mineList = (ListView) mine.findViewById(R.id.lv_coupon);
		// On that result CounponActivity reloads its list. The fresh account holds only the coupon
		// just claimed, so the count becomes 1.
		waitFor(() -> mineList.getAdapter().getCount() == 1);
		assertEquals("新用户通用券", ((Hashtable<?, ?>) mineList.getAdapter().getItem(0)).get("CouponName"));
		mine.onBackPressed();
		// Leaving the screen reports the held coupon count in the "number" extra. The 0 default
		// would show up if the extra were missing.
		assertEquals(1, shadowOf(mine).getResultIntent().getIntExtra("number", 0));
	}

	@Test
	public void claimTheSameCouponTwice() {
		// Both screens are opened before either claims, so the second still offers coupon 1. Its
		// tap reaches the server, which answers with the already-claimed dialog.
		WelfareActivity first = openWelfare(new Intent());
		WelfareActivity second = openWelfare(new Intent());
		couponRow(first, 1).findViewById(R.id.Immediately_relative).performClick();
		waitFor(() -> "领取优惠券成功!".equals(ShadowToast.getTextOfLatestToast()));
		couponRow(second, 1).findViewById(R.id.Immediately_relative).performClick();
		waitFor(() -> "您已领取过该优惠券".equals(dialogMessage()));
		// opened again, the screen shows it as claimed
		View row = couponRow(openWelfare(new Intent()), 1);
		// A third screen, opened after the claim, takes the claimed state from the server: the
		// claim view is hidden and get_img is shown.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.Immediately_relative).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.get_img).getVisibility());
	}

	@Test
	public void theBannerStopsWhenTheScreenIsLeft() {
		// The controller is kept so the lifecycle can be driven through pause, stop and destroy.
		ActivityController<WelfareActivity> screen = Robolectric.buildActivity(WelfareActivity.class, new Intent()).setup();
		ViewPager banner = screen.get().findViewById(R.id.life_ViewPager);
		// The banner must have its pages before the screen is closed, otherwise there is nothing
		// that could advance.
		waitFor(() -> banner.getAdapter() != null);
		screen.pause().stop().destroy();
		// Four seconds of main looper time run after destroy. If the banner were still turning
		// pages, the current item would have moved past 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, banner.getCurrentItem());
	}

	/**
	 * Builds and resumes the screen, then waits until the list holds the 3 coupons the server
	 * offers, so tests can index rows 0 and 1.
	 */
	private static WelfareActivity openWelfare(Intent intent) {
		WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class, intent).setup().get();
		ListView list = (ListView) welfare.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		return welfare;
	}

	/**
	 * ListView creates child views only during layout. The list is therefore measured and laid out
	 * at 480 by 1600 pixels before a child is taken. Each call lays out again, so a row reflects
	 * data changed by an earlier click.
	 */
	private static View couponRow(WelfareActivity welfare, int position) {
		ListView list = (ListView) welfare.findViewById(R.id.listView);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		// Children are indexed from the first visible position. With all three rows visible that
		// is 0, and position maps straight to the child.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
