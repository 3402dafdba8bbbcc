/* Part of the stub server: the life circle (posts with their photos, likes, comments and replies,
 * deleting a post) and the user data it shows (banner, GetCustomerData). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class LifeCircleApi {

	/** Posts, newest first; each keeps its CustomerId, text, date, pictures, likers and comments. */
	static final List<JSONObject> posts = new ArrayList<JSONObject>();
	private static final AtomicInteger nextPost = new AtomicInteger(1);
	private static final AtomicInteger nextComment = new AtomicInteger(1);

	private LifeCircleApi() {
	}

	static void register(StubServer server) {
		for (Object o : server.seedArray("lifeCirclePosts")) {
			JSONObject post = (JSONObject) ((JSONObject) o).clone();
			post.put("PublishID", nextPost.getAndIncrement());
			post.put("likers", new JSONArray());
			post.put("PublishComments", new JSONArray());
			posts.add(post);
		}
		server.on("/SyroTorServer/publishInsert", call -> {
			JSONObject user = AccountApi.user(call.getInt("userID"));
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			String text = call.get("Usercomment") == null ? "" : call.get("Usercomment").trim();
			JSONArray pictures = new JSONArray();
			for (int i = 1; i <= 9; i++) {
				byte[] image = call.files.get("img" + i);
				if (image != null && image.length > 0) {
					JSONObject picture = new JSONObject(true);
					picture.put("ImgURL", server.saveImage(image, "lc" + i + ".jpg"));
					pictures.add(picture);
				}
			}
			if (text.isEmpty() && pictures.isEmpty()) {
				return StubServer.fail("请填写内容或添加图片");
			}
			JSONObject post = new JSONObject(true);
			post.put("PublishID", nextPost.getAndIncrement());
			post.put("CustomerId", user.getIntValue("CustomerId"));
			post.put("PublishDescription", text);
			post.put("PublishDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
			post.put("SharedPictures", pictures);
			post.put("likers", new JSONArray());
			post.put("PublishComments", new JSONArray());
			synchronized (posts) {
				posts.add(0, post);
			}
			return StubServer.ok(null);
		});
		// one page of the feed (offset counts pages from 1); checkUserID limits it to one user's posts
		server.on("/api/LifeServer/getsp", call -> {
			int limit = Math.max(call.getInt("limit"), 1);
			int from = (Math.max(call.getInt("offset"), 1) - 1) * limit;
			String only = call.get("checkUserID");
			JSONArray page = new JSONArray();
			int total = 0;
			synchronized (posts) {
				for (JSONObject post : posts) {
					if (only != null && !only.trim().equals(post.getString("CustomerId"))) {
						continue;
					}
					if (total >= from && total < from + limit) {
						page.add(view(post, call.getInt("userID")));
					}
					total++;
				}
			}
			return StubServer.ok(page, total);
		});
		// likes or unlikes; data tells whether the caller likes the post now
		server.on("/api/LifeServer/praise", call -> {
			JSONObject post = post(call.get("PublishID"));
			if (post == null) {
				return StubServer.fail("该动态已删除");
			}
			if (AccountApi.user(call.getInt("userID")) == null) {
				return StubServer.fail("用户不存在");
			}
			synchronized (post) {
				JSONArray likers = post.getJSONArray("likers");
				Integer user = call.getInt("userID");
				boolean liked = !likers.remove(user);
				if (liked) {
					likers.add(user);
				}
				return StubServer.ok(liked);
			}
		});
		// a comment on a post, or (with ReplyCustomerId) a reply to the comment of CommentCustomerID
		server.on("/api/LifeServer/PublishComment", call -> {
			JSONObject given = JSONObject.parseObject(call.get("sharepublishcomment"));
			JSONObject post = given == null ? null : post(given.getString("PublishID"));
			if (post == null) {
				return StubServer.fail("该动态已删除");
			}
			String content = given.getString("CommentContent");
			if (content == null || content.trim().isEmpty()) {
				return StubServer.fail("评论内容不能为空");
			}
			JSONObject author = AccountApi.user(given.getIntValue("CommentCustomerID"));
			String replier = given.getString("ReplyCustomerId");
			JSONObject replyUser = replier == null || replier.isEmpty() ? null : AccountApi.user(Integer.parseInt(replier));
			if (author == null || (replier != null && !replier.isEmpty() && replyUser == null)) {
				return StubServer.fail("用户不存在");
			}
			JSONObject comment = new JSONObject(true);
			comment.put("CommentID", nextComment.getAndIncrement());
			comment.put("PublishID", post.getIntValue("PublishID"));
			comment.put("CommentCustomerID", author.getIntValue("CustomerId"));
			comment.put("CommentNickName", author.getString("NickName"));
			comment.put("CommentContent", content);
			comment.put("CommentDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
			comment.put("ReplyCustomerId", replyUser == null ? "" : replier);
			comment.put("ReplyCustomerName", replyUser == null ? "" : replyUser.getString("NickName"));
			synchronized (post) {
				post.getJSONArray("PublishComments").add(comment);
			}
			return StubServer.ok(null);
		});
		server.on("/api/LifeServer/DeleteDetail", call -> {
			JSONObject post = post(call.get("PublishID"));
			if (post == null) {
				return StubServer.fail("该动态已删除");
			}
			if (post.getIntValue("CustomerId") != call.getInt("userID")) {
				return StubServer.fail("只能删除自己的动态");
			}
			synchronized (posts) {
				posts.remove(post);
			}
			return StubServer.ok(null);
		});
		// the banner is kept without a leading slash: the app puts one before it
		server.on("/SyroTorServer/ChangeBanner", call -> {
			JSONObject user = AccountApi.user(call.getInt("userID"));
			byte[] image = call.files.get("imgbanner");
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			if (image == null || image.length == 0) {
				return StubServer.fail("请选择背景图片");
			}
			user.put("BackGroundPic", server.saveImage(image, "banner.jpg").substring(1));
			return StubServer.ok(null);
		});
		server.on("/api/LifeServer/GetCustomerData", call -> {
			JSONObject user = AccountApi.user(call.getInt("checkUserID"));
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			JSONObject data = new JSONObject(true);
			for (String key : new String[]{"CustomerId", "NickName", "HeadPic", "BackGroundPic"}) {
				data.put(key, user.get(key) == null ? "" : user.get(key));
			}
			return StubServer.ok(AccountApi.array(data));
		});
	}

	private static JSONObject post(String publishId) {
		synchronized (posts) {
			for (JSONObject post : posts) {
				if (post.getString("PublishID").equals(String.valueOf(publishId).trim())) {
					return post;
				}
			}
		}
		return null;
	}

	/** A post as the feed gives it to the user viewer. */
	private static JSONObject view(JSONObject post, int viewer) {
		JSONObject author = AccountApi.user(post.getIntValue("CustomerId"));
		JSONObject view = new JSONObject(true);
		view.put("PublishID", post.get("PublishID"));
		view.put("CustomerId", post.get("CustomerId"));
		view.put("NickName", author == null ? "" : author.getString("NickName"));
		String head = author == null ? null : author.getString("HeadPic");
		view.put("HeadPicUrl", head == null ? "" : head);
		view.put("PublishDescription", post.get("PublishDescription"));
		view.put("PublishDate", post.get("PublishDate"));
		synchronized (post) {
			JSONArray likers = post.getJSONArray("likers");
			view.put("PraiseAmount", likers.size());
			view.put("IsPraisedByMyself", likers.contains(viewer) ? "1" : "0");
			view.put("PublishComments", post.getJSONArray("PublishComments").clone());
		}
		view.put("SharedPictures", post.get("SharedPictures"));
		return view;
	}
}
