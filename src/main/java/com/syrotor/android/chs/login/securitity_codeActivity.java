/*
 * Finishes registration. It reads the phone number, nickname and password from the intent and
 * sends an SMS code at once. Once the code is verified, it registers the account, logs the new
 * account in, then saves the user and opens the tab screen with a cleared task. Each step starts
 * only from the success callback of the step before. Every failure goes through failed, which
 * hides progress, re-enables the next button and shows the message.
 */
package com.syrotor.android.chs.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.activeandroid.query.Delete;
import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.model.db.UserDBModel;
import com.syrotor.android.chs.service.HSGlobal;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步：短信验证码验证手机号，注册账号，登录后进入主界面
 */
public class securitity_codeActivity extends AnimationActivity implements
		View.OnClickListener {
	private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
	private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";
	/**
	 * Registration data from the previous step's intent; phoneNo is also the number that codes are
	 * sent to.
	 */
	private String phoneNo;
	private String nickname;
	private String password;
	private EditText edtCode;
	private Button btnGetCode;
	private Button btnNext;

	/**
	 * Runs SMS results on the activity's thread. A verified code starts register, a sent code
	 * re-enables resending, and any failure re-enables both buttons and shows the SDK detail
	 * through ForgetPasswordActivity.errorDetail.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideSimpleProgress();
			if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
				if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					register(); // 验证通过，注册
				} else if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					btnGetCode.setEnabled(true);
					showSimpleSuccessDialog(HSMessages.SEND_VCODE_SUCCESS);
				}
			} else {
				btnGetCode.setEnabled(true);
				btnNext.setEnabled(true);
				showSimpleWarnDialog(ForgetPasswordActivity.errorDetail(msg.obj));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_code);
		phoneNo = getIntent().getStringExtra("telephone_number");
		nickname = getIntent().getStringExtra("nickname");
		password = getIntent().getStringExtra("password");
		((TextView) findViewById(R.id.txt_phone)).setText(getString(R.string.accounts_code_sent_to, phoneNo));
		edtCode = (EditText) findViewById(R.id.edt_code);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		findViewById(R.id.rel1_1).setOnClickListener(this);
		// The SDK must be initialised and the handler registered before sendVCode, which runs at
		// the end of onCreate.
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		SMSSDK.registerEventHandler(new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		// A code is requested as soon as the screen opens, without waiting for a tap.
		sendVCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel1_1: // 返回
			finish();
			break;
		case R.id.btn_get_code: // 重新获取验证码
			sendVCode();
			break;
		case R.id.btn_next: // 完成注册
			String vc = edtCode.getText().toString().trim();
			// The code must be exactly 4 characters. Next then stays disabled while the submit and
			// the steps after it run, until a failure re-enables it.
			if (vc.length() != 4) {
				showSimpleWarnDialog(HSMessages.VCODE_LENGTH);
				huoQuJiaoDian(edtCode);
			} else {
				btnNext.setEnabled(false);
				showSimpleProgress();
				SMSSDK.submitVerificationCode("86", phoneNo, vc);
			}
			break;
		default:
			break;
		}
	}

	private void sendVCode() {
		// Resending stays disabled until the SDK reports the result of the send.
		btnGetCode.setEnabled(false);
		showSimpleProgress();
		SMSSDK.getVerificationCode("86", phoneNo);
	}

	/** 注册账号，成功后登录 */
	private void register() {
		// The request carries the entered account fields plus the current HSGlobal session values,
		// which still belong to the session from before this account existed.
		try {
			JSONObject request = new JSONObject();
			request.put("PhoneNo", phoneNo);
			request.put("Passwd", password);
			request.put("NickName", nickname);
			request.put("userID", HSGlobal.getInstance().getUserID());
			request.put("deviceToken", HSGlobal.getInstance().getToken());
			request.put("appVersion", HSGlobal.getInstance().getAppVersion());
			request.put("isLogin", HSGlobal.getInstance().getLogin_flae());
			showSimpleProgress();
			// A reply counts as success only if message.what is not -1 and isSuccessful is true;
			// data holds a JSON array as a string whose first element is the new user. A reply
			// that cannot be parsed, or that lacks a field, ends in the generic network error.
			sendJsonPost(request, new OnJieGuoListener() {
				public void onJieGuo(Message message) {
					try {
						JSONObject reply = new JSONObject(message.obj.toString());
						if (message.what != -1 && reply.getBoolean("isSuccessful")) {
							// userLogin runs inside this try, so its JSON errors also end as the
							// network error.
							userLogin(new JSONArray(reply.getString("data")).getJSONObject(0));
						} else {
							failed(reply.getString("errMessage"));
						}
					} catch (JSONException e) {
						failed(HSMessages.NETWORK_ERROR);
					}
				}
			}, 1, "/SyroTorServer/Register");
		} catch (JSONException e) {
			failed(e.getMessage());
		}
	}

	/** 登录刚注册的账号，保存用户后进入主界面 */
	private void userLogin(final JSONObject user) throws JSONException {
		// The login data names the new user by the CustomerId and PhoneNo from the register reply,
		// and reports this device's token and version name.
		JSONObject loginData = new JSONObject();
		loginData.put("id", "0");
		loginData.put("userID", user.get("CustomerId"));
		loginData.put("userTelephone", user.get("PhoneNo"));
		loginData.put("deviceModel", "android");
		loginData.put("deviceToken", getDeviceToken());
		loginData.put("deviceName", getVersionName());
		loginData.put("appVersion", getVersionName());
		loginData.put("loginDate", HSGlobal.getInstance().getLoginDate());
		JSONObject request = new JSONObject();
		request.put("loginData", loginData);
		// The outer session fields still come from HSGlobal, which has not yet been updated to the
		// new user.
		request.put("userID", HSGlobal.getInstance().getUserID());
		request.put("deviceToken", HSGlobal.getInstance().getToken());
		request.put("appVersion", HSGlobal.getInstance().getAppVersion());
		request.put("isLogin", HSGlobal.getInstance().getLogin_flae());
		sendJsonPost(request, new OnJieGuoListener() {
			public void onJieGuo(Message message) {
				try {
					JSONObject reply = new JSONObject(message.obj.toString());
					if (message.what != -1 && reply.getBoolean("isSuccessful")) {
						// The user is saved only after the server accepts the login; if a reply
						// field is missing, setUserLoginInfo throws and the catch shows the
						// network error.
						hideSimpleProgress();
						setUserLoginInfo(user);
						Intent intent = new Intent(securitity_codeActivity.this, HS_TabActivity.class);
						// The new-task and clear-task flags remove every screen of the
						// registration flow from the back stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					} else {
						failed(reply.getString("errMessage"));
					}
				} catch (JSONException e) {
					failed(HSMessages.NETWORK_ERROR);
				}
			}
		}, 1, "/SyroTorServer/UserLogin");
	}

	/**
	 * Shared failure path for every step: progress is hidden and next is re-enabled so the user
	 * can retry.
	 */
	private void failed(String message) {
		hideSimpleProgress();
		btnNext.setEnabled(true);
		showSimpleWarnDialog(message);
	}

	/** 保存用户信息到数据库和HSGlobal */
	private void setUserLoginInfo(JSONObject userModel) throws JSONException {
		// getInt and getString throw JSONException when a field is missing, so an incomplete user
		// stops before the database is touched.
		UserDBModel userDBModel = new UserDBModel();
		userDBModel.CustomerId = userModel.getInt("CustomerId");
		userDBModel.PhoneNo = userModel.getString("PhoneNo");
		userDBModel.NickName = userModel.getString("NickName");
		userDBModel.HeadPic = userModel.getString("HeadPic");
		userDBModel.MaritalStatus = userModel.getString("MaritalStatus");
		userDBModel.OccupationId = userModel.getString("OccupationId");
		userDBModel.BirthDay = userModel.getString("BirthDay");
		userDBModel.PayPaswd = userModel.getString("PayPaswd");
		userDBModel.token = getDeviceToken();
		userDBModel.appVersion = getVersionName();
		// Old user rows are deleted before saving, so the table holds only this user, the row
		// SplashActivity reads as the saved user.
		new Delete().from(UserDBModel.class).execute();
		userDBModel.save();
		HSGlobal global = HSGlobal.getInstance();
		// HSGlobal receives the same values, plus the background picture and sex, which are read
		// from the reply but not stored in the database.
		global.setLogin_flae(1);
		global.setUserID(userDBModel.CustomerId);
		global.setTelephone(userDBModel.PhoneNo);
		global.setNickName(userDBModel.NickName);
		global.setToken(userDBModel.token);
		global.setAppVersion(userDBModel.appVersion);
		global.setHeadPic(userDBModel.HeadPic);
		global.setBackGroundPic(userModel.getString("BackGroundPic"));
		global.setPayPaswd(userModel.getString("PayPaswd"));
		global.setMaritalStatus(userDBModel.MaritalStatus);
		global.setOccupationId(userDBModel.OccupationId);
		global.setBirthDay(userDBModel.BirthDay);
		global.setSex(userModel.getString("SexID"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the SMS handlers so the finished activity receives no further results.
		SMSSDK.unregisterAllEventHandler();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("securitity_codeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("securitity_codeActivity");
		MobclickAgent.onPause(this);
	}
}
