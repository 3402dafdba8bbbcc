/*
 * Exercises the life home screen LifeActivity, the category page LaundryActivity, AdActivity and
 * JSONUtil against the stub server, as user 1. LifeActivity fills two grids and a list from the
 * server, and taps on them start LaundryActivity with CategoryID and CategoryName extras; open()
 * builds that page directly from the same extras. Two tests change the stub server's shared data
 * in place and undo the change in finally, so later tests see the seeded data again. text() reads
 * a TextView's text on a category page.
 */
package com.syrotor.android.chs.life;

import static com.syrotor.android.chs.TestSupport.dialogMessage;
import static com.syrotor.android.chs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.TestSupport;
import com.syrotor.android.chs.bean.LaundryBean2;
import com.syrotor.android.chs.innjiaproject.WelfareActivity;
import com.syrotor.android.chs.login.LoginActivity;
import com.syrotor.android.chs.service.HSGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.OrdersApi;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class LifeTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		HSGlobal.getInstance().setUserID(1);
		HSGlobal.getInstance().setLogin_flae(1);
	}

	@Test
	public void browseTheHomeAndOpenACategory() {
		LifeActivity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
		GridView categories = (GridView) life.findViewById(R.id.gv_service);
		GridView more = (GridView) life.findViewById(R.id.gv_serviceSubclass);
		ListView recommended = (ListView) life.findViewById(R.id.lv_recommendationService);
		// All three views fill in independently, so the wait covers them together: 6 categories, 1
		// further category and 5 recommendations from the stub data.
		waitFor(() -> categories.getCount() == 6 && more.getCount() == 1 && recommended.getCount() == 5);

		// performItemClick with a null view still calls the item click listener for position 0.
		categories.performItemClick(null, 0, 0);
		Intent category = shadowOf(life).getNextStartedActivity();
		assertEquals(LaundryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("1", category.getStringExtra("CategoryID"));
		assertEquals("洗衣", category.getStringExtra("CategoryName"));
		// The fifth recommendation belongs to category 2, so its page opens with CategoryID "2".
		recommended.performItemClick(null, 4, 4);
		assertEquals("2", shadowOf(life).getNextStartedActivity().getStringExtra("CategoryID"));
		// a category still to come only says so
		more.performItemClick(null, 0, 0);
		assertEquals("请期待...", dialogMessage());

		life.findViewById(R.id.rel7_1).performClick();
		assertEquals(WelfareActivity.class.getName(), shadowOf(life).getNextStartedActivity().getComponent().getClassName());
		// With Login_flae 0 the same tap starts LoginActivity instead of WelfareActivity, so the
		// check happens at click time.
		HSGlobal.getInstance().setLogin_flae(0);
		life.findViewById(R.id.rel7_1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(life).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openAnAd() {
		LifeActivity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
		ViewPager banner = (ViewPager) life.findViewById(R.id.life_ViewPager);
		// The banner's children exist only once its pages are made, so both the adapter and a
		// child are awaited before page 0 is tapped.
		waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		Intent ad = shadowOf(life).getNextStartedActivity();
		assertEquals("http://app.example/Images/ads/1_page.png", ad.getStringExtra("AD_URL"));
		AdActivity page = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
		// AdActivity loads the AD_URL extra into its WebView unchanged.
		assertEquals("http://app.example/Images/ads/1_page.png", shadowOf((WebView) page.findViewById(R.id.web_ad)).getLastLoadedUrl());
	}

	@Test
	public void readACategoryPageWithItsReviewsAndCoupons() {
		LaundryActivity page = open("1");
		TextView reviews = (TextView) page.findViewById(R.id.txt13);
		ListView reviewList = (ListView) page.findViewById(R.id.lv_comment);
		// The header reports all 6 reviews while the list shows 5, the first page. txt4 and title
		// fill in separately, so they are awaited in the same condition.
		waitFor(() -> "共6条评论".equals(reviews.getText().toString()) && reviewList.getCount() == 5
				&& text(page, R.id.txt4).length() > 0 && "洗衣".equals(text(page, R.id.title)));
		assertEquals("￥8起", text(page, R.id.txt1));
		// Each offer sits on its own line, joined by a newline.
		assertEquals("满100减10\n满200减30", text(page, R.id.txt4));
		// The notice is loaded into a WebView as HTML data. The test checks that it points at the
		// category image on the host named by the chs.fixedHost system property.
		String notice = shadowOf((WebView) page.findViewById(R.id.img6)).getLastLoadData().data;
		assertTrue(notice, notice.contains("//" + System.getProperty("chs.fixedHost") + "/Images/category/1_notice.png"));

		// pulling up loads the next page of reviews
		page.onFooterRefresh((PullToRefreshView) page.findViewById(R.id.main_pull_refresh_view));
		// The footer refresh runs after a delay, so 3 seconds of main looper time pass before
		// waiting for the sixth review, the only one on the second page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> reviewList.getCount() == 6);
	}

	@Test
	public void aCategoryWithoutOffersHidesThem() {
		LaundryActivity page = open("3");
		// Category 3 has no reviews and no offers, so both the offer row rel4 and txt4 are set to
		// GONE.
		waitFor(() -> "共0条评论".equals(text(page, R.id.txt13)) && page.findViewById(R.id.rel4).getVisibility() == View.GONE);
		assertEquals(View.GONE, page.findViewById(R.id.txt4).getVisibility());
	}

	@Test
	public void theBannerStopsTurningWhenTheScreenCloses() {
		ActivityController<LifeActivity> life = Robolectric.buildActivity(LifeActivity.class).setup();
		ViewPager banner = (ViewPager) life.get().findViewById(R.id.life_ViewPager);
		waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
		life.pause().stop().destroy();
		// Four seconds after destroy, a banner that kept turning would no longer be on page 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, banner.getCurrentItem());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aRecommendationWithoutAFieldIsSkipped() throws Exception {
		// the stub's seed is read through its own class loader's JSON classes, as plain maps
		List<?> goods = (List<?>) StubServer.class.getMethod("seedArray", String.class).invoke(StubServer.start(80), "goods");
		// The stub server runs in its own class loader, so seedArray is called by reflection and
		// its rows come back as plain maps. Removing BaseFav from the first row changes the data
		// the server serves.
		Map<String, Object> first = (Map<String, Object>) goods.get(0);
		Object fav = first.remove("BaseFav");
		try {
			LifeActivity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
			ListView recommended = (ListView) life.findViewById(R.id.lv_recommendationService);
			// Only 4 of the 5 recommendations show: the row without BaseFav is dropped and the
			// rest of the list still loads.
			waitFor(() -> recommended.getCount() == 4);
		} finally {
			// Put back in finally so later tests see all five, even if the wait fails.
			first.put("BaseFav", fav);
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aReviewWithoutAReplyFieldIsSkipped() throws Exception {
		// The review is parsed with the JSON class from the stub server's own loader, so it has
		// the type the server's evaluations list holds. It goes to the front of the category 2
		// reviews.
		Object review = OrdersApi.class.getClassLoader().loadClass("com.alibaba.fastjson.JSON").getMethod("parseObject", String.class)
				.invoke(null, "{CategoryID:2,NickName:'小李',CommentRank:5,Comment:'好',CommentPic1:'',CommentPic2:'',CommentPic3:'',SerRemark:''}");
		((List<Object>) (List<?>) OrdersApi.evaluations).add(0, review);
		try {
			LaundryActivity page = open("2");
			ListView reviewList = (ListView) page.findViewById(R.id.lv_comment);
			// the other reviews of the category (other tests add some) are all shown, the broken one not
			waitFor(() -> reviewList.getCount() > 0);
			// The header counts the broken review but the list leaves it out, so the header total
			// is the row count plus one. With 3 rows shown the header reads 共4条评论.
			assertEquals("共" + (reviewList.getCount() + 1) + "条评论", text(page, R.id.txt13));
		} finally {
			// Removed by identity in finally, so the shared list returns to its earlier state
			// whatever the outcome.
			OrdersApi.evaluations.remove(review);
		}
	}

	@Test
	public void jsonUtilKeepsTheItems() {
		// The input uses unquoted keys and single quotes. The test checks that the single data
		// item and its SupplyName come through.
		LaundryBean2 bean = JSONUtil.getLaundryBean("{isSuccessful:true,errMessage:'',warningMessage:'',totalDataCount:1,data:[{CategoryName:'洗衣',"
				+ "FlgTime:1,ServiceFee:5,noServiceFee:39,CategoryID:1,TimeStart:'08:00',TimeEnd:'20:00',SupplyCode:'S-XY-01',SupplyID:1,SupplyName:'干洗店'}]}");
		assertEquals(1, bean.getData().size());
		assertEquals("干洗店", bean.getData().get(0).getSupplyName());
	}

	private static LaundryActivity open(String categoryId) {
		// CategoryName is empty, so the title on the page has to come from the server, as
		// readACategoryPageWithItsReviewsAndCoupons shows by waiting for 洗衣.
		Intent intent = new Intent().putExtra("CategoryID", categoryId).putExtra("CategoryName", "");
		return Robolectric.buildActivity(LaundryActivity.class, intent).setup().get();
	}

	private static String text(LaundryActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
