/*
 * Drives the life circle screens against the stub server: the feed LifeCircleActivity, publishing
 * in LcPublishActivity, one user's posts in MyLifeCircleActivity, and the ImagePagerActivity photo
 * pager. Most tests first publish a post through publishAs with nanoTime in its text, so that
 * row() can find it by PublishDescription among posts left behind by other tests. takePhoto stands
 * in for camera and crop: it answers the action sheet, writes a small PNG wherever each intent
 * asks for output, and returns both results by hand. view() asks the adapter for a new row view on
 * every call, so what a test reads after waitFor matches the adapter's current data. logIn only
 * sets HSGlobal fields, while register creates real accounts over HTTP for tests that need several
 * users.
 */
package com.syrotor.android.chs.lifecircle;

import static com.syrotor.android.chs.TestSupport.dialogMessage;
import static com.syrotor.android.chs.TestSupport.startServer;
import static com.syrotor.android.chs.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.LifeCircle.CommentDetailAdapter;
import com.syrotor.android.chs.LifeCircle.ImagePagerActivity;
import com.syrotor.android.chs.LifeCircle.LcPublishActivity;
import com.syrotor.android.chs.LifeCircle.LifeCircleActivity;
import com.syrotor.android.chs.LifeCircle.LifeCircleAdapter;
import com.syrotor.android.chs.LifeCircle.MyLifeCircleActivity;
import com.syrotor.android.chs.LifeCircle.MyLifeCircleAdapter;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.view.XListView.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(com.syrotor.android.chs.AppTestRunner.class)
public class LifeCircleTest {

	@Before
	public void setUp() {
		startServer();
		// Each test starts as user 1, named 小明. Tests that switch users call logIn again.
		logIn(1, "小明");
	}

	@Test
	public void publishWordsAndTwoPhotosShowsInFeed() throws Exception {
		LifeCircleActivity feed = openFeed();
		// The intent is kept so the publish result can later be handed back to the feed.
		feed.findViewById(R.id.rel1_2).performClick();
		Intent toPublish = shadowOf(feed).getNextStartedActivity();
		LcPublishActivity publish = Robolectric.buildActivity(LcPublishActivity.class, toPublish).setup().get();
		String text = "two photos " + System.nanoTime();
		fillPost(publish, text, 2);
		// With two photos added, the third slot becomes visible as the next place for one.
		assertEquals(View.VISIBLE, publish.findViewById(R.id.pubimg3).getVisibility());
		publish.findViewById(R.id.commitpublish).performClick();
		// The publish screen finishes once the server has accepted the post, so isFinishing marks
		// the upload as done.
		waitFor(publish::isFinishing);

		// Handing the publish result to the feed makes it reload, and the new post then appears.
		shadowOf(feed).receiveResult(toPublish, shadowOf(publish).getResultCode(), null);
		waitFor(() -> row(feed, text) >= 0);
		Hashtable<String, Object> post = adapter(feed).getDataList().get(row(feed, text));
		// SharedPictures holds a JSON array as a string. Each entry's ImgURL is a path under the
		// server's Images folder.
		com.alibaba.fastjson.JSONArray pictures = JSON.parseArray(post.get("SharedPictures").toString());
		assertEquals(2, pictures.size());
		byte[] served = get("http://wx.service.example/Images" + pictures.getJSONObject(1).getString("ImgURL"));
		// The server must serve exactly the bytes of Lctemp2.jpg from the publish screen's cache
		// folder.
		assertArrayEquals(Files.readAllBytes(new File(publish.getCacheDir(), "Lctemp2.jpg").toPath()), served);
	}

	@Test
	public void publishWithNothingWarns() {
		LcPublishActivity publish = Robolectric.buildActivity(LcPublishActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.txtcomment)).setText("   ");
		publish.findViewById(R.id.commitpublish).performClick();
		// Whitespace alone with no photos counts as empty. The warning dialog shows and the screen
		// stays open.
		assertEquals(HSMessages.EMPTY_PUBLISH, dialogMessage());
		assertFalse(publish.isFinishing());
	}

	@Test
	public void likeAndUnlike() throws Exception {
		String text = publishAs("like me " + System.nanoTime(), 0);
		LifeCircleActivity feed = openFeed();
		Hashtable<String, Object> post = adapter(feed).getDataList().get(row(feed, text));
		view(feed, text).findViewById(R.id.praise).performClick();
		assertEquals("0", post.get("IsPraisedByMyself")); // the tap does not wait for the server on the main thread
		// The flag turns "1" only after the server has answered.
		waitFor(() -> "1".equals(post.get("IsPraisedByMyself")));
		// The row is built again from the updated data, so the count text now reads one liker.
		assertEquals("1人觉得赞", ((TextView) view(feed, text).findViewById(R.id.praiseCount)).getText().toString());
		// Tapping praise_container on a liked post takes the like back, and PraiseAmount returns
		// to the Integer 0.
		view(feed, text).findViewById(R.id.praise_container).performClick();
		waitFor(() -> "0".equals(post.get("IsPraisedByMyself")));
		assertEquals(0, post.get("PraiseAmount"));
	}

	@Test
	public void likeInOneUsersPostsOffTheMainThread() throws Exception {
		String text = publishAs("like mine " + System.nanoTime(), 0);
		LifeCircleActivity feed = openFeed();
		view(feed, text).findViewById(R.id.detailusername).performClick();
		MyLifeCircleActivity mine = Robolectric.buildActivity(MyLifeCircleActivity.class,
				shadowOf(feed).getNextStartedActivity()).setup().get();
		ListView list = mine.findViewById(R.id.lv_mylcdetail);
		// The list wraps its adapter in a HeaderViewListAdapter because of its header and footer
		// views, so the posts adapter is unwrapped.
		MyLifeCircleAdapter posts = (MyLifeCircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> posts.getCount() > 0);
		// Row 0 is expected to be the post just published by user 1, the newest of that user's
		// posts.
		Hashtable<String, Object> post = posts.getDataList().get(0);
		posts.getView(0, null, list).findViewById(R.id.praise).performClick();
		assertEquals("0", post.get("IsPraisedByMyself"));
		waitFor(() -> "1".equals(post.get("IsPraisedByMyself")));
		assertEquals(text, post.get("PublishDescription"));
	}

	@Test
	public void commentAndReply() throws Exception {
		// Comments are shown as nickname：text, so the commenter is a freshly registered user named
		// 楼下.
		logIn(register("楼下"), "楼下");
		String text = publishAs("comment me " + System.nanoTime(), 0);
		LifeCircleActivity feed = openFeed();
		view(feed, text).findViewById(R.id.comment).performClick();
		send(feed, "好看");
		waitFor(() -> comments(feed, text).contains("楼下：好看"));

		logIn(register("邻居"), "邻居");
		LifeCircleActivity otherFeed = openFeed();
		ListView commentList = (ListView) view(otherFeed, text).findViewById(R.id.commentlv);
		// Tapping an existing comment makes the next send a reply to that comment's author, shown
		// as 邻居回复楼下：谢谢.
		commentList.getAdapter().getView(0, null, commentList).findViewById(R.id.commentdetails).performClick();
		send(otherFeed, "谢谢");
		waitFor(() -> comments(otherFeed, text).contains("邻居回复楼下：谢谢"));
		// A newly opened feed also shows the reply, so it was stored by the server and not only
		// added to the local list.
		assertTrue(comments(openFeed(), text).contains("邻居回复楼下：谢谢"));
	}

	@Test
	public void deleteOwnPost() throws Exception {
		String text = publishAs("delete me " + System.nanoTime(), 0);
		LifeCircleActivity feed = openFeed();
		view(feed, text).findViewById(R.id.deletedetail).performClick();
		// Deleting asks first through a SweetAlertDialog, and the delete is sent from its confirm
		// button.
		SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		waitFor(() -> row(feed, text) < 0);
		// A fresh feed confirms that the server dropped the post.
		assertTrue(row(openFeed(), text) < 0);
	}

	@Test
	public void changeBanner() throws Exception {
		LifeCircleActivity feed = openFeed();
		// Cleared first, so the wait below ends only when the new banner file name has been set.
		HSGlobal.getInstance().setBackGroundPic("");
		feed.findViewById(R.id.banner_id).performClick();
		File cropped = takePhoto(feed);
		waitFor(() -> !HSGlobal.getInstance().getBackGroundPic().isEmpty());
		// The stored name is appended to the Images URL, and the served bytes are compared with
		// the cropped file.
		byte[] served = get("http://wx.lifecircle.example/Images/" + HSGlobal.getInstance().getBackGroundPic());
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), served);
	}

	@Test
	public void openOneUsersPosts() throws Exception {
		// The post is made as 楼上, then the viewer switches back to 小明, so tapping the name must
		// open 楼上's posts and not the viewer's own.
		logIn(register("楼上"), "楼上");
		String text = publishAs("upstairs " + System.nanoTime(), 0);
		logIn(1, "小明");
		LifeCircleActivity feed = openFeed();
		view(feed, text).findViewById(R.id.detailusername).performClick();
		Intent intent = shadowOf(feed).getNextStartedActivity();
		assertEquals(MyLifeCircleActivity.class.getName(), intent.getComponent().getClassName());
		MyLifeCircleActivity mine = Robolectric.buildActivity(MyLifeCircleActivity.class, intent).setup().get();
		ListView list = mine.findViewById(R.id.lv_mylcdetail);
		List<Hashtable<String, Object>> posts = ((MyLifeCircleAdapter)
				((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getDataList();
		waitFor(() -> posts.size() > 0 && "楼上".equals(((TextView) mine.findViewById(R.id.username)).getText().toString()));
		// The new account has exactly this one post.
		assertEquals(1, posts.size());
		assertEquals(text, posts.get(0).get("PublishDescription"));
	}

	@Test
	public void loadsMoreUnderTheFeedAndOneUsersPosts() throws Exception {
		logIn(register("八条"), "八条");
		// The first post published ends up the oldest of the 8 posts by this user.
		String eighth = publishAs("eighth " + System.nanoTime(), 0);
		for (int i = 1; i < 8; i++) {
			publishAs("newer " + i + " " + System.nanoTime(), 0);
		}
		LifeCircleActivity feed = openFeed();
		// The eight newer posts push the oldest one past the feed's first page.
		assertEquals(-1, row(feed, eighth));
		loadMore(feed.findViewById(R.id.lv_lcdetail));
		waitFor(() -> row(feed, eighth) >= 0);

		view(feed, eighth).findViewById(R.id.detailusername).performClick();
		MyLifeCircleActivity mine = Robolectric.buildActivity(MyLifeCircleActivity.class,
				shadowOf(feed).getNextStartedActivity()).setup().get();
		XListView list = mine.findViewById(R.id.lv_mylcdetail);
		List<Hashtable<String, Object>> posts = ((MyLifeCircleAdapter)
				((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getDataList();
		// One user's posts load 5 at a time: 5 first, then the other 3 after one footer click,
		// with the oldest last at index 7.
		waitFor(() -> posts.size() == 5);
		loadMore(list);
		waitFor(() -> posts.size() == 8);
		assertEquals(eighth, posts.get(7).get("PublishDescription"));
	}

	/** Taps the list's footer, which must show. */
	private static void loadMore(XListView list) {
		// The footer content is checked to be shown first, so the test fails here rather than
		// clicking a footer that cannot load more.
		assertEquals(View.VISIBLE, list.getmFooterView().findViewById(R.id.xlistview_footer_content).getVisibility());
		list.getmFooterView().performClick();
	}

	@Test
	public void pageThroughPhotos() throws Exception {
		String text = publishAs("four photos " + System.nanoTime(), 4);
		LifeCircleActivity feed = openFeed();
		view(feed, text).findViewById(R.id.ivId4).performClick();
		Intent intent = shadowOf(feed).getNextStartedActivity();
		// ivId4 is the third image in the row, so it sends image_index 2 and the pager labels it
		// 3/4.
		assertEquals(2, intent.getIntExtra("image_index", -1));
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		TextView indicator = pager.findViewById(R.id.indicator);
		assertEquals("3/4", indicator.getText().toString());
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(3);
		// The indicator follows page changes, so index 3 reads 4/4.
		assertEquals("4/4", indicator.getText().toString());
	}

	// ---- helpers ----

	private static void logIn(int id, String nickName) {
		HSGlobal user = HSGlobal.getInstance();
		user.setUserID(id);
		user.setNickName(nickName);
		// Head and background pictures are cleared on every login. changeBanner relies on the
		// background being empty.
		user.setHeadPic("");
		user.setBackGroundPic("");
		user.setLogin_flae(1);
	}

	/** A new account through the server's registration call; gives its CustomerId. */
	private static int register(String nickName) throws Exception {
		// floorMod keeps the remainder non-negative, so the number is 139 plus eight digits. For
		// example, nanoTime 1234567890123 gives 13967890123.
		String phone = String.format("139%08d", Math.floorMod(System.nanoTime(), 100000000L));
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/SyroTorServer/Register").openConnection();
		c.setDoOutput(true);
		// The nickname is URL encoded because it is sent in a form-encoded body.
		c.getOutputStream().write(("PhoneNo=" + phone + "&Passwd=123456&NickName="
				+ java.net.URLEncoder.encode(nickName, "UTF-8")).getBytes("UTF-8"));
		// The CustomerId is read from the first element of the reply's data array.
		return JSON.parseObject(new String(read(c.getInputStream()), "UTF-8"))
				.getJSONArray("data").getJSONObject(0).getIntValue("CustomerId");
	}

	private static String publishAs(String text, int photos) throws Exception {
		LcPublishActivity publish = Robolectric.buildActivity(LcPublishActivity.class).setup().get();
		fillPost(publish, text, photos);
		publish.findViewById(R.id.commitpublish).performClick();
		waitFor(publish::isFinishing);
		return text;
	}

	private static void fillPost(LcPublishActivity publish, String text, int photos) throws Exception {
		((EditText) publish.findViewById(R.id.txtcomment)).setText(text);
		int[] slots = {R.id.pubimg1, R.id.pubimg2, R.id.pubimg3, R.id.pubimg4};
		// Photos fill the four slots in order, starting with pubimg1.
		for (int i = 0; i < photos; i++) {
			publish.findViewById(slots[i]).performClick();
			takePhoto(publish);
		}
	}

	/** Answers the open action sheet with "拍照", then the camera and the crop; gives the cropped file. */
	private static File takePhoto(Activity activity) throws Exception {
		// The action sheet appears through a posted message, so the looper is idled before looking
		// for it.
		shadowOf(Looper.getMainLooper()).idle();
		// findViewWithTag(0) searches the whole content view, which holds the sheet's option
		// tagged 0.
		activity.findViewById(android.R.id.content).findViewWithTag(0).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		// The camera is asked to write to its EXTRA_OUTPUT Uri, so the fake photo is placed there
		// before RESULT_OK is returned.
		writeImage((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The camera result makes the screen start a crop request, which is read next.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeImage(output);
		// The crop result also carries the output Uri back as an extra.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		return new File(output.getPath());
	}

	private static void writeImage(Uri uri) throws Exception {
		File file = new File(uri.getPath());
		// Parent folders are created because the output path may lie in a folder that does not
		// exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 PNG is enough to give a decodable image.
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static LifeCircleActivity openFeed() {
		LifeCircleActivity feed = Robolectric.buildActivity(LifeCircleActivity.class).setup().get();
		// Waits for at least one post, so the adapter is filled before rows are searched.
		waitFor(() -> adapter(feed).getCount() > 0);
		return feed;
	}

	private static LifeCircleAdapter adapter(LifeCircleActivity feed) {
		ListView list = feed.findViewById(R.id.lv_lcdetail);
		// The feed list also wraps its adapter for the XListView header and footer.
		return (LifeCircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int row(LifeCircleActivity feed, String text) {
		List<Hashtable<String, Object>> posts = adapter(feed).getDataList();
		for (int i = 0; i < posts.size(); i++) {
			if (text.equals(posts.get(i).get("PublishDescription"))) {
				return i;
			}
		}
		// Returns -1 when no post has that text. The loadMore test checks for this before more
		// pages arrive.
		return -1;
	}

	/** The post's row as the list draws it. */
	private static View view(LifeCircleActivity feed, String text) {
		return adapter(feed).getView(row(feed, text), null, (ListView) feed.findViewById(R.id.lv_lcdetail));
	}

	private static List<String> comments(LifeCircleActivity feed, String text) {
		// Each post row has its own comment ListView, whose adapter is read directly.
		ListView list = (ListView) view(feed, text).findViewById(R.id.commentlv);
		CommentDetailAdapter comments = (CommentDetailAdapter) list.getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < comments.getCount(); i++) {
			// Collects each comment's text as its row view renders it.
			shown.add(((TextView) comments.getView(i, null, list).findViewById(R.id.comments)).getText().toString());
		}
		return shown;
	}

	private static void send(Activity activity, String words) {
		((EditText) activity.findViewById(R.id.messageEditText)).setText(words);
		activity.findViewById(R.id.sendButton).performClick();
	}

	private static byte[] get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	private static byte[] read(InputStream in) throws Exception {
		try (InputStream input = in) {
			return input.readAllBytes();
		}
	}
}
