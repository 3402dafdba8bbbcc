/*
 * Base activity that adds plain HttpURLConnection requests, company info loading, dialogs and
 * panel animations on top of BaseActivity. sendGet, sendJsonPost and sendFormPost build a full URL
 * and body, then hand them to request. request runs the call on a new thread and posts the result
 * to the main thread as a Message through OnJieGuoListener. getCompanyMessage and dealLunBoTu are
 * built on sendGet: the first fills the HSGlobal singleton, the second fills a layout with a
 * LaundryViewPager.
 */
package com.syrotor.android.chs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotor.android.chs.bean.ShufflingBean;
import com.syrotor.android.chs.fragment.MyLaundryFragment;
import com.syrotor.android.chs.view.LaundryViewPager;

import com.syrotor.android.chs.service.HSGlobal;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 带网络请求、提示与动画的界面基类
 */
public class AnimationActivity extends BaseActivity {

	/** 连按两次返回键退出：上次按下的时间、间隔与提示 */
	protected long touchTime = 0;
	protected long waitTime = 2000;
	protected Toast exitToast;

	/** 请求结果回调：what为-1时请求失败，obj为返回的文本 */
	public interface OnJieGuoListener {
		/**
		 * Always called on the main thread, because request posts the result through a Handler
		 * bound to the main looper.
		 */
		void onJieGuo(Message message);
	}

	/** GET 请求 SERVER+path */
	public void sendGet(List<NameValuePair> params, OnJieGuoListener listener, int what, String path) {
		// Null params give an empty query. For example, [a=1, b=x y] encodes to "a=1&b=x+y".
		String query = params == null ? "" : URLEncodedUtils.format(params, "UTF-8");
		// The "?" is added only when there is a query, so a null or empty list requests
		// SERVER+path exactly.
		request("GET", SERVER + path + (query.length() > 0 ? "?" + query : ""), null, listener, what);
	}

	/** POST JSON 请求 SERVER+path */
	public void sendJsonPost(JSONObject json, OnJieGuoListener listener, int what, String path) {
		// JSONObject.toString always starts with "{", so request sends this body with the JSON
		// content type.
		request("POST", SERVER + path, json.toString(), listener, what);
	}

	/** POST 表单请求 SERVER+path */
	public void sendFormPost(List<NameValuePair> params, OnJieGuoListener listener, int what, String path) {
		// URL encoding turns a leading "{" into %7B, so a form body never matches the JSON test in
		// request and is always sent as form-urlencoded.
		request("POST", SERVER + path, URLEncodedUtils.format(params, "UTF-8"), listener, what);
	}

	/**
	 * Shared by all three senders. A null body means no output stream is opened, which is the GET
	 * case. The listener gets either the caller's what or -1.
	 */
	private void request(final String method, final String url, final String body,
			final OnJieGuoListener listener, final int what) {
		// Bound to the main looper rather than the caller's looper, so the callback lands on the
		// UI thread even when request is called from a background thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Filled on the worker thread and only read after the post, so the listener never
				// sees a half-filled message.
				final Message message = Message.obtain();
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connect timeout is 15 s and read timeout is 30 s. When either expires, an
					// exception is thrown and handled by the catch below.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod(method);
					if (body != null) {
						conn.setDoOutput(true);
						// The content type is chosen by the first character of the body: "{" means
						// JSON, anything else means form data.
						conn.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json; charset=utf-8"
							: "application/x-www-form-urlencoded; charset=utf-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					// The request is actually sent here. Status codes of 400 and above do not
					// throw; they are read from the error stream instead.
					int code = conn.getResponseCode();
					// getErrorStream may return null, which is why the null check on the next line
					// is needed.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					String text = in == null ? "" : read(in);
					// Only exactly 200 keeps the caller's what. For example, 201 or 404 still
					// carry the server text in obj but arrive as -1, so listeners must treat -1 as
					// failure whatever obj holds.
					message.what = code == HttpURLConnection.HTTP_OK ? what : -1;
					message.obj = text;
				} catch (Exception e) {
					message.what = -1;
					// Any exception, such as a timeout, a bad URL or an IO error, leaves obj as
					// the shared network error text instead of a server reply.
					message.obj = HSMessages.NETWORK_ERROR;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Results are dropped once the activity is finishing, so listeners can
						// touch views safely. The one exception is the listener stored in
						// companyReply, which only writes global state.
						if (!isFinishing() || listener == companyReply) {
							listener.onJieGuo(message);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Reads in 4096-byte chunks until end of stream, closes the stream and decodes the whole body
	 * as UTF-8.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** 公司信息的回复只写入HSGlobal：界面正在结束时也收下 */
	private OnJieGuoListener companyReply;

	/** 获取公司信息，存入HSGlobal */
	public void getCompanyMessage() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appVersion", getVersionName()));
		// The assignment is evaluated before sendGet runs, so companyReply already holds this
		// listener when request later checks it.
		sendGet(params, companyReply = new OnJieGuoListener() {
			@Override
			public void onJieGuo(Message message) {
				// On failure HSGlobal is left untouched and the company-info flag keeps its
				// previous value.
				if (message.what == -1) {
					return;
				}
				try {
					JSONObject json = new JSONObject(message.obj.toString());
					if (!json.getBoolean("isSuccessful")) {
						return;
					}
					// Only the first element of the data array is used. An empty array throws, and
					// the catch below handles it.
					JSONObject data = new JSONArray(json.getString("data")).getJSONObject(0);
					HSGlobal global = HSGlobal.getInstance();
					// optString yields "" for missing keys, so an absent field clears the stored
					// value rather than failing the parse.
					global.setCompanyPhone(data.optString("CompanyPhone"));
					global.setCompanyEmail(data.optString("CompanyEmail"));
					global.setCompanyName(data.optString("CompanyName"));
					global.setCompanyWebsite(data.optString("CompanyWebsite"));
					global.setCompanyNameEng(data.optString("CompanyNameEng"));
					global.setAppHelp(data.optString("AppHelp"));
					global.setAppAbout(data.optString("AppAbout"));
					global.setAppAgreement(data.optString("AppAgreement"));
					global.setAppHomePage_IOS(data.optString("AppHomePage_IOS"));
					global.setAppHomePage_Android(data.optString("AppHomePage_Android"));
					global.setDefaultCityID(data.optString("DefaultCityID"));
					global.setAppImgInAppQRCode(data.optString("AppImgInAppQRCode"));
					global.setShareContent(data.optString("ShareContent"));
					global.setShareIcon(data.optString("ShareIcon"));
					// The flag is set last, so it becomes true only after every field above was
					// written.
					global.setIsCompanyMessage(true);
				} catch (Exception e) {
					// A parse error is only logged, and the flag stays unset.
					e.printStackTrace();
				}
			}
		}, 1, "/SyroTorServer/QueryCompany");
	}

	public void showAlertDialog(String message) {
		// No dialog is shown on an activity that is finishing, because its window is going away.
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setPositiveButton("确定", null).show();
		}
	}

	/** 输入框获取焦点并弹出键盘 */
	public void huoQuJiaoDian(EditText editText) {
		// The view is made focusable first, because requestFocus does nothing on a view that
		// cannot take focus.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 选择面板从底部升起，盖住背景 */
	public void translateUp(View panel, View background) {
		background.setVisibility(View.VISIBLE);
		panel.setVisibility(View.VISIBLE);
		// The panel starts shifted down by its own height and slides up to its place. If the
		// height is 0 because the panel was not laid out yet, it starts 500 px down instead.
		TranslateAnimation animation = new TranslateAnimation(0, 0, panel.getHeight() > 0 ? panel.getHeight() : 500, 0);
		animation.setDuration(300);
		panel.startAnimation(animation);
	}

	/** 选择面板落下，背景隐去 */
	public void translateDown(View panel, View background) {
		// Uses the same distance and the same 300 ms as translateUp, but slides downward.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, panel.getHeight() > 0 ? panel.getHeight() : 500);
		animation.setDuration(300);
		panel.startAnimation(animation);
		panel.setVisibility(View.GONE);
		background.setVisibility(View.GONE);
	}

	/** 推荐商品轮播：取QueryPushGoods，放入layout，再通知listener */
	public void dealLunBoTu(final RelativeLayout layout, final OnJieGuoListener listener,
			final MyLaundryFragment.OnClickItemListener onClickItemListener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal.getInstance().getUserID())));
		params.add(new BasicNameValuePair("deviceToken", getDeviceToken()));
		params.add(new BasicNameValuePair("appVersion", getVersionName()));
		// The login flag is sent as its integer text, for example "1".
		params.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal.getInstance().getLogin_flae())));
		sendGet(params, new OnJieGuoListener() {
			@Override
			public void onJieGuo(Message message) {
				// On failure the existing layout content is kept, but the listener below is still
				// called.
				if (message.what != -1) {
					try {
						ShufflingBean bean = JSON.parseObject(message.obj.toString(), ShufflingBean.class);
						// The layout is replaced only when the reply succeeded and data is
						// present. An empty list still clears the old pager.
						if (bean.isIsSuccessful() && bean.getData() != null) {
							layout.removeAllViews();
							layout.addView(new LaundryViewPager(AnimationActivity.this, getSupportFragmentManager(),
									bean.getData(), onClickItemListener));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Always called with the original message, after any layout change, even when
				// parsing failed.
				listener.onJieGuo(message);
			}
		}, 0, "/SyroTorServer/QueryPushGoods");
	}

	/** 把返回文本中的null值换成空字符串，便于解析 */
	public String dealNull(String text) {
		// Replaces only the exact text ":null". For example, {"a":null} becomes {"a":""}, but
		// {"a": null} with a space is left as is, and ":null" inside a string value is changed
		// too.
		return text.replace(":null", ":\"\"");
	}

	/** 列表里显示的文字：没有值时显示空串 */
	public String change(String text) {
		return text == null ? "" : text;
	}
}
