/*
 * Tests placing a laundry order through LaundryOrderActivity against the stub server. setUp
 * registers a user, credits its wallet with 300 through OrderApi and sets the pay password in
 * HSGlobal. The tests open the form for category 1, add goods with plus and pick a coupon, then
 * check the discount texts. chooseTimeAndAddress feeds the time and address results back with
 * receiveResult, and the test submits with balance or WeChat payment. Outcomes are read from
 * OrdersApi.orders, found by a remark unique to each test, and from OrderApi.balance.
 */
package com.syrotor.android.chs.placing;

import static com.syrotor.android.chs.TestSupport.dialogMessage;
import static com.syrotor.android.chs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.TestSupport;
import com.syrotor.android.chs.innjiaproject.AddressActivity;
import com.syrotor.android.chs.innjiaproject.IndentActivity;
import com.syrotor.android.chs.life.LaundryOrderActivity;
import com.syrotor.android.chs.servertime.servertime_intervalActivity;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.view.XListView.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Scanner;

import stubserver.OrderApi;
import stubserver.OrdersApi;

@RunWith(AppTestRunner.class)
public class LaundryOrderTest {

	private int user;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// a fresh account with 300 in its wallet and a pay password
		JSONObject reply = post("http://api.example/SyroTorServer/Register",
				"PhoneNo=136" + (System.nanoTime() % 100000000L) + "&Passwd=123456");
		// CustomerId of the first element of the reply's data array, read with fastjson.
		user = reply.getJSONArray("data").getJSONObject(0).getIntValue("CustomerId");
		// The 300 credited here is the base for the balance checks: 220 after paying 80, and 300
		// when nothing is paid.
		OrderApi.addMoney(user, 300, "充值");
		HSGlobal.getInstance().setUserID(user);
		HSGlobal.getInstance().setLogin_flae(1);
		// This password must match the six keypad taps in the balance test.
		HSGlobal.getInstance().setPayPaswd("123456");
	}

	@Test
	public void placeAnOrderAndPayItByBalance() throws Exception {
		// coupon 2 of the catalogue: 20 off from 100
		post("http://api.example/SyroTorServer/InsertCouponDetail", "{\"CouponID\":\"2\",\"userID\":\"" + user + "\"}");
		LaundryOrderActivity form = openForm();
		plus(form, 2, 2);
		// Two of row 2 and one of row 3 bring the goods total to exactly 100, per the comment
		// below.
		plus(form, 3, 1);
		View coupon = row(form, R.id.laundry_coupons, "洗衣专享券");
		coupon.performClick();
		// at exactly 100, 满100减10 does not apply yet (the order detail screens count it above its
		// threshold) while the coupon of 20 off from 100 does; a shirt more brings the 满减 in
		assertEquals("-￥0.0", text(form, R.id.laundry_amount_category));
		assertEquals("-￥20.0", text(form, R.id.laundry_amount_coupon));
		plus(form, 0, 1);
		// One more shirt lifts the total above 100, so the 10 off applies.
		assertEquals("-￥10.0", text(form, R.id.laundry_amount_category));
		((ViewGroup) ((ViewGroup) form.findViewById(R.id.laundry_goods)).getChildAt(0)).getChildAt(0)
				.findViewById(R.id.rel9_1_1).performClick();
		// The tap above on rel9_1_1 of row 0, the opposite of plus's rel9_1_2, takes the shirt
		// away again; the total is back at 100 and the category discount is zero.
		assertEquals("-￥0.0", text(form, R.id.laundry_amount_category));
		chooseTimeAndAddress(form);
		((TextView) form.findViewById(R.id.laundry_remark)).setText("balance " + user);
		form.findViewById(R.id.laundry_submit).performClick();

		View panel = form.findViewById(R.id.relativeLayout_pw);
		// Submitting shows the password panel only after the order request comes back, hence the
		// wait.
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		typePassword(form, R.id.pay_keyboard_one2, R.id.pay_keyboard_two2, R.id.pay_keyboard_three2,
				R.id.pay_keyboard_four2, R.id.pay_keyboard_five2, R.id.pay_keyboard_sex2);
		// A correct password pays and finishes the form, which has started the order list.
		waitFor(form::isFinishing);
		Intent list = started(form, IndentActivity.class);
		// Extra id 3 opens the list at the service tab.
		assertEquals(3, list.getIntExtra("id", 0));
		// the order list opens at "waiting for service", where the new order is
		IndentActivity indent = Robolectric.buildActivity(IndentActivity.class, list).setup().get();
		XListView waiting = (XListView) indent.findViewById(R.id.servicefragment_lv);
		waitFor(() -> {
			ListAdapter rows = waiting.getAdapter() == null ? null : ((HeaderViewListAdapter) waiting.getAdapter()).getWrappedAdapter();
			return rows != null && rows.getCount() == 1;
		});
		Map<?, ?> order = order("balance " + user);
		// Balance payment moves the order straight to waiting for service.
		assertEquals(OrderApi.WAITING_FOR_SERVICE, order.get("FlgStatus"));
		assertEquals(0.0, (Double) order.get("AmtCategory"), 0.001);
		// 100 minus the 20 coupon, with no category discount; at 100 the service fee charged under
		// 39 does not apply.
		assertEquals(80.0, (Double) order.get("AmtPay"), 0.001);
		// 300 minus 80.
		assertEquals(220.0, OrderApi.balance(user), 0.001);
		JSONObject mine = post("http://api.example/SyroTorServer/QueryMyCoupon", "userID=" + user);
		// The coupon used by the order is marked used.
		assertEquals(1, mine.getJSONArray("data").getJSONObject(0).getIntValue("FlgUsed"));
	}

	@Test
	public void payByWeChatLeavesTheOrderUnpaid() throws Exception {
		LaundryOrderActivity form = openForm();
		plus(form, 0, 1);
		chooseTimeAndAddress(form);
		((TextView) form.findViewById(R.id.laundry_remark)).setText("wechat " + user);
		// Choosing WeChat payment skips the password panel; the order is created but stays unpaid.
		form.findViewById(R.id.laundry_pay_weixin).performClick();
		form.findViewById(R.id.laundry_submit).performClick();
		waitFor(() -> dialogMessage() != null && dialogMessage().contains("订单尚未支付"));
		Map<?, ?> order = order("wechat " + user);
		assertEquals(OrderApi.UNPAID, order.get("FlgStatus"));
		// 8 for the shirt and the service fee of 5 under 39
		assertEquals(13.0, (Double) order.get("AmtPay"), 0.001);
		// The stub server gives WeChat orders a prepay id starting with wx.
		assertTrue(String.valueOf(order.get("PrepayID")).startsWith("wx"));
		assertEquals(300.0, OrderApi.balance(user), 0.001);
	}

	@Test
	public void aWrongPayPasswordPaysNothing() throws Exception {
		LaundryOrderActivity form = openForm();
		plus(form, 1, 1);
		chooseTimeAndAddress(form);
		((TextView) form.findViewById(R.id.laundry_remark)).setText("wrong " + user);
		form.findViewById(R.id.laundry_submit).performClick();
		View panel = form.findViewById(R.id.relativeLayout_pw);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		for (int i = 0; i < 6; i++) {
			// Six taps of nine fill the six digits with a password that differs from the one set
			// in setUp.
			typePassword(form, R.id.pay_keyboard_nine2);
		}
		assertEquals("密码错误,请重新输入密码", ShadowToast.getTextOfLatestToast());
		// After the error toast the first digit box is cleared for a new attempt.
		assertEquals("", text(form, R.id.pay2_box1));
		assertNull(started(form, IndentActivity.class));
		// The order was created on submit but is left unpaid, and the wallet is unchanged.
		assertEquals(OrderApi.UNPAID, order("wrong " + user).get("FlgStatus"));
		assertEquals(300.0, OrderApi.balance(user), 0.001);
	}

	@Test
	public void confirmingWithoutATimeSlot() {
		servertime_intervalActivity time = openTime(timeIntent());
		// Confirming before a slot is picked shows the toast and keeps the time screen open.
		time.findViewById(R.id.btn_login).performClick();
		assertEquals("请正确选择服务时间信息!", ShadowToast.getTextOfLatestToast());
		assertFalse(time.isFinishing());
	}

	// ---- the steps ----

	private LaundryOrderActivity openForm() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaundryOrderActivity.class);
		intent.putExtra("CategoryID", "1");
		intent.putExtra("CategoryName", "洗衣");
		LaundryOrderActivity form = Robolectric.buildActivity(LaundryOrderActivity.class, intent).setup().get();
		ViewGroup coupons = (ViewGroup) form.findViewById(R.id.laundry_coupons);
		// Coupon rows arrive from the server after setup; row() and the discount checks need them
		// in place.
		waitFor(() -> coupons.getChildCount() > 0);
		return form;
	}

	/** Taps "+" of the goods row so many times. */
	private static void plus(LaundryOrderActivity form, int row, int times) {
		// The rows are the children of laundry_goods' first child, so the row argument is a child
		// index.
		ViewGroup goods = (ViewGroup) ((ViewGroup) form.findViewById(R.id.laundry_goods)).getChildAt(0);
		for (int i = 0; i < times; i++) {
			goods.getChildAt(row).findViewById(R.id.rel9_1_2).performClick();
		}
	}

	/** Picks tomorrow's first free slot on the time screen and an address from the address book. */
	private static void chooseTimeAndAddress(LaundryOrderActivity form) {
		form.findViewById(R.id.laundry_time_row).performClick();
		ShadowActivity.IntentForResult toTime = shadowOf(form).getNextStartedActivityForResult();
		// The time screen is started for result and receives the form's category.
		assertEquals("1", toTime.intent.getStringExtra("CategoryID"));
		servertime_intervalActivity time = openTime(toTime.intent);
		// rl2 is the tomorrow entry per the Javadoc above.
		time.findViewById(R.id.rl2).performClick();
		GridView grid = (GridView) time.findViewById(R.id.gv_interval);
		// The grid reloads for the chosen day; the wait holds until its first item's date equals
		// the date shown in dd2.
		waitFor(() -> grid.getAdapter().getCount() > 0
				&& ((Hashtable<?, ?>) grid.getAdapter().getItem(0)).get("date").equals(text(time, R.id.dd2)));
		int free = 0;
		// Takes the first slot whose FlgFull value reads "0".
		while (!"0".equals(String.valueOf(((Hashtable<?, ?>) grid.getAdapter().getItem(free)).get("FlgFull")))) {
			free++;
		}
		grid.getAdapter().getView(free, null, grid).findViewById(R.id.tv_interval).performClick();
		time.findViewById(R.id.btn_login).performClick();
		// Confirming a chosen slot ends the time screen with result code 1, which is fed back to
		// the form with the screen's result intent.
		assertEquals(1, shadowOf(time).getResultCode());
		shadowOf(form).receiveResult(toTime.intent, 1, shadowOf(time).getResultIntent());

		form.findViewById(R.id.laundry_address_row).performClick();
		ShadowActivity.IntentForResult toAddress = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(AddressActivity.class.getName(), toAddress.intent.getComponent().getClassName());
		Intent picked = new Intent().putExtra("name", "张三").putExtra("phone", "13900000000").putExtra("address", "北京市朝阳区一号");
		// AddressActivity is not run; a made-up result with code 2 and name, phone and address
		// extras stands for the pick.
		shadowOf(form).receiveResult(toAddress.intent, 2, picked);
		assertEquals("北京市朝阳区一号", text(form, R.id.laundry_address));
	}

	private static Intent timeIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), servertime_intervalActivity.class).putExtra("CategoryID", "1");
	}

	private static servertime_intervalActivity openTime(Intent intent) {
		servertime_intervalActivity time = Robolectric.buildActivity(servertime_intervalActivity.class, intent).setup().get();
		// The time screen is taken as loaded once rl7 becomes visible.
		waitFor(() -> time.findViewById(R.id.rl7).getVisibility() == View.VISIBLE);
		return time;
	}

	private static void typePassword(LaundryOrderActivity form, int... keys) {
		for (int key : keys) {
			form.findViewById(key).performClick();
		}
	}

	/** The row of a view list (goods or coupons) whose words contain the text. */
	private static View row(LaundryOrderActivity form, int container, String words) {
		ViewGroup rows = (ViewGroup) ((ViewGroup) form.findViewById(container)).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Matches the first row whose txt26 text contains the words; if none does, the test
			// fails with the AssertionError below.
			if (((TextView) rows.getChildAt(i).findViewById(R.id.txt26)).getText().toString().contains(words)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row with " + words);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The stub server's order with this remark (each test writes its own), read as a plain map. */
	private static Map<?, ?> order(String remark) {
		for (Object order : OrdersApi.orders) {
			// Each test writes its own remark with the user id, so the first match is that test's
			// order.
			if (remark.equals(((Map<?, ?>) order).get("ReMark"))) {
				return (Map<?, ?>) order;
			}
		}
		throw new AssertionError("no order " + remark);
	}

	/** The activity of this class that the screen started, or null. */
	private static Intent started(android.app.Activity activity, Class<?> started) {
		// Drains started intents in order until one targets the class; intents before it are
		// consumed, and null means none matched.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (intent.getComponent().getClassName().equals(started.getName())) {
				return intent;
			}
		}
		return null;
	}

	private static JSONObject post(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		// The body is sent as given, form-encoded or JSON, and the whole reply is parsed with
		// fastjson.
		return JSONObject.parseObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}
}
