package com.syrotor.android.chs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.helper.com.baoyz.ActionSheet;
import com.syrotor.android.chs.life.PullToRefreshView;
import com.syrotor.android.chs.view.XListView.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The shared widgets on their own: the gestures and switches the screens rely on. */
@RunWith(AppTestRunner.class)
public class WidgetsTest {
	private final List<String> log = new ArrayList<>();
	private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

	private static void drag(View v, int... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, ys[i], 0));
		}
	}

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
		assertEquals("[]", log.toString());
		TextView hint = (TextView) lv.getmFooterView().findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals("没有更多数据", hint.getText().toString());

		lv.setPullLoadEnable2(true);
		lv.getmFooterView().performClick();
		lv.getmFooterView().performClick(); // still loading: ignored
		lv.stopLoadMore();
		shadowOf(Looper.getMainLooper()).idle();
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
		button(content, "从相册选择").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(button(content, "取消"));

		ActionSheet.createBuilder(activity, activity.getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照").setListener(listener).show();
		shadowOf(Looper.getMainLooper()).idle();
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
		drag(view, 300, 200, 0, 0);
		drag(view, 10, 100, 300, 300);
		assertEquals("[header]", log.toString());
		view.onHeaderRefreshComplete("更新于:now");
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(0, view.getScrollY());
	}
}
