/*
 * Tests the address list and edit screens against the stub server. Each test registers a fresh
 * phone number and puts its CustomerId and login flag into HSGlobal. Seed addresses are posted
 * straight to AddCustomerContact with fastjson, then AddressActivity is opened and waited on until
 * it shows the expected rows. Edits go through an EditAddressActivity built from the intent the
 * list started. Because the two screens are built separately, the edit screen's result code is
 * handed back with receiveResult, and the test waits for the list to reload. The region picker is
 * a WheelView turned by scrolling one item and releasing, with frames() advancing the looper
 * around each turn.
 */
package com.syrotor.android.chs.address;

import static com.syrotor.android.chs.TestSupport.dialogMessage;
import static com.syrotor.android.chs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.TestSupport;
import com.syrotor.android.chs.bean.AddressSaveOrUpdate;
import com.syrotor.android.chs.innjiaproject.AddressActivity;
import com.syrotor.android.chs.innjiaproject.EditAddressActivity;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(AppTestRunner.class)
public class AddressBookTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// 139 plus an eight-digit number from the clock in microseconds: 10000000 + x % 90000000
		// always lies in 10000000 to 99999999, e.g. x = 123456789 gives 43456789.
		String phone = "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);
		JSONObject user = post("/SyroTorServer/Register", "{\"PhoneNo\":\"" + phone + "\",\"Passwd\":\"123456\"}");
		// The registration reply's data array holds the new user; its CustomerId is the user every
		// list and edit call in the test works for.
		HSGlobal.getInstance().setUserID(user.getJSONArray("data").getJSONObject(0).getIntValue("CustomerId"));
		HSGlobal.getInstance().setLogin_flae(1);
	}

	@Test
	public void addAddressWithProvinceCityAndCounty() {
		// A newly registered user has no addresses, so the list must settle at zero rows.
		AddressActivity list = openList(new Intent(), 0);
		list.findViewById(R.id.add_img).performClick();
		// The popped intent is kept because receiveResult later needs it to match the request the
		// list made.
		Intent add = shadowOf(list).getNextStartedActivity();
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, add).setup().get();
		edit.findViewById(R.id.sheng_linear).performClick();
		TextView ok = edit.findViewById(R.id.textview_select_con);
		// The wheel is only touched once the confirm button is enabled.
		waitFor(ok::isEnabled);
		// turn the province wheel to the second province: its cities and counties follow
		WheelView provinces = edit.findViewById(R.id.WheelView1);
		// Lets the wheel lay out first; otherwise the item height read next would be zero.
		frames();
		// Scrolls by the height of the first item in the wheel's inner column, one step down to
		// index 1; releasing with ACTION_UP lets the wheel settle on it.
		provinces.scrollTo(0, ((ViewGroup) provinces.getChildAt(0)).getChildAt(0).getHeight());
		provinces.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		frames();
		// Both conditions are needed before confirming, so the region taken is that of index 1,
		// not the starting one.
		waitFor(() -> ok.isEnabled() && provinces.getSeletedIndex() == 1);
		ok.performClick();
		// The edit screen shows province, city and county in separate views; the list row later
		// joins them with the street and no spaces.
		assertEquals("浙江省 杭州市 西湖区", text(edit, R.id.province) + " " + text(edit, R.id.city_text) + " " + text(edit, R.id.town_text));
		fill(edit, "文三路1号", "李雷", "13912345678");
		edit.findViewById(R.id.update_acknowledge_relative).performClick();
		waitFor(edit::isFinishing);
		// Delivers the edit screen's own result code to the list against the add intent; the
		// list's reload is what the count then waits for.
		shadowOf(list).receiveResult(add, shadowOf(edit).getResultCode(), null);
		waitFor(() -> count(list) == 1);
		assertEquals("浙江省杭州市西湖区文三路1号", text(row(list, 0), R.id.site));
	}

	@Test
	public void editAddress() throws Exception {
		addAddress("韩梅梅", 0);
		// Reloads with the one seeded address present, all in the same Guangdong region.
		AddressActivity list = openList(new Intent(), 1);
		EditAddressActivity edit = openEdit(list, 0);
		fill(edit, "体育西路2号", "韩梅", "13912345678");
		edit.findViewById(R.id.update_acknowledge_relative).performClick();
		waitFor(edit::isFinishing);
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), shadowOf(edit).getResultCode(), null);
		// The list reloads from the server, so the changed name is waited for rather than read at
		// once.
		waitFor(() -> text(row(list, 0), R.id.linkman_name).equals("韩梅"));
		assertEquals("广东省广州市天河区体育西路2号", text(row(list, 0), R.id.site));
	}

	@Test
	public void cancelledRegionPickKeepsTheShownRegion() throws Exception {
		addAddress("韩梅梅", 0);
		AddressActivity list = openList(new Intent(), 1);
		EditAddressActivity edit = openEdit(list, 0);
		edit.findViewById(R.id.sheng_linear).performClick();
		TextView ok = edit.findViewById(R.id.textview_select_con);
		WheelView provinces = edit.findViewById(R.id.WheelView1);
		// Same one-step turn as in the add test, so the wheel stands on the second province before
		// the cancel.
		frames();
		provinces.scrollTo(0, ((ViewGroup) provinces.getChildAt(0)).getChildAt(0).getHeight());
		provinces.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		frames();
		waitFor(() -> ok.isEnabled() && provinces.getSeletedIndex() == 1);
		// tapping beside the sheet cancels the turn; confirming afterwards keeps the region shown
		edit.findViewById(R.id.relativeLayoutBack).performClick();
		edit.findViewById(R.id.sheng_linear).performClick();
		frames();
		ok.performClick();
		// The seeded Guangdong region is expected, although the wheel last stood at index 1.
		assertEquals("广东省 广州市 天河区", text(edit, R.id.province) + " " + text(edit, R.id.city_text) + " " + text(edit, R.id.town_text));
		edit.findViewById(R.id.update_acknowledge_relative).performClick();
		waitFor(edit::isFinishing);
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), shadowOf(edit).getResultCode(), null);
		frames();
		waitFor(() -> count(list) == 1);
		// Saving without changes keeps the seeded street and region on the server.
		assertEquals("广东省广州市天河区天河路1号", text(row(list, 0), R.id.site));
	}

	@Test
	public void makeDefault() throws Exception {
		// 张三 is seeded as default with FlgDefault 1 and 李四 without, so 张三 is first in the list.
		addAddress("张三", 1);
		addAddress("李四", 0);
		AddressActivity list = openList(new Intent(), 2);
		assertEquals("张三", text(row(list, 0), R.id.linkman_name));
		EditAddressActivity edit = openEdit(list, 1);
		// Ticks the default mark on 李四's address, the second row, before saving.
		edit.findViewById(R.id.selector_img).performClick();
		edit.findViewById(R.id.update_acknowledge_relative).performClick();
		waitFor(edit::isFinishing);
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), shadowOf(edit).getResultCode(), null);
		waitFor(() -> text(row(list, 0), R.id.linkman_name).equals("李四"));
		// After reloading, 李四 leads the list and only the first row shows the default label.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.default_text).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.default_text).getVisibility());
	}

	@Test
	public void deleteAddress() throws Exception {
		addAddress("王五", 0);
		AddressActivity list = openList(new Intent(), 1);
		row(list, 0).findViewById(R.id.delet).performClick();
		// The delete button opens a SweetAlert dialog; its confirm button is found by the
		// library's own id.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		waitFor(() -> count(list) == 0);
		assertEquals("删除数据成功!", ShadowToast.getTextOfLatestToast());
		// The server is asked directly, so the check does not rest only on what the list shows.
		assertEquals(0, get("/api/LifeServer/QueryCustomerContact?userID=" + HSGlobal.getInstance().getUserID())
				.getIntValue("totalDataCount"));
	}

	@Test
	public void pickAddressForOrder() throws Exception {
		addAddress("赵六", 0);
		// Type 1 opens the list for choosing: a row tap ends the screen with result code 2 and the
		// contact in the name, phone and address extras.
		AddressActivity list = openList(new Intent().putExtra("type", 1), 1);
		ListView listView = list.findViewById(R.id.listView);
		listView.performItemClick(row(list, 0), 1, 1);
		assertTrue(list.isFinishing());
		assertEquals(2, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals("赵六 13912345678 广东省广州市天河区天河路1号", result.getStringExtra("name") + " "
				+ result.getStringExtra("phone") + " " + result.getStringExtra("address"));
	}

	@Test
	public void emptyNameIsRefused() {
		// Built without the list screen, from an intent whose bean carries only type 1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class);
		AddressSaveOrUpdate bean = new AddressSaveOrUpdate();
		bean.type = 1;
		intent.putExtra("bean", bean);
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
		edit.findViewById(R.id.sheng_linear).performClick();
		TextView ok = edit.findViewById(R.id.textview_select_con);
		// Confirming the picker as it first loads fills the region, so that only the name and
		// phone can fail the checks below.
		waitFor(ok::isEnabled);
		ok.performClick();
		fill(edit, "天河路1号", "", "13912345678");
		edit.findViewById(R.id.update_acknowledge_relative).performClick();
		// Read with no wait: the empty contact name is refused on the click itself.
		assertEquals("请填写联系人", dialogMessage());
		// 1391234 has only seven digits, so the phone check must refuse it and the screen must
		// stay open.
		fill(edit, "天河路1号", "赵六", "1391234");
		edit.findViewById(R.id.update_acknowledge_relative).performClick();
		assertEquals("请输入正确的手机号", dialogMessage());
		assertFalse(edit.isFinishing());
	}

	/**
	 * The rows arrive from the server after setup, so the list is waited on until the expected
	 * count shows.
	 */
	private static AddressActivity openList(Intent intent, int rows) {
		AddressActivity list = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
		waitFor(() -> count(list) == rows);
		return list;
	}

	/** Opens the edit screen from the row's edit button and waits until it has shown the region. */
	private static EditAddressActivity openEdit(AddressActivity list, int position) {
		// The edit button's intent is peeked, not popped, so the test can still take it with
		// getNextStartedActivity when delivering the result.
		row(list, position).findViewById(R.id.edit).performClick();
		Intent intent = shadowOf(list).peekNextStartedActivity();
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
		// The county text is filled last when an address loads, so waiting for it means the whole
		// region is shown.
		waitFor(() -> text(edit, R.id.town_text).length() > 0);
		return edit;
	}

	private static int count(AddressActivity list) {
		ListView listView = list.findViewById(R.id.listView);
		// With headers or footers, ListView's adapter is a wrapper that counts them too, so both
		// are subtracted: 3 items with one header and no footer give 2 addresses.
		return listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	private static View row(AddressActivity list, int position) {
		ListView listView = list.findViewById(R.id.listView);
		// Asks the adapter for a fresh row view at the position after the headers, so rows can be
		// read without being laid out on screen.
		return listView.getAdapter().getView(position + listView.getHeaderViewsCount(), null, listView);
	}

	private static String text(Object parent, int id) {
		// Activity and View each have findViewById but share no type for it, so the parent is cast
		// by what it is.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/**
	 * Sets the street detail, contact name and phone; the region comes from the picker or from the
	 * loaded address.
	 */
	private static void fill(Activity edit, String detail, String name, String phone) {
		((TextView) edit.findViewById(R.id.detailed_address)).setText(detail);
		((TextView) edit.findViewById(R.id.linkname)).setText(name);
		((TextView) edit.findViewById(R.id.phone)).setText(phone);
	}

	/** Lets layout passes and the wheel's delayed checks run. */
	private static void frames() {
		// Five steps of 100 ms move the main looper's clock on by half a second, running
		// everything posted until then.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Adds an address in Guangzhou, Tianhe for the logged-in user, as the add screen sends it. */
	private static void addAddress(String name, int isDefault) throws Exception {
		// The contact is nested under customercontact, with userID beside it; every value,
		// FlgDefault included, is sent as a string.
		JSONObject contact = new JSONObject();
		contact.put("Provinces", "1");
		contact.put("City", "101");
		contact.put("Xian", "10101");
		contact.put("AddressDetail", "天河路1号");
		contact.put("ContactName", name);
		contact.put("ContactPhone", "13912345678");
		contact.put("FlgDefault", String.valueOf(isDefault));
		JSONObject body = new JSONObject();
		body.put("customercontact", contact);
		body.put("userID", String.valueOf(HSGlobal.getInstance().getUserID()));
		// Asserts success right away, so a refused seed fails the test before any screen opens.
		assertTrue(post("/api/LifeServer/AddCustomerContact", body.toJSONString()).getBooleanValue("isSuccessful"));
	}

	private static JSONObject post(String path, String json) throws Exception {
		// Calls go to the same host as the app's; setDoOutput with a written body makes
		// HttpURLConnection send a POST.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(json.getBytes("UTF-8"));
		}
		return read(conn);
	}

	private static JSONObject get(String path) throws Exception {
		// A plain GET: nothing is written, and the query string carries the parameters.
		return read((HttpURLConnection) new URL("http://api.example" + path).openConnection());
	}

	private static JSONObject read(HttpURLConnection conn) throws Exception {
		// The whole reply is read as UTF-8 and parsed with fastjson; an error status makes
		// getInputStream throw, which fails the test.
		try (InputStream in = conn.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}
}
