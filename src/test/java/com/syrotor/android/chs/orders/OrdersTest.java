/*
 * Tests of the order list screen IndentActivity and the order detail screens, plus static helpers
 * that OrderEvaluationTest also imports. Each test registers a fresh user, marks it logged in
 * through HSGlobal, and seeds orders straight into the stub server with order(). It then opens the
 * list at a tab with openList, waits for rows, taps them and checks the intents started. rows()
 * and row() read the adapter wrapped inside the list's HeaderViewListAdapter, so the list's header
 * and footer views are neither counted nor built. The "id" extra picks the tab. Tab 0 lists all
 * orders and tab 1 the cancelled ones. Tabs 2, 3 and 4 list orders in states 0, 1 and 2, as
 * aFailedLoadIsTriedAgain pairs them.
 */
package com.syrotor.android.chs.orders;

import static com.syrotor.android.chs.TestSupport.dialogMessage;
import static com.syrotor.android.chs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.TestSupport;
import com.syrotor.android.chs.innjiaproject.CanaeledActivity;
import com.syrotor.android.chs.innjiaproject.EvaluateYesActivity;
import com.syrotor.android.chs.innjiaproject.IndentActivity;
import com.syrotor.android.chs.innjiaproject.OrderFromActivity;
import com.syrotor.android.chs.innjiaproject.ServiceYesActivity;
import com.syrotor.android.chs.innjiaproject.YesPayActivity;
import com.syrotor.android.chs.life.LaundryActivity;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.view.XListView.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.OrdersApi;

@RunWith(AppTestRunner.class)
public class OrdersTest {

	/**
	 * Indexed by order state: a row of an order in state n opens DETAIL[n], which
	 * openEachKindOfDetail checks for states 0 to 4.
	 */
	private static final Class<?>[] DETAIL = {OrderFromActivity.class, YesPayActivity.class, ServiceYesActivity.class,
			EvaluateYesActivity.class, CanaeledActivity.class};
	int user;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		user = freshUser();
		HSGlobal.getInstance().setUserID(user);
		HSGlobal.getInstance().setLogin_flae(1);
	}

	@Test
	public void listMyOrdersByStateAndPage() {
		for (int state = 0; state <= 4; state++) {
			// One order per state 0 to 4, all in category 1 with goods 1.
			order(user, state, 1, 1);
		}
		// A sixth order, a second one in state 4, so the cancelled tab holds two and the all tab
		// needs a second page.
		order(user, 4, 2, 5);
		IndentActivity indent = openList(0);
		XListView all = (XListView) indent.findViewById(R.id.allfragment_lv);
		// The first load shows five of the six orders, so a page holds five; a footer tap loads
		// the sixth.
		waitFor(() -> rows(all) == 5);
		all.getmFooterView().performClick();
		waitFor(() -> rows(all) == 6);
		all.getmFooterView().performClick();
		// A third load finds nothing more: the footer shows its no-more-data text and the count
		// stays at six.
		waitFor(() -> "没有更多数据".equals(footer(all)));
		assertEquals(6, rows(all));

		order(user, 0, 3, 7);
		pullDown(all);
		// With a seventh order in category 3 placed, pulling down reloads only the first page of
		// five, and the newest order is on top showing the category-3 name that assertLaundry also
		// expects.
		waitFor(() -> rows(all) == 5 && "家电清洗".equals(text(row(all, 0), R.id.clean0_text)));

		indent.findViewById(R.id.cancel_text).performClick();
		// The cancelled tab's list view only exists after the tab is switched to, so the test
		// waits for it before the cast.
		waitFor(() -> indent.findViewById(R.id.cancelfragment_lv) != null);
		XListView cancelled = (XListView) indent.findViewById(R.id.cancelfragment_lv);
		// The two state-4 orders from the top of the test.
		waitFor(() -> rows(cancelled) == 2);
		for (int i = 0; i < 2; i++) {
			assertEquals(CanaeledActivity.class.getName(), open(indent, cancelled, i).getComponent().getClassName());
		}
	}

	@Test
	public void openEachKindOfDetail() {
		String[] numbers = new String[5];
		for (int state = 0; state <= 4; state++) {
			numbers[state] = order(user, state, 1, 1);
		}
		IndentActivity indent = openList(0);
		XListView all = (XListView) indent.findViewById(R.id.allfragment_lv);
		waitFor(() -> rows(all) == 5);
		for (int state = 0; state <= 4; state++) {
			// The list is newest first, so the order placed for state s sits at row 4 - s; state 0
			// was placed first and is at row 4.
			Intent intent = open(indent, all, 4 - state);
			assertEquals(DETAIL[state].getName(), intent.getComponent().getClassName());
			Activity detail = openDetail(DETAIL[state], intent);
			assertEquals(numbers[state], text(detail, R.id.order_number));
			assertEquals("2016-06-01  09:00-11:00", text(detail, R.id.visiting_time));
			// Every order() puts two units of a single goods into one line; here that is the shirt
			// line with count 2, totalling 16.0.
			assertEquals("￥16.0", text(detail, R.id.total_pic));
			View line = ((LinearLayout) detail.findViewById(R.id.from_linear)).getChildAt(0);
			assertEquals("衬衫 2", text(line, R.id.order_body_type) + " " + text(line, R.id.order_body_num));
		}
	}

	@Test
	public void aReusedRowOpensNothingToPayForAPaidOrder() {
		order(user, 1, 1, 1);
		order(user, 0, 1, 1);
		IndentActivity indent = openList(0);
		XListView all = (XListView) indent.findViewById(R.id.allfragment_lv);
		waitFor(() -> rows(all) == 2);
		// Rows are built from the wrapped adapter directly, so the test controls which view is
		// reused.
		ListAdapter orders = ((HeaderViewListAdapter) all.getAdapter()).getWrappedAdapter();
		View unpaid = orders.getView(0, null, all);
		// Row 1 holds the paid order, newest first after the unpaid one, and is built into the
		// unpaid row's view as the convert view. Tapping that reused view must start nothing.
		View paid = orders.getView(1, unpaid, all);
		paid.findViewById(R.id.myorders_container).performClick();
		assertNull(shadowOf(indent).getNextStartedActivity());
	}

	@Test
	public void goodsCarouselLeadsToItsCategory() {
		order(user, 1, 3, 7);
		// State 1 orders appear on tab 3, whose list is servicefragment_lv, and open
		// YesPayActivity.
		Activity detail = openDetail(YesPayActivity.class, openFirst(openList(3), R.id.servicefragment_lv));
		waitFor(() -> detail.findViewById(R.id.relativeLayout1) != null);
		detail.findViewById(R.id.relativeLayout1).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(LaundryActivity.class.getName(), next.getComponent().getClassName());
		// The carousel's intent carries category 1, not the order's category 3.
		assertEquals("1", next.getStringExtra("CategoryID"));
	}

	@Test
	public void buyAgain() {
		order(user, 1, 3, 7);
		IndentActivity indent = openList(3);
		XListView waiting = (XListView) indent.findViewById(R.id.servicefragment_lv);
		waitFor(() -> rows(waiting) == 1);
		((ViewGroup) row(waiting, 0).findViewById(R.id.myorders_container)).getChildAt(0).performClick();
		assertLaundry(shadowOf(indent).getNextStartedActivity());

		Activity detail = openDetail(YesPayActivity.class, openFirst(indent, R.id.servicefragment_lv));
		detail.findViewById(R.id.again_Buy_relative).performClick();
		assertLaundry(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void buyAgainWithoutTheOrder() {
		Activity detail = Robolectric.buildActivity(YesPayActivity.class,
				new Intent().putExtra("OrderNo", order(user, 1, 3, 7))).setup().get();
		detail.findViewById(R.id.again_Buy_relative).performClick();
		assertEquals("数据错误，请重新进入该界面", dialogMessage());
	}

	@Test
	public void callSupport() {
		order(user, 0, 1, 1);
		OrderFromActivity detail = (OrderFromActivity) openDetail(OrderFromActivity.class,
				openFirst(openList(2), R.id.daifufragment_lv));
		// The company data is fetched explicitly; the test then waits for HSGlobal to hold the
		// phone number before tapping contact.
		detail.getCompanyMessage();
		waitFor(() -> "400-800-1234".equals(HSGlobal.getInstance().getCompanyPhone()));
		detail.findViewById(R.id.contact_relative).performClick();
		waitFor(() -> button(detail.findViewById(android.R.id.content), "400-800-1234") != null);
		button(detail.findViewById(android.R.id.content), "400-800-1234").performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the number with its dashes removed.
		assertEquals("tel:4008001234", dial.getDataString());
	}

	// ---- helpers ----

	/** A new account of the stub server: a user without orders. */
	static int freshUser() throws Exception {
		// Registration is posted to the stub server over plain HTTP; the reply's data array holds
		// the new CustomerId.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://api.example/SyroTorServer/Register").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			// The phone is 136 followed by nanoTime modulo 100,000,000, so separate calls get
			// distinct numbers in practice; nanoTime 123456789012 gives 13656789012.
			out.write(("PhoneNo=136" + (System.nanoTime() % 100000000L) + "&Passwd=123456").getBytes("UTF-8"));
		}
		// The \A delimiter matches only at the start of input, so next() returns the whole reply
		// as one token.
		String reply = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return new JSONObject(reply).getJSONArray("data").getJSONObject(0).getInt("CustomerId");
	}

	/** Puts an order (two of one goods) into the stub server's store; gives its number. */
	static String order(int user, int state, int category, int goods) {
		// The order is a lenient JSON literal with unquoted keys and single-quoted strings; only
		// user, state, category and goods vary, and visit day, time window, contact and address
		// are fixed.
		return OrdersApi.addOrder("{CustomerID:" + user + ",CategoryID:" + category + ",FlgStatus:" + state
				+ ",Days:'2016-06-01T00:00:00',FromTime:'09:00',ToTime:'11:00',SerContact:'张三',SerCustomer:'13900000000',"
				+ "SerAddress:'示例路2号',lines:[{GoodsID:" + goods + ",NumberGoods:2}]}");
	}

	static IndentActivity openList(int tab) {
		return Robolectric.buildActivity(IndentActivity.class, new Intent().putExtra("id", tab)).setup().get();
	}

	/** Taps the first row of the list once it shows, and gives the intent that this starts. */
	static Intent openFirst(IndentActivity indent, int listId) {
		XListView list = (XListView) indent.findViewById(listId);
		waitFor(() -> rows(list) > 0);
		// Returns the intent started by tapping row 0, or null if the tap started nothing.
		return open(indent, list, 0);
	}

	static Intent open(Activity activity, XListView list, int position) {
		// row() builds a fresh view with no convert view, and the tap goes to the
		// item_myorders_wancheng_linear area of that view.
		row(list, position).findViewById(R.id.item_myorders_wancheng_linear).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	static Activity openDetail(Class<?> screen, Intent intent) {
		// The cast only satisfies buildActivity's generic type; the caller passes an Activity
		// class.
		Activity detail = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
		// The detail screen fills from_linear with goods lines once its order has loaded, so a
		// child there signals the data is in.
		waitFor(() -> ((LinearLayout) detail.findViewById(R.id.from_linear)).getChildCount() > 0);
		return detail;
	}

	static int rows(XListView list) {
		// The adapter is null before the first load, which counts as zero rows.
		ListAdapter orders = list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return orders == null ? 0 : orders.getCount();
	}

	static View row(XListView list, int position) {
		// Builds a new view for the position from the wrapped adapter rather than looking up one
		// on screen.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	static String footer(XListView list) {
		return text(list.getmFooterView(), R.id.xlistview_footer_hint_textview);
	}

	static void pullDown(XListView list) {
		// A synthetic drag from y 10 down to y 600 over 200 ms, fed straight to the list's touch
		// handler; these tests use it as pull-to-refresh.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	static String text(Object parent, int id) {
		// Accepts either an Activity or a View as the place to look up the id.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	static Button button(View view, String text) {
		// Depth-first search in child order; the first Button whose text matches exactly is
		// returned.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when nothing matches, which callSupport's waitFor relies on until its dialog
		// appears.
		return null;
	}

	static void assertLaundry(Intent intent) {
		assertEquals(LaundryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("CategoryID"));
		assertEquals("家电清洗", intent.getStringExtra("CategoryName"));
	}

	@Test
	public void aFailedLoadIsTriedAgain() {
		// Pairs each tab with the state of the orders it lists and the id of its list view.
		int[] states = {3, 4, 0, 1, 2};
		int[] lists = {R.id.allfragment_lv, R.id.cancelfragment_lv, R.id.daifufragment_lv, R.id.servicefragment_lv,
				R.id.completefragment_lv};
		// The user persists across tabs, so orders accumulate; the all tab runs first, when only
		// its own six orders exist.
		for (int tab = 0; tab < 5; tab++) {
			for (int i = 0; i < 6; i++) {
				order(user, states[tab], 1, 1);
			}
			// With user id -1 the load fails and the footer shows the load-error text.
			HSGlobal.getInstance().setUserID(-1);
			XListView list = (XListView) openList(tab).findViewById(lists[tab]);
			waitFor(() -> "数据加载出错，请检查网络".equals(footer(list)));
			HSGlobal.getInstance().setUserID(user);
			pullDown(list);
			// After the id is restored, pulling down loads the first page of five.
			waitFor(() -> rows(list) == 5);
			HSGlobal.getInstance().setUserID(-1);
			list.getmFooterView().performClick();
			waitFor(() -> "数据加载出错，请检查网络".equals(footer(list)));
			HSGlobal.getInstance().setUserID(user);
			list.getmFooterView().performClick();
			// A footer tap that fails with the bad id still lets the next tap load the sixth
			// order.
			waitFor(() -> rows(list) == 6);
		}
	}
}
