/*
 * Drives the screen where a user sets a new password for the phone number passed in the launching
 * intent. onClick checks the two entry fields. If they pass, it starts a worker thread that posts
 * the reset as JSON and, on success, logs in again with CheckLogin and then UserLogin. It then
 * stores the returned profile locally and in the HSGlobal singleton, and opens HS_TabActivity. The
 * worker reports back through reshHandler, where what 1 means done and 2 means show the error text
 * in obj; registerOnClick must run after the layout is set, since onClick and the worker rely on
 * the views it looks up.
 */
package com.syrotor.android.chs.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.activeandroid.query.Delete;
import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.model.db.UserDBModel;
import com.syrotor.android.chs.service.HSGlobal;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Set_new_passwordActivity extends AnimationActivity implements
		View.OnClickListener {
	/**
	 * Phone number taken from the "telephone_number" intent extra in onCreate; it is sent as
	 * PhoneNo in the reset and CheckLogin requests.
	 */
	private String phoneNo;
	private Button button;
	private EditText newpw1;
	private EditText newpw2;
	/** 是否是登录后操作 1：登录 0：未登录 */
	private int login_flae = 0;

	/**
	 * Created with the activity, so its messages are handled on the activity's main thread, where
	 * the worker's results can safely change dialogs, progress and the button. Codes 1 and 2 both
	 * end the busy state by hiding progress and re-enabling the button. Code 2 first shows obj as
	 * a warning, so obj must be non-null for it.
	 */
	private Handler reshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideSimpleProgress();
				button.setEnabled(true);
				break;
			case 2:
				showSimpleWarnDialog(msg.obj.toString());
				hideSimpleProgress();
				button.setEnabled(true);
				break;
			case 3:
				showSimpleProgress();
				button.setEnabled(false);
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_new_password);
		phoneNo = getIntent().getStringExtra("telephone_number");
		// 注册按钮初始化及注册等操作
		registerOnClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel1_1:
			finish();
			break;
		case R.id.btn_next:
			String newpassword1 = newpw1.getText().toString().trim();
			String newpassword2 = newpw2.getText().toString().trim();

			// Disabled before validation so a second tap cannot start another request. Each
			// failing branch below re-enables it, while the passing branch leaves it off until the
			// handler gets message 1 or 2.
			button.setEnabled(false);
			// Checks run in a fixed order and only the first failure is reported: empty first
			// field, empty second field, first shorter than 6, then mismatch. Values are trimmed,
			// so "abc12" twice fails on length (5 < 6), and " abcdef " counts as 6 characters.
			if (newpassword1.length() <= 0) {
				showSimpleWarnDialog(HSMessages.EMPTY_NEWPASSWORD1);
				button.setEnabled(true);
				huoQuJiaoDian(newpw1);
			} else if (newpassword2.length() <= 0) {
				button.setEnabled(true);
				showSimpleWarnDialog(HSMessages.EMPTY_NEWPASSWORD2);
				huoQuJiaoDian(newpw2);
			} else if (newpassword1.length() < 6) {
				button.setEnabled(true);
				showSimpleWarnDialog(HSMessages.EMPTY_PASSWORD_LENGTH);
				huoQuJiaoDian(newpw1);
			} else if (!(newpassword2.equals(newpassword1))) {
				button.setEnabled(true);
				showSimpleWarnDialog(HSMessages.INCONSTANT_PASSWORD);
				huoQuJiaoDian(newpw2);
			} else {
				showSimpleProgress();
				// The network calls block, so they run off the main thread; every result comes
				// back through sendSelfMessage.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 修改密码
						updatePassword();
					}
				}).start();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps a code and text into a Message for reshHandler; the text is only read for code 2.
	 */
	private void sendSelfMessage(int what, String message) {
		Message mes = new Message();
		mes.what = what;
		mes.obj = message;
		reshHandler.sendMessage(mes);
	}

	/**
	 * 修改密码，修改密码成功后，登录
	 */
	private void updatePassword() {
		// Posts the phone number, the trimmed new password and the session values from HSGlobal as
		// a JSON body. The reply's isSuccessful is compared through its string form, so both true
		// and "true" count as success, which hands over to userlogin on the same thread; otherwise
		// errMessage is shown. Network and JSON errors are shown as their exception message.
		try {
			HttpPost post = new HttpPost("http://api.example/api/LifeServer/ResetPassword");
			post.addHeader("Content-Type", "application/json");
			JSONObject request = new JSONObject();
			request.put("PhoneNo", phoneNo);
			request.put("Passwd", newpw1.getText().toString().trim());
			request.put("userID", HSGlobal.getInstance().getUserID());
			request.put("deviceToken", HSGlobal.getInstance().getToken());
			request.put("appVersion", HSGlobal.getInstance().getAppVersion());
			request.put("isLogin", HSGlobal.getInstance().getLogin_flae());

			try {
				StringEntity se = new StringEntity(request.toString());
				se.setContentType("text/json");
				se.setContentEncoding(new BasicHeader("Content-Type",
						"application/json"));
				post.setEntity(se);
				HttpResponse postHttpResponse = new DefaultHttpClient()
						.execute(post);
				String response = EntityUtils.toString(postHttpResponse
						.getEntity());
				JSONObject registerUser = new JSONObject(response);
				if (registerUser.get("isSuccessful").toString()
						.equals("true")) {

					userlogin();

				} else {
					sendSelfMessage(2, registerUser.get("errMessage")
							.toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
				sendSelfMessage(2, e.getMessage().toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendSelfMessage(2, e.getMessage().toString());
		}
	}

	/**
	 * 修改密码后，自动用新密码登陆，成功后转到主页面
	 */
	private void userlogin() {
		// Logs in with the new password in three steps. First comes a form-encoded CheckLogin
		// post, which must answer HTTP 200. Next, its "data" field is read as a string holding a
		// JSON array whose first element is the user record. Last, a JSON UserLogin post sends a
		// loginData object built from that record and the device values in HSGlobal. The "data"
		// array is parsed before isSuccessful is checked, so a reply without it ends in the
		// JSONException branch.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("PhoneNo", phoneNo));
		params.add(new BasicNameValuePair("Passwd", newpw1.getText().toString()
				.trim()));
		params.add(new BasicNameValuePair("userID", Integer
				.toString(HSGlobal.getInstance().getUserID())));
		params.add(new BasicNameValuePair("deviceToken", HSGlobal.getInstance()
				.getToken()));
		params.add(new BasicNameValuePair("appVersion", HSGlobal.getInstance()
				.getAppVersion()));
		params.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal
				.getInstance().getLogin_flae())));
		HttpPost httpPost = new HttpPost("http://api.example/api/LifeServer/CheckLogin");
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
					String userdata = jsonObject.getString("data");
					JSONArray jsonArrayUserData = new JSONArray(userdata);
					JSONObject jsonObjectUserData = (JSONObject) jsonArrayUserData
							.get(0);
					if (jsonObject.get("isSuccessful").toString().equals("true")) {

						JSONObject loginData = new JSONObject();
						loginData.put("id", "0");
						loginData
								.put("userID", jsonObjectUserData.get("CustomerId"));
						loginData.put("userTelephone",
								jsonObjectUserData.get("PhoneNo"));
						loginData.put("deviceModel", "android");
						loginData.put("deviceToken", HSGlobal.getInstance()
								.getToken());
						loginData.put("deviceName", HSGlobal.getInstance()
								.getDeviceName());
						loginData.put("appVersion", HSGlobal.getInstance()
								.getAppVersion());
						loginData.put("appBuild", HSGlobal.getInstance()
								.getAppBuild());
						loginData.put("systemName", HSGlobal.getInstance()
								.getSystemName());
						loginData.put("systemVersion", HSGlobal.getInstance()
								.getSystemVersion());
						loginData.put("loginDate", HSGlobal.getInstance()
								.getLoginDate());

						HttpPost post = new HttpPost("http://api.example/api/LifeServer/UserLogin");
						post.addHeader("Content-Type", "application/json");
						JSONObject request = new JSONObject();
						request.put("loginData", loginData);
						request.put("userID", HSGlobal.getInstance().getUserID());
						request.put("deviceToken", HSGlobal.getInstance()
								.getToken());
						request.put("appVersion", HSGlobal.getInstance()
								.getAppVersion());
						request.put("isLogin", HSGlobal.getInstance()
								.getLogin_flae());

						StringEntity se = new StringEntity(request.toString(),
								"UTF-8");
						se.setContentType("text/json");
						se.setContentEncoding(new BasicHeader("Content-Type",
								"application/json"));
						post.setEntity(se);
						HttpResponse postHttpResponse = new DefaultHttpClient()
								.execute(post);
						String response = EntityUtils
								.toString(postHttpResponse.getEntity());
						JSONObject registerUser = new JSONObject(response);

						String isSuccessful = registerUser.get("isSuccessful")
								.toString();
						if (isSuccessful.equals("true")) {
							// Set before setUserLoginInfo, which copies it into HSGlobal as the
							// logged-in flag.
							login_flae = 1;
							setUserLoginInfo(jsonObjectUserData);
							sendSelfMessage(1, "");
							// 跳到首页
							Intent intent = new Intent();
							intent.setClass(Set_new_passwordActivity.this,
									HS_TabActivity.class);
							// NEW_TASK with CLEAR_TASK removes this activity and the rest of the
							// current task, so Back from the tab screen does not return to the
							// password screens.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);

						} else {
							sendSelfMessage(2, registerUser.get("errMessage")
									.toString());
						}
					} else {
						sendSelfMessage(2, jsonObject.get("errMessage")
								.toString());
					}
				} catch (JSONException e) {
					sendSelfMessage(2, e.getMessage().toString());
				}

			} else {
				sendSelfMessage(2, HSMessages.NETWORK_ERROR);
			}
		} catch (IOException e) {
			sendSelfMessage(2, e.getMessage().toString());
		}

	}

	/**
	 * 用户登陆成功保存用户信息
	 */
	protected void setUserLoginInfo(JSONObject userModel) {
		// Saves the user record from CheckLogin as the stored UserDBModel row and copies it into
		// HSGlobal. Device name, build and system name are stored empty. The token and version
		// come from the activity's getDeviceToken and getVersionName.
		UserDBModel userDBModel = new UserDBModel();
		try {
			userDBModel.CustomerId = Integer.parseInt(userModel.get(
					"CustomerId").toString());
			userDBModel.PhoneNo = userModel.get("PhoneNo").toString();
			userDBModel.deviceName = "";
			userDBModel.appBuild = "";
			userDBModel.systemName = "";
			userDBModel.NickName = userModel.get("NickName").toString();
			userDBModel.HeadPic = userModel.get("HeadPic").toString();
			userDBModel.MaritalStatus = userModel.get("MaritalStatus")
					.toString();
			userDBModel.OccupationId = userModel.get("OccupationId").toString();
			userDBModel.BirthDay = userModel.get("BirthDay").toString();
			userDBModel.PayPaswd = userModel.get("PayPaswd").toString();
			userDBModel.token = getDeviceToken();
			userDBModel.appVersion = getVersionName();
			// Deletes every stored user row before saving, so the table afterwards holds just this
			// user.
			new Delete().from(UserDBModel.class).execute();
			userDBModel.save();
			HSGlobal.getInstance().setLogin_flae(login_flae);
			HSGlobal.getInstance().setUserID(
					Integer.parseInt(userModel.get("CustomerId").toString()));
			HSGlobal.getInstance().setTelephone(
					userModel.get("PhoneNo").toString());
			HSGlobal.getInstance().setNickName(
					userModel.get("NickName").toString());
			HSGlobal.getInstance().setToken(getDeviceToken());
			HSGlobal.getInstance().setDeviceName("");
			HSGlobal.getInstance().setAppVersion(getVersionName());
			HSGlobal.getInstance().setAppBuild("");
			HSGlobal.getInstance().setSystemName("");

			HSGlobal.getInstance()
					.setHeadPic(userModel.get("HeadPic").toString());
			HSGlobal.getInstance().setBackGroundPic(
					userModel.get("BackGroundPic").toString());
			HSGlobal.getInstance().setSystemVersion(getVersionName());
			HSGlobal.getInstance().setLoginDate(userDBModel.loginDate);
			HSGlobal.getInstance()
					.setPayPaswd(userModel.get("PayPaswd").toString());
			HSGlobal.getInstance().setMaritalStatus(
					userModel.get("MaritalStatus").toString());
			HSGlobal.getInstance().setOccupationId(
					userModel.get("OccupationId").toString());
			HSGlobal.getInstance().setBirthDay(
					userModel.get("BirthDay").toString());
			HSGlobal.getInstance().setSex(userModel.get("SexID").toString());
		} catch (JSONException e) {
			// A missing key throws JSONException, which is only printed. If the key is one read
			// after the save, such as BackGroundPic or SexID, the row is already stored but
			// HSGlobal is only partly updated.
			e.printStackTrace();
		}
	}

	/*
	 * 注册按钮初始化及注册等操作
	 */
	private void registerOnClick() {
		// Looks up the views used by onClick and updatePassword; it must run after setContentView
		// or findViewById returns null. Taps on both the back area rel1_1 and btn_next are sent to
		// onClick.
		findViewById(R.id.rel1_1).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		button = (Button) findViewById(R.id.btn_next);
		newpw1 = (EditText) findViewById(R.id.edt1);
		newpw2 = (EditText) findViewById(R.id.edt2);

	}

	/** 处理友盟统计 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Set_new_passwordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so that the analytics
		// page time pairs up.
		MobclickAgent.onPageEnd("Set_new_passwordActivity");
		MobclickAgent.onPause(this);
	}
}
