/*
 * Robolectric tests that drive the order evaluation screen against the stub server. setUp
 * registers a fresh user, marks it logged in through HSGlobal and seeds one order. openEvaluation
 * reaches that order through the order list and starts OrderEvaluation with the intent the list
 * produces. The tests tap stars, type words, feed made-up camera and crop results, and submit.
 * They then check three places: the stub server's stored evaluation through stored(), the
 * category's review list, and the order list.
 */
package com.syrotor.android.chs.orders;

import static com.syrotor.android.chs.TestSupport.dialogMessage;
import static com.syrotor.android.chs.TestSupport.waitFor;
import static com.syrotor.android.chs.orders.OrdersTest.button;
import static com.syrotor.android.chs.orders.OrdersTest.freshUser;
import static com.syrotor.android.chs.orders.OrdersTest.open;
import static com.syrotor.android.chs.orders.OrdersTest.openList;
import static com.syrotor.android.chs.orders.OrdersTest.order;
import static com.syrotor.android.chs.orders.OrdersTest.row;
import static com.syrotor.android.chs.orders.OrdersTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.TestSupport;
import com.syrotor.android.chs.innjiaproject.EvaluateYesActivity;
import com.syrotor.android.chs.innjiaproject.IndentActivity;
import com.syrotor.android.chs.innjiaproject.MyCenter;
import com.syrotor.android.chs.innjiaproject.OrderEvaluation;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.view.XListView.XListView;

import org.junit.Before;
import com.syrotor.android.chs.life.LaundryActivity;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.OrdersApi;

@RunWith(AppTestRunner.class)
public class OrderEvaluationTest {

	/**
	 * Customer id from the stub server's registration; each test gets a new one, so lists hold
	 * only this test's order.
	 */
	int user;
	/**
	 * Number returned by order(); stored() matches evaluations by it and openEvaluation checks the
	 * evaluate intent against it.
	 */
	String orderNo;

	@Before
	public void setUp() throws Exception {
		// The server must be up before freshUser posts its registration to it.
		TestSupport.startServer();
		user = freshUser();
		HSGlobal.getInstance().setUserID(user);
		HSGlobal.getInstance().setLogin_flae(1);
		// State 2 puts the order in the list that openList(4) shows as completefragment_lv, which
		// openEvaluation waits on; category 2 is what the stored review and the LaundryActivity
		// intent below expect.
		orderNo = order(user, 2, 2, 6);
	}

	@Test
	public void evaluateWithRankWordsAndPhoto() throws Exception {
		OrderEvaluation evaluation = openEvaluation();
		evaluation.findViewById(R.id.star_4).performClick();
		// the fourth star and those left of it are filled, the fifth stays empty
		assertEquals(R.mipmap.star_pick, starPicture(evaluation, R.id.star_4_img));
		// starPicture compares the resource each star's drawable was built from, so star_pick and
		// ic_star_pick tell filled from unfilled.
		assertEquals(R.mipmap.ic_star_pick, starPicture(evaluation, R.id.star_5_img));
		((EditText) evaluation.findViewById(R.id.commentinfo)).setText("洗得很干净");
		evaluation.findViewById(R.id.flat_pattern1).performClick();
		// Running the main looper's pending work makes the photo button exist before button()
		// searches the content view for it.
		shadowOf(Looper.getMainLooper()).idle();
		button(evaluation.findViewById(android.R.id.content), "拍照").performClick();
		Intent camera = shadowOf(evaluation).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A real PNG is written to the output path the camera intent names before the result is
		// delivered.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(evaluation).receiveResult(camera, Activity.RESULT_OK, null);
		// Delivering the camera result leads the screen to start a crop request, read here as the
		// next activity for result.
		ShadowActivity.IntentForResult crop = shadowOf(evaluation).getNextStartedActivityForResult();
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(cropped.getPath()));
		shadowOf(evaluation).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
		// With one photo in place, the second photo slot becomes visible.
		assertEquals(View.VISIBLE, evaluation.findViewById(R.id.flat_pattern2).getVisibility());

		// Drops any queued intents, so the one read after submitting comes from the submit itself.
		shadowOf(evaluation).clearNextStartedActivities();
		evaluation.findViewById(R.id.update_acknowledge_share).performClick();
		// the screen tells of the upload for a second, then goes to my centre
		waitFor(() -> {
			// Each poll advances the paused main looper's clock by 100 ms, so about ten polls
			// cover the one-second delay before the screen finishes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return evaluation.isFinishing();
		});
		assertEquals(MyCenter.class.getName(), shadowOf(evaluation).getNextStartedActivity().getComponent().getClassName());

		Map<?, ?> review = stored();
		assertEquals(2, review.get("CategoryID"));
		// Rank 4 comes from tapping star_4 above.
		assertEquals(4, review.get("CommentRank"));
		assertEquals("洗得很干净", review.get("Comment"));
		assertTrue(String.valueOf(review.get("CommentPic1")).startsWith("/upload/"));
		// Only one photo was added, so the second picture field is empty.
		assertEquals("", review.get("CommentPic2"));
		// and it is the newest of the category's reviews
		Intent category = new Intent().putExtra("CategoryID", "2").putExtra("CategoryName", "保洁");
		LaundryActivity page = Robolectric.buildActivity(LaundryActivity.class, category).setup().get();
		ListView reviews = (ListView) page.findViewById(R.id.lv_comment);
		waitFor(() -> reviews.getCount() > 0);
		View first = reviews.getAdapter().getView(0, null, reviews);
		assertEquals("洗得很干净", ((TextView) first.findViewById(R.id.txt_comment)).getText().toString());
		// the order has moved on to completed
		IndentActivity indent = openList(0);
		XListView all = (XListView) indent.findViewById(R.id.allfragment_lv);
		waitFor(() -> rows(all) == 1);
		assertEquals(EvaluateYesActivity.class.getName(), open(indent, all, 0).getComponent().getClassName());
	}

	@Test
	public void evaluationWithoutWords() {
		OrderEvaluation evaluation = openEvaluation();
		evaluation.findViewById(R.id.star_5).performClick();
		evaluation.findViewById(R.id.update_acknowledge_share).performClick();
		// A rank alone is refused: the dialog asks for the comment, and stored() finds nothing for
		// this order.
		assertEquals("请输入评价内容", dialogMessage());
		assertNull(stored());
	}

	/** Opens the evaluation from the evaluate button of the order's row among the orders to evaluate. */
	private OrderEvaluation openEvaluation() {
		IndentActivity indent = openList(4);
		XListView served = (XListView) indent.findViewById(R.id.completefragment_lv);
		waitFor(() -> rows(served) == 1);
		((ViewGroup) row(served, 0).findViewById(R.id.myorders_container)).getChildAt(1).performClick();
		// The evaluate button is the second child of the row's myorders_container, tapped just
		// above; its intent must carry this test's order number.
		Intent intent = shadowOf(indent).getNextStartedActivity();
		assertEquals(orderNo, intent.getStringExtra("OrderNo"));
		return Robolectric.buildActivity(OrderEvaluation.class, intent).setup().get();
	}

	/** The stub server's evaluation of the order, or null. */
	private Map<?, ?> stored() {
		// Linear scan of every stored evaluation; the first whose OrderNo matches wins, and null
		// means the server has none for this order.
		for (Object evaluation : (List<?>) OrdersApi.evaluations) {
			if (orderNo.equals(((Map<?, ?>) evaluation).get("OrderNo"))) {
				return (Map<?, ?>) evaluation;
			}
		}
		return null;
	}

	private static File photo(File file) throws Exception {
		// A 40 by 40 solid blue bitmap is enough for the screen to load as a picture.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// The stream is closed before returning, so the file is complete when the result that
		// points to it is delivered.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static int starPicture(Activity screen, int id) {
		// Reads, through the Robolectric shadow, which resource id the ImageView's drawable was
		// created from.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
