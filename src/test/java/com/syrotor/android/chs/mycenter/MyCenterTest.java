/*
 * Tests the personal centre MyCenter and the screens it opens: the tab host, profile editing, the
 * wallet and spending history, messages and sharing. They run against the stub server, mostly as
 * user 1. Expected figures such as the balance, coupon and order counts and the history records
 * are read straight from the stub server's OrderApi and CenterApi, so the assertions follow its
 * data. Clicks that start a screen go through open(), which returns the started intent so the test
 * can build that screen. History paging is driven by clicks on the XListView footer and by
 * pullDown's synthetic drag, and rows() leaves header and footer views out of the counts. post()
 * sends JSON to the server to register accounts and to read saved profile data back.
 */
package com.syrotor.android.chs.mycenter;

import static com.syrotor.android.chs.TestSupport.dialogMessage;
import static com.syrotor.android.chs.TestSupport.startServer;
import static com.syrotor.android.chs.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.innjiaproject.ConSumer_Details;
import com.syrotor.android.chs.innjiaproject.CounponActivity;
import com.syrotor.android.chs.innjiaproject.IndentActivity;
import com.syrotor.android.chs.innjiaproject.ItunesActivity;
import com.syrotor.android.chs.innjiaproject.MessageActivity;
import com.syrotor.android.chs.innjiaproject.MessageDetails;
import com.syrotor.android.chs.innjiaproject.ModificationPassword;
import com.syrotor.android.chs.innjiaproject.MyCenter;
import com.syrotor.android.chs.innjiaproject.MyPurseActivity;
import com.syrotor.android.chs.innjiaproject.ShareActivity;
import com.syrotor.android.chs.LifeCircle.MyLifeCircleActivity;
import com.syrotor.android.chs.login.HS_TabActivity;
import com.syrotor.android.chs.login.SplashActivity;
import com.syrotor.android.chs.model.db.UserDBModel;
import com.syrotor.android.chs.service.HSGlobal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import stubserver.CenterApi;
import stubserver.OrderApi;

@RunWith(AppTestRunner.class)
public class MyCenterTest {

	/** Logs in the seed account 13800138000 (CustomerId 1, a wallet, messages) by HSGlobal. */
	@Before
	public void setUp() {
		startServer();
		// A pay password is set so the wallet link opens the wallet and not password setup, as
		// linksOpenTheirScreens shows.
		logIn(1, "小明", "123456");
	}

	private static void logIn(int id, String nickName, String payPassword) {
		HSGlobal global = HSGlobal.getInstance();
		global.setUserID(id);
		global.setNickName(nickName);
		global.setHeadPic("");
		global.setPayPaswd(payPassword);
		global.setLogin_flae(1);
	}

	@Test
	public void centreIsFilledIn() {
		MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
		// Formatted with two decimals in the ROOT locale so the separator is a dot, as on screen.
		// For example, 12.5 becomes "12.50".
		String balance = String.format(Locale.ROOT, "%.2f", OrderApi.balance(1));
		String coupons = String.valueOf(CenterApi.couponCount(1));
		// Both values arrive from the server separately, so the wait covers both.
		waitFor(() -> balance.equals(text(center, R.id.wallet_number)) && coupons.equals(text(center, R.id.coupon_number)));
		assertEquals("小明", text(center, R.id.username_text));
		assertEquals(String.valueOf(CenterApi.orderCount(1, OrderApi.UNPAID)), text(center, R.id.dot_daifu));
		assertEquals(String.valueOf(CenterApi.orderCount(1, OrderApi.TO_EVALUATE)), text(center, R.id.dot_evaluate));
		// The view pager's children appear only after its pictures have loaded.
		waitFor(() -> ((ViewGroup) center.findViewById(R.id.relativeLayout_viewpager)).getChildCount() > 0);
	}

	@Test
	public void linksOpenTheirScreens() {
		MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
		// Each pair is a view id and the activity its click must start.
		Object[][] links = {{R.id.itunes_relative, ItunesActivity.class}, {R.id.daifu_linear, IndentActivity.class},
				{R.id.wallet_relative, MyPurseActivity.class}, {R.id.coupon_relative, CounponActivity.class},
				{R.id.home_relative, MyLifeCircleActivity.class}, {R.id.message_text, MessageActivity.class},
				{R.id.share_relative, ShareActivity.class}};
		for (Object[] link : links) {
			assertEquals(((Class<?>) link[1]).getName(), open(center, (Integer) link[0]).getComponent().getClassName());
		}
		// 待评价 opens the orders on the tab that is highlighted and reads 待评价
		IndentActivity orders = Robolectric.buildActivity(IndentActivity.class, open(center, R.id.evaluate_linear)).setup().get();
		TextView tab = orders.findViewById(R.id.complete_text);
		// The tab's highlight is checked by comparing its text colour with the value of
		// R.color.blue.
		assertEquals(center.getResources().getColor(R.color.blue), tab.getCurrentTextColor());
		assertEquals("待评价", tab.getText().toString());
		// With an empty pay password, the wallet link starts ModificationPassword with
		// password_int 3.
		HSGlobal.getInstance().setPayPaswd("");
		Intent setPassword = open(center, R.id.wallet_relative);
		assertEquals(ModificationPassword.class.getName(), setPassword.getComponent().getClassName());
		assertEquals(3, setPassword.getIntExtra("password_int", 0));
	}

	@Test
	public void myTabAndSupportSheet() {
		HS_TabActivity tabs = Robolectric.buildActivity(HS_TabActivity.class).setup().get();
		tabs.findViewById(R.id.tab_my).performClick();
		// The tabs host their screens through LocalActivityManager, so the current activity is the
		// MyCenter shown by the tab.
		MyCenter center = (MyCenter) tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(((ViewGroup) tabs.findViewById(R.id.tabcontent)).getChildAt(0).findViewById(R.id.wallet_relative) != null);
		center.findViewById(R.id.kefu_img).performClick();
		// The support sheet appears through a posted message. While it shows, the tab bar is GONE.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, tabs.findViewById(R.id.tabbar).getVisibility());
		View phone = center.findViewById(android.R.id.content).findViewWithTag(0);
		assertEquals(HSGlobal.getInstance().getCompanyPhone(), ((TextView) phone).getText().toString());
		ViewGroup panel = (ViewGroup) phone.getParent();
		// The panel's last child closes the sheet, and the tab bar comes back.
		panel.getChildAt(panel.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.tabbar).getVisibility());
	}

	@Test
	public void changeAvatarAndNickname() throws Exception {
		String phone = String.format("137%08d", System.nanoTime() % 100000000L);
		int id = post("/SyroTorServer/Register", "PhoneNo", phone, "Passwd", "abc123").getJSONArray("data").getJSONObject(0).getInt("CustomerId");
		logIn(id, phone, "");
		// The local UserDBModel table is emptied and then holds only this account, so the restart
		// check below reads its saved profile.
		new Delete().from(UserDBModel.class).execute();
		UserDBModel user = new UserDBModel();
		user.CustomerId = id;
		user.NickName = phone;
		user.save();
		MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
		Intent toProfile = open(center, R.id.itunes_relative);
		ItunesActivity profile = Robolectric.buildActivity(ItunesActivity.class, toProfile).setup().get();

		profile.findViewById(R.id.touxiang_relative).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		profile.findViewById(android.R.id.content).findViewWithTag(0).performClick();
		ShadowActivity shadow = shadowOf(profile);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Seven bytes beginning like a PNG header are enough, because the test only needs the
		// upload to come back byte for byte.
		byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		Files.write(photo.toPath(), image);
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The head picture name is set once the upload has finished.
		waitFor(() -> !HSGlobal.getInstance().getHeadPic().isEmpty());
		String headPic = HSGlobal.getInstance().getHeadPic();
		// The name is URL encoded before being appended to the Images URL.
		assertArrayEquals(image, new URL("http://wx.example/Images" + URLEncoder.encode(headPic, "utf-8")).openStream().readAllBytes());

		((EditText) profile.findViewById(R.id.nikename_edit)).setText(" ");
		profile.findViewById(R.id.baocun_relative).performClick();
		// A blank nickname is refused with the dialog.
		assertEquals(HSMessages.EMPTY_NICKNAME, dialogMessage());
		((EditText) profile.findViewById(R.id.nikename_edit)).setText("新昵称");
		profile.findViewById(R.id.baocun_relative).performClick();
		waitFor(() -> "新昵称".equals(HSGlobal.getInstance().getNickName()));
		// Read back from the server to show that the new nickname was stored there.
		JSONObject saved = post("/api/LifeServer/GetCustomerData", "checkUserID", String.valueOf(id));
		assertEquals("新昵称", saved.getJSONArray("data").getJSONObject(0).getString("NickName"));

		profile.findViewById(R.id.return_top).performClick();
		// Handing the profile result to MyCenter updates its name. The result intent also carries
		// the new picture as touxiang_img.
		shadowOf(center).receiveResult(toProfile, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals("新昵称", text(center, R.id.username_text));
		assertEquals(headPic, shadow.getResultIntent().getStringExtra("touxiang_img"));
		// a restart shows them too
		logIn(id, phone, "");
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("新昵称", HSGlobal.getInstance().getNickName());
		assertEquals(headPic, HSGlobal.getInstance().getHeadPic());
		// Emptied again so other tests find the table empty.
		new Delete().from(UserDBModel.class).execute();
	}

	@Test
	public void walletAndSpendingHistory() {
		MyPurseActivity wallet = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
		String balance = String.format(Locale.ROOT, "%.2f", OrderApi.balance(1));
		GridView amounts = wallet.findViewById(R.id.chongzhi_gridview);
		waitFor(() -> balance.equals(text(wallet, R.id.yue_text)) && amounts.getAdapter().getCount() == 4);

		wallet.findViewById(R.id.chongzhi_relative).performClick();
		// Recharging with no amount selected only warns.
		assertEquals("请选择充值金额", dialogMessage());
		amounts.performItemClick(null, 3, 3);
		wallet.findViewById(R.id.chongzhi_relative).performClick();
		// With an amount chosen, the tap reaches payment, which shows the not-installed dialog
		// here. The balance stays unchanged.
		assertEquals("未安装微信或微信版本过低，无法充值", dialogMessage());
		assertEquals(balance, String.format(Locale.ROOT, "%.2f", OrderApi.balance(1)));

		Intent toHistory = open(wallet, R.id.mingxi_relative);
		ConSumer_Details history = Robolectric.buildActivity(ConSumer_Details.class, toHistory).setup().get();
		ListView list = history.findViewById(R.id.consumer_listview);
		List<?> records = OrderApi.records(1);
		int total = records.size();
		// The first page of history holds 10 rows.
		waitFor(() -> rows(list) == 10);
		// Position 0 is the header, so position 1 is the first record. It matches the server's
		// last record, since the history lists the newest first.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(((Map<?, ?>) records.get(total - 1)).get("AccountReason"), text(row, R.id.xiaofei_leixing));
		View footer = ((com.syrotor.android.chs.view.XListView.XListView) list).getmFooterView();
		footer.performClick();
		// One footer click brings the remaining records, so the test expects the whole history to
		// fit in two pages.
		waitFor(() -> rows(list) == total);
		footer.performClick();
		// A further click finds nothing left and the footer says so, while the row count stays the
		// same.
		waitFor(() -> "没有更多数据".equals(text(footer, R.id.xlistview_footer_hint_textview)));
		assertEquals(total, rows(list));
	}

	@Test
	public void spendingHistoryIsLoadedAgainAfterAFailure() {
		// User -1 makes the server answer with a user-not-found message, shown as a dialog.
		HSGlobal.getInstance().setUserID(-1);
		ConSumer_Details history = Robolectric.buildActivity(ConSumer_Details.class).setup().get();
		ListView list = history.findViewById(R.id.consumer_listview);
		waitFor(() -> "用户不存在".equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// A pull-down asks for the first page again after the failure.
		pullDown(list);
		waitFor(() -> "用户不存在".equals(dialogMessage()));
		HSGlobal.getInstance().setUserID(1);
		pullDown(list);
		waitFor(() -> rows(list) == 10);
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() {
		ConSumer_Details history = Robolectric.buildActivity(ConSumer_Details.class).setup().get();
		ListView list = history.findViewById(R.id.consumer_listview);
		int total = OrderApi.records(1).size();
		waitFor(() -> rows(list) == 10);
		View footer = ((com.syrotor.android.chs.view.XListView.XListView) list).getmFooterView();
		// The failing footer click must keep the page it asked for, so the retry after switching
		// back loads the second page and reaches the total.
		HSGlobal.getInstance().setUserID(-1);
		footer.performClick();
		waitFor(() -> "用户不存在".equals(dialogMessage()));
		HSGlobal.getInstance().setUserID(1);
		footer.performClick();
		waitFor(() -> rows(list) == total);
	}

	@Test
	public void readAMessage() {
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = messages.findViewById(R.id.message_list);
		// There is no wait, because the 5 messages are in the list right after setup.
		assertEquals(5, rows(list));
		// Position 1 is the first message, after the header.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("五一服务时间调整", text(first, R.id.message_title));
		list.performItemClick(first, 1, 1);
		MessageDetails details = Robolectric.buildActivity(MessageDetails.class, shadowOf(messages).getNextStartedActivity()).setup().get();
		assertEquals("五一服务时间调整", text(details, R.id.txt_message_title));
		assertEquals("2024-04-28 09:00:00", text(details, R.id.txt_message_time));
		assertTrue(text(details, R.id.txt_message_detail).startsWith("五一期间"));
	}

	@Test
	public void share() {
		MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
		HSGlobal.getInstance().setIsCompanyMessage(false);
		// getCompanyMessage is called after the flag is cleared, so the wait ends only when this
		// fetch sets it.
		center.getCompanyMessage();
		waitFor(() -> HSGlobal.getInstance().isCompanyMessage());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open(center, R.id.share_relative)).setup().get();
		String content = HSGlobal.getInstance().getShareContent();
		assertEquals(content, text(share, R.id.share_content));
		Intent chooser = open(share, R.id.share_btn);
		// The share button starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The sent text begins with the share content, and more may follow it.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(content));
	}

	/** Clicks the view and gives the intent of the screen it starts. */
	private static Intent open(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		// Searches from the content view, so ids are found anywhere on the screen.
		return text(activity.findViewById(android.R.id.content), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void pullDown(ListView list) {
		long now = SystemClock.uptimeMillis();
		// The down at y 10, the move to y 600 after 100 ms and the up after 200 ms make a downward
		// drag of 590 pixels, used as a pull to refresh.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** The list's rows, less the header and footer. */
	private static int rows(ListView list) {
		// Returns 0 while there is no adapter. For example, 10 records with one header and one
		// footer give a count of 12 and return 10.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static JSONObject post(String path, String... pairs) throws Exception {
		JSONObject request = new JSONObject();
		// Arguments alternate key and value. Two pairs give a JSON object with two fields, all
		// values as strings.
		for (int i = 0; i < pairs.length; i += 2) {
			request.put(pairs[i], pairs[i + 1]);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request.toString().getBytes("UTF-8"));
		}
		// The \A delimiter makes next() return the whole reply body.
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	@Test
	public void aReusedRechargeCellShowsItsBonus() {
		MyPurseActivity wallet = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
		GridView amounts = wallet.findViewById(R.id.chongzhi_gridview);
		waitFor(() -> amounts.getAdapter().getCount() == 4);
		// Position 1 is built by reusing the view made for position 0, as a GridView does when it
		// recycles cells. The reused cell must show the give label and must not centre the amount.
		View cell = amounts.getAdapter().getView(1, amounts.getAdapter().getView(0, null, amounts), amounts);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.give).getVisibility());
		RelativeLayout.LayoutParams amount = (RelativeLayout.LayoutParams) cell.findViewById(R.id.top_up_jine).getLayoutParams();
		// getRules holds 0 for a rule that is not set.
		assertEquals(0, amount.getRules()[RelativeLayout.CENTER_IN_PARENT]);
	}
}
