/*
 * Shows one user's life-circle posts in a paged XListView under a header with that user's name and
 * pictures. getList loads pages of limit items: page 1 replaces the list, and later pages append.
 * Tapping a post or someone else's comment records the target in commentht and replyht, then opens
 * the input box. Sending goes through commentInsert, which posts the comment, sets result 0 and
 * reloads page 1. All server calls go through RemoteService with RequestCallback.
 */
package com.syrotor.android.chs.LifeCircle;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.net.RemoteService;
import com.syrotor.android.chs.net.RequestCallback;
import com.syrotor.android.chs.net.RequestParameter;
import com.syrotor.android.chs.service.DisplayUtil;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.view.XListView.XListView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人生活圈：一个用户的动态（点赞、评论、回复，删除自己的动态）。
 * 动态有变化时回给生活圈 0，生活圈据此重新加载。
 */
public class MyLifeCircleActivity extends BaseActivity implements View.OnClickListener,
		MyLifeCircleAdapter.MyCommentCallback, MyCommentDetailAdapter.OnLiClickItem {

	/**
	 * Page size. A page returning exactly this many items is taken to mean more may follow.
	 */
	private int limit = 5;
	/**
	 * Last page loaded successfully, 1-based. Load-more asks for offset + 1.
	 */
	private int offset = 1;
	private String detailUserId;
	private XListView listView;
	private View headerview;
	private MyLifeCircleAdapter adapter;
	private CommentsInputToolBox box;
	// 评论的动态；回复时被回复的评论（评论动态时为null）
	private Hashtable<String, Object> commentht;
	/**
	 * Null means the comment goes to the post itself. Non-null means it replies to this comment.
	 */
	private Hashtable<String, Object> replyht;
	/**
	 * Holds the callback of the most recent list request.
	 */
	private RequestCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylifecircle);
		// Id of the user whose posts are shown. It is sent as checkUserID to both GetCustomerData
		// and getsp.
		detailUserId = getIntent().getStringExtra("detail_user_id");
		findViewById(R.id.rel1_1).setOnClickListener(this);

		listView = (XListView) findViewById(R.id.lv_mylcdetail);
		headerview = View.inflate(this, R.layout.lifecirle_header, null);
		// The header is added before setAdapter, as older ListView versions require.
		listView.addHeaderView(headerview);
		adapter = new MyLifeCircleAdapter(this, new ArrayList<Hashtable<String, Object>>(), this, this);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getList(1);
			}

			@Override
			public void onLoadMore() {
				// Asks for the page after the last successful one, so a failed load-more retries
				// the same page.
				getList(offset + 1);
			}
		});

		box = (CommentsInputToolBox) findViewById(R.id.commentsInputToolBox);
		box.setOnOperationListener(new OnOperationListener() {
			@Override
			public void send(String content) {
				commentInsert(content);
			}
		});

		// The profile and page 1 are requested independently, and either may finish first.
		getUserData();
		getList(1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rel1_1) {
			finish();
		}
	}

	/**
	 * 用户资料：昵称、头像、背景
	 */
	private void getUserData() {
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("checkUserID", detailUserId, RequestParameter.STRINGTYPE));
		RemoteService.getInstance().invoke(this, "GetCustomerData", parameters, new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				try {
					// Only the first element of the returned array is used. An empty array throws
					// and is caught below.
					JSONObject user = new JSONArray(content).getJSONObject(0);
					((TextView) headerview.findViewById(R.id.username)).setText(user.optString("NickName"));
					Picasso.with(MyLifeCircleActivity.this)
							.load("http://wx.lifecircle.example/Images"
									+ URLEncoder.encode("/" + user.optString("BackGroundPic").trim(), "utf-8"))
							.placeholder(R.mipmap.background_pic)
							.into((ImageView) headerview.findViewById(R.id.banner_id));
					Picasso.with(MyLifeCircleActivity.this)
							.load("http://wx.lifecircle.example/Images/"
									+ URLEncoder.encode(user.optString("HeadPic").trim(), "utf-8"))
							.placeholder(R.mipmap.touxiang_banner)
							.resize(DisplayUtil.dip2px(MyLifeCircleActivity.this, 60), DisplayUtil.dip2px(MyLifeCircleActivity.this, 60))
							.into((ImageView) headerview.findViewById(R.id.myphoto));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					// Only reached if the "utf-8" charset is unsupported, in which case the images
					// are not loaded.
					Log.e("picasso", "未加载到头像");
				}
			}

			@Override
			public void onFail(String errorMessage) {
				showSimpleWarnDialog(errorMessage);
			}

			@Override
			public void onCookieExpired() {
			}
		}, true, true, "");
	}

	/**
	 * 该用户的动态，第page页；第1页时替换列表
	 */
	private void getList(final int page) {
		callback = new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				try {
					JSONArray dataModel = new JSONArray(content);
					List<Hashtable<String, Object>> listContent = new ArrayList<Hashtable<String, Object>>();
					for (int i = 0; i < dataModel.length(); i++) {
						JSONObject jsdata = dataModel.getJSONObject(i);
						Hashtable<String, Object> table = new Hashtable<String, Object>();
						// Each key must be present. jsdata.get throws on a missing key, which
						// drops the whole page into the catch below.
						for (String key : new String[]{"PublishID", "CustomerId", "NickName", "HeadPicUrl",
								"PublishDescription", "PublishDate", "PraiseAmount", "IsPraisedByMyself",
								"PublishComments", "SharedPictures"}) {
							table.put(key, jsdata.get(key));
						}
						listContent.add(table);
					}
					// Offset advances only after a page parsed successfully.
					offset = page;
					if (page == 1) {
						// A refresh replaces the list; a load-more appends.
						adapter.getDataList().clear();
					}
					adapter.getDataList().addAll(listContent);
					adapter.notifyDataSetChanged();
					// With limit 5, a page of 5 items enables load-more and shows "加载更多", while 3
					// items disables it and shows "没有更多数据".
					boolean more = listContent.size() == limit;
					listView.setPullLoadEnable2(more);
					listView.getmFooterView().setfooterText(more ? "加载更多" : "没有更多数据");
					listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					listView.stopRefresh();
					listView.stopLoadMore();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String errorMessage) {
				// Both indicators are stopped, because a refresh or a load-more may have started
				// this request.
				listView.stopRefresh();
				listView.stopLoadMore();
				showSimpleWarnDialog(errorMessage);
			}

			@Override
			public void onCookieExpired() {
			}
		};
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("limit", String.valueOf(limit), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("offset", String.valueOf(page), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("checkUserID", detailUserId, RequestParameter.STRINGTYPE));
		RemoteService.getInstance().invoke(this, "getsp", parameters, callback, true, true, "");
	}

	/**
	 * 评论动态
	 */
	@Override
	public void click(View v, Hashtable<String, Object> detailc, int groupposition, View view) {
		// replyht is cleared so a reply target picked earlier does not carry over into a comment
		// on the post.
		commentht = detailc;
		replyht = null;
		showBox(detailc.get("NickName").toString());
	}

	/**
	 * 回复评论；自己的评论不回复
	 */
	@Override
	public void onClickItem(View v, Hashtable<String, Object> table, MyCommentDetailAdapter myadapter, int position) {
		// The current user id is compared as text with the trimmed CommentCustomerID. Taps on
		// one's own comments are ignored.
		if (!String.valueOf(HSGlobal.getInstance().getUserID()).equals(table.get("CommentCustomerID").toString().trim())) {
			// The post is looked up by the position passed in, in this activity's own list.
			commentht = adapter.getDataList().get(position);
			replyht = table;
			showBox(table.get("CommentNickName").toString());
		}
	}

	private void showBox(String name) {
		box.setVisibility(View.VISIBLE);
		box.setedittestfocus();
		box.sethinttext(name);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void commentInsert(String content) {
		// Nothing is sent until a post was chosen through click or onClickItem.
		if (commentht == null) {
			return;
		}
		int userId = HSGlobal.getInstance().getUserID();
		try {
			JSONObject sharepublishcomment = new JSONObject();
			// When replying, CommentCustomerID carries the replied comment's author id and
			// ReplyCustomerId carries the current user. Otherwise CommentCustomerID is the current
			// user.
			sharepublishcomment.put("CommentCustomerID", replyht != null ? replyht.get("CommentCustomerID") : userId);
			sharepublishcomment.put("CommentNickName", HSGlobal.getInstance().getNickName());
			sharepublishcomment.put("CommentContent", content);
			sharepublishcomment.put("UpdateUser", userId);
			sharepublishcomment.put("PublishID", commentht.get("PublishID"));
			if (replyht != null) {
				sharepublishcomment.put("ReplyCustomerId", userId);
			}
			List<RequestParameter> parameters = new ArrayList<RequestParameter>();
			parameters.add(new RequestParameter("sharepublishcomment", sharepublishcomment.toString(), RequestParameter.JSONOBJECT));
			parameters.add(new RequestParameter("userID", String.valueOf(userId), RequestParameter.STRINGTYPE));
			parameters.add(new RequestParameter("deviceToken", getDeviceToken(), RequestParameter.STRINGTYPE));
			parameters.add(new RequestParameter("appVersion", getVersionName(), RequestParameter.STRINGTYPE));
			parameters.add(new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE));
			RemoteService.getInstance().invoke(this, "PublishComment", parameters, new RequestCallback() {
				@Override
				public void onSuccess(String data, String totalnum) {
					Toast.makeText(MyLifeCircleActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					box.setVisibility(View.INVISIBLE);
					// Result 0 tells the calling screen that posts changed and should be reloaded.
					setResult(0);
					// Reloads from page 1 so the new comment shows up and offset restarts.
					getList(1);
				}

				@Override
				public void onFail(String errorMessage) {
					showSimpleWarnDialog(errorMessage);
				}

				@Override
				public void onCookieExpired() {
				}
			}, true, true, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("MyLifeCircleActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyLifeCircleActivity");
		MobclickAgent.onPause(this);
	}
}
