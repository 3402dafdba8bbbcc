/*
 * Robolectric tests of shared widgets on their own, hosted by a BaseActivity: the list footer and
 * pull to refresh, the action sheet, the pull-to-refresh container, the payment key pad, the
 * coupon list, the image scale animation and the pager's timer. Listeners append short strings to
 * log and most tests compare the whole log at the end, so both which callbacks fire and their
 * order are checked. Idling the main looper runs what the widgets post, such as animations, before
 * the asserts.
 */
package com.syrotor.android.chs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.syrotor.android.chs.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.bean.FavorableBean;
import com.syrotor.android.chs.helper.com.baoyz.ActionSheet;
import com.syrotor.android.chs.life.PullToRefreshView;
import com.syrotor.android.chs.scaleimage.CustomImageView;
import com.syrotor.android.chs.scaleimage.ScaleImage;
import com.syrotor.android.chs.view.InputPassWord;
import com.syrotor.android.chs.view.LaundryFavorableView;
import com.syrotor.android.chs.view.LaundryViewPager;
import com.syrotor.android.chs.view.XListView.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The shared widgets on their own: the gestures and switches the screens rely on. */
@RunWith(AppTestRunner.class)
public class WidgetsTest {
	private final List<String> log = new ArrayList<>();
	private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

	private static void drag(View v, int... ys) {
		// All events share one time and x = 10; the first y is a down, the last an up and any
		// between are moves, so (10, 300, 400, 400) presses at 10 and lifts at 400.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, ys[i], 0));
		}
	}

	/**
	 * Depth-first search for a Button whose text equals text exactly; gives the first found or
	 * null.
	 */
	private static Button button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) return b;
		}
		return null;
	}

	@Test
	public void xListViewLoadsMoreOnlyWhenEnabledAndRefreshesOnPull() {
		XListView lv = new XListView(activity);
		activity.setContentView(lv);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() { log.add("refresh"); }
			public void onLoadMore() { log.add("more"); }
		});
		lv.setPullLoadEnable(true);
		lv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
		lv.setPullLoadEnable2(false);
		lv.getmFooterView().setfooterText("没有更多数据");
		lv.getmFooterView().performClick();
		// setPullLoadEnable2(false) turned load more off, so the footer click reaches no listener.
		assertEquals("[]", log.toString());
		TextView hint = (TextView) lv.getmFooterView().findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals("没有更多数据", hint.getText().toString());

		lv.setPullLoadEnable2(true);
		// With load more on again, this first click reports more and starts loading.
		lv.getmFooterView().performClick();
		lv.getmFooterView().performClick(); // still loading: ignored
		lv.stopLoadMore();
		shadowOf(Looper.getMainLooper()).idle();
		// A downward drag from 10 to 400 pulls the list's header, which reports refresh.
		drag(lv, 10, 300, 400, 400);
		assertEquals("[more, refresh]", log.toString());
	}

	@Test
	public void actionSheetReportsTheButtonThenDismisses() {
		activity.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
			public void onDismiss(ActionSheet sheet, boolean isCancel) { log.add("dismiss " + isCancel); }
			public void onOtherButtonClick(ActionSheet sheet, int index) { log.add("click " + index); }
		};
		View content = activity.findViewById(android.R.id.content);
		ActionSheet.createBuilder(activity, activity.getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册选择").setCancelableOnTouchOutside(true).setListener(listener).show();
		shadowOf(Looper.getMainLooper()).idle();
		// The second of the other buttons, so its index is 1; the sheet then closes with isCancel
		// false.
		button(content, "从相册选择").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(button(content, "取消"));

		ActionSheet.createBuilder(activity, activity.getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照").setListener(listener).show();
		shadowOf(Looper.getMainLooper()).idle();
		// Back cancels the second sheet: it logs dismiss true and no click.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[click 1, dismiss false, dismiss true]", log.toString());
		assertNull(button(content, "取消"));
	}

	@Test
	public void pullToRefreshViewPullsOnlyTheEndsWithAListener() {
		PullToRefreshView view = new PullToRefreshView(activity);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(new TextView(activity));
		view.addView(scroll);
		activity.setContentView(view);
		view.setOnHeaderRefreshListener(v -> log.add("header"));
		shadowOf(Looper.getMainLooper()).idle();
		// An upward drag from 300 to 0 pulls the bottom end, which has no listener, so nothing is
		// logged.
		drag(view, 300, 200, 0, 0);
		// A downward drag from 10 to 300 pulls the header, which reports once.
		drag(view, 10, 100, 300, 300);
		assertEquals("[header]", log.toString());
		view.onHeaderRefreshComplete("更新于:now");
		// One second lets the header slide back, after which the view is scrolled to 0 again.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(0, view.getScrollY());
	}

	@Test
	public void payPadDeleteTakesTheLastDigit() {
		InputPassWord pad = new InputPassWord(activity);
		pad.setOnInputPWListener(new InputPassWord.OnInputPWListener() {
			public void onInputOver(String password) { log.add(password); }
			public void onForget() { }
			public void onClosed() { }
		});
		// Keys one, two, one, then delete, which takes the second one back, then four more; the
		// single 123456 in the log shows one report without the deleted digit.
		for (int key : new int[] {R.id.pay_keyboard_one2, R.id.pay_keyboard_two2, R.id.pay_keyboard_one2, R.id.pay_keyboard_del2,
				R.id.pay_keyboard_three2, R.id.pay_keyboard_four2, R.id.pay_keyboard_five2, R.id.pay_keyboard_sex2}) {
			pad.findViewById(key).performClick();
		}
		assertEquals("[123456]", log.toString());
	}

	private static List<FavorableBean> coupons(int... picked) {
		List<FavorableBean> list = new ArrayList<>();
		for (int p : picked) {
			FavorableBean coupon = new FavorableBean();
			coupon.setEnable(true);
			coupon.setXuanZhong(p);
			list.add(coupon);
		}
		return list;
	}

	/**
	 * Joins the flags in order, e.g. a list with only the middle coupon picked gives "010".
	 */
	private static String picks(List<FavorableBean> list) {
		StringBuilder sb = new StringBuilder();
		for (FavorableBean coupon : list) sb.append(coupon.getXuanZhong());
		return sb.toString();
	}

	@Test
	public void favorableViewKeepsOnePickAcrossNewLists() {
		LaundryFavorableView view = new LaundryFavorableView(activity, coupons(0, 1, 0), false);
		view.setOnSelectedChanged((position, list) -> log.add(position + " " + picks(list)));
		view.setJiaZaiShuJuOver();
		view.getChildAt(0).performClick(); // the coupon picked when the list came is let go
		view.getChildAt(2).performClick();
		view.resetDate(coupons(0, 0));
		view.getChildAt(1).performClick();
		// Clicking the first coupon picks it and lets the middle go, "0 100"; the third then takes
		// the pick, "2 001"; in the new unpicked two-coupon list the second gives "1 01".
		assertEquals("[0 100, 2 001, 1 01]", log.toString());
	}

	@Test
	public void scaleImageKeepsThePicturesShape() {
		FrameLayout container = new FrameLayout(activity);
		CustomImageView image = new CustomImageView(activity);
		container.addView(image);
		container.layout(0, 0, 200, 100);
		new ScaleImage(activity, container, image).prepareAndStartAnimation(new View(activity));
		// With the height of 100 as the limit, the square is 100 wide and sits (200 − 100) / 2 =
		// 50 from the left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// the square logo takes the container's height, centred
		assertEquals("100x100 at 50,0", image.getContentWidth() + "x" + image.getContentHeight() + " at " + image.getContentX() + "," + image.getContentY());
	}

	/**
	 * java.util.Timer names its threads "Timer-" and a number, and getAllStackTraces lists only
	 * live threads.
	 */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) timers.add(t);
		return timers;
	}

	@Test
	public void laundryPagerTurnsOnlyWhileShown() {
		FrameLayout host = new FrameLayout(activity);
		activity.setContentView(host);
		Set<Thread> others = timers();
		LaundryViewPager pager = new LaundryViewPager(activity, activity.getSupportFragmentManager(), new ArrayList<>(), null);
		// Timer threads that appeared while the pager was built; iterator().next() below needs at
		// least one.
		Set<Thread> first = timers();
		first.removeAll(others);
		host.addView(pager);
		host.removeView(pager);
		// Taking the pager out of the window must end that timer thread.
		waitFor(() -> !first.iterator().next().isAlive());
		host.addView(pager);
		Set<Thread> again = timers();
		again.removeAll(others);
		host.removeView(pager);
		// The first timer is dead and not listed, so one live timer means attaching again started
		// exactly one.
		assertEquals(1, again.size());
	}
}
