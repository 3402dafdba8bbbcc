/*
 * Verifies by SMS code that the user controls the phone number stored in the global session, then
 * opens the new-password screen. onCreate reads the mode from the intent and registers an SMS SDK
 * callback that forwards every event to the main-thread handler. Requesting a code checks the
 * number, asks the SDK to send it, and starts a 60-second countdown once the send succeeds.
 * Submitting a valid code opens SetNewPassword with the same mode and closes this screen; failures
 * show the SDK's error detail or a network warning.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.service.HSGlobal;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ModificationPassword extends AnimationActivity implements
		View.OnClickListener {
	/** 返回 */
	private RelativeLayout return_top;
	/** 下一步 */
	private RelativeLayout next_relative;
	/** 获取验证码 */
	private RelativeLayout TestGetCode_relative;
	/** 输入手机号 */
	private EditText phone_number;
	/** 输入验证码 */
	private EditText phone_amend;
	/**
	 * Mode from the "password_int" extra: 1 and 2 pick their own titles, any other value a third,
	 * and it is passed unchanged to SetNewPassword.
	 */
	private int type;
	private TextView textViewTitle;
	/** 计数器 */
	private int restTime = 0;
	private TextView wanjimima_huoquyanzhengma;
	private Handler timerHandler = new Handler();
	/**
	 * Delay in milliseconds between countdown ticks.
	 */
	private int timerInterval = 1000;
	private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
	private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";
	private int login_flae = 0;
	/**
	 * Trimmed phone number captured at the moment a code is requested.
	 */
	public String phString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modification_password);
		/** 初始化 */
		inits();
		/** 初始化短信验证SDK */
		initSDK();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回 */
		case R.id.return_top:
			finish();
			break;
		/** 获取验证码 */
		case R.id.TestGetCode_relative:
			// Checks run in order (empty, format, equal to the logged-in telephone), and each
			// failure warns and refocuses the field. The format allows an optional 0, 86 or 17951
			// prefix before an 11-digit mobile number, so "8613812345678" passes as 86 + 138 +
			// 12345678.
			if (phone_number.getText().toString().trim().length() == 0) {
				showSimpleWarnDialog(HSMessages.EMPTY_PHONE_NUMBER);
				huoQuJiaoDian(phone_number);
			} else if (!phone_number.getText().toString().trim()
					.matches("^(0|86|17951)?"
							+ "(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[012356789])[0-9]{8}$")) {
				showSimpleWarnDialog(HSMessages.ERROR_PHONENO);
				huoQuJiaoDian(phone_number);
			} else if (!phone_number.getText().toString()
					.equals(HSGlobal.getInstance().getTelephone())) {
				showSimpleWarnDialog(HSMessages.EMPTY_PHONE_ORIGINAL);
				huoQuJiaoDian(phone_number);
			} else {
				// Disabled before the request so repeated taps cannot send again; it is re-enabled
				// by a failed send or when the countdown reaches zero.
				TestGetCode_relative.setClickable(false);
				sendRegVCode();
			}
			break;
		case R.id.next_relative:
			if (phone_number.getText().toString().trim().length() == 0) {

				showSimpleWarnDialog(HSMessages.EMPTY_PHONE_NUMBER);
				huoQuJiaoDian(phone_number);
			} else if (!phone_number.getText().toString().trim()
					.matches("^(0|86|17951)?"
							+ "(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[012356789])[0-9]{8}$")) {
				showSimpleWarnDialog(HSMessages.ERROR_PHONENO);
				huoQuJiaoDian(phone_number);
			} else if (!phone_number.getText().toString()
					.equals(HSGlobal.getInstance().getTelephone())) {
				showSimpleWarnDialog(HSMessages.EMPTY_PHONE_ORIGINAL);
				huoQuJiaoDian(phone_number);
			} else {
				// 验证手机验证码
				String vc = ((EditText) findViewById(R.id.phone_amend))
						.getText().toString().trim();
				// An empty code gets its own message; any other length except exactly 4 gets the
				// mismatch message.
				if (vc.length() == 0) {
					showSimpleWarnDialog(HSMessages.VCODE_LENGTH);
					huoQuJiaoDian(phone_amend);
				} else if (vc.length() < 4 || vc.length() > 4) {
					showSimpleWarnDialog(HSMessages.VCNOTMACTH);
					huoQuJiaoDian(phone_amend);
				} else {
					showSimpleProgress();
					// The verdict arrives later through the SDK callback, so the progress
					// indicator stays up until the handler hides it.
					SMSSDK.submitVerificationCode("86", phone_number.getText().toString().trim(), vc);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each run shows restTime and greys the button, then reschedules itself one interval later
	 * while restTime > 0. Starting from 60 it displays 60 down to 0 over about a minute, then
	 * restores the label and colour and makes the button clickable.
	 */
	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			// 判断计数
			wanjimima_huoquyanzhengma.setText(String.valueOf(restTime));
			TestGetCode_relative.setBackgroundColor(getResources().getColor(
					R.color.font3));
			if (restTime == 60) {
				// 设置按钮为不可用
				TestGetCode_relative.setClickable(false);
			}
			if (restTime > 0) {
				restTime--;
				timerHandler.postDelayed(this, timerInterval);
				TestGetCode_relative.setClickable(false);
			} else {
				// 计数完成设置为可用
				TestGetCode_relative.setClickable(true);
				wanjimima_huoquyanzhengma.setText("获取验证码");
				TestGetCode_relative.setBackgroundColor(getResources().getColor(
						R.color.font1));
			}
		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Removes the SDK callbacks so later events no longer reach this activity's handler.
		SMSSDK.unregisterAllEventHandler();
	}

	/** 初始化 */
	private void inits() {
		wanjimima_huoquyanzhengma = (TextView) findViewById(R.id.wanjimima_huoquyanzhengma);
		return_top = (RelativeLayout) findViewById(R.id.return_top);
		phone_number = (EditText) findViewById(R.id.phone_number);
		phone_amend = (EditText) findViewById(R.id.phone_amend);
		TestGetCode_relative = (RelativeLayout) findViewById(R.id.TestGetCode_relative);
		next_relative = (RelativeLayout) findViewById(R.id.next_relative);
		textViewTitle = (TextView) findViewById(R.id.parssword_text);
		// Callers must supply extras containing "password_int"; getExtras() returning null would
		// make this line throw.
		type = this.getIntent().getExtras().getInt("password_int");
		// 1为修改密码，2为忘记密码，其他为设置密码
		if (type == 1) {
			textViewTitle.setText("修改密码");
		} else if (type == 2) {
			textViewTitle.setText("忘记密码");
		} else {
			textViewTitle.setText("设置密码");
		}
		return_top.setOnClickListener(this);
		phone_number.setOnClickListener(this);
		phone_amend.setOnClickListener(this);
		TestGetCode_relative.setOnClickListener(this);
		next_relative.setOnClickListener(this);

	}

	/**
	 * 激活短信验证SDK和监听
	 */
	private void initSDK() {
		// 激活SDK
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		// 短信发送和回调
		EventHandler eventHandler = new EventHandler() {
			// Packs the event, result and payload into a Message so that all UI handling runs on
			// the thread that created handler, the main thread.
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event; // event事件
				msg.arg2 = result; // result成功或不成功
				msg.obj = data; // data状态
				handler.sendMessage(msg);
			}
		};
		// 注册回调监听接口
		SMSSDK.registerEventHandler(eventHandler);
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			if (result == SMSSDK.RESULT_COMPLETE) {
				/**
				 * 验证码验证成功
				 */
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					CheckExisttelephone();
				}
				/**
				 * 获取验证码成功
				 */
				else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// Restarts the countdown at 60 and posts the first tick with no delay.
					restTime = 60;
					timerHandler.postDelayed(timerRunnable, 0);
					hideSimpleProgress();
					showSimpleSuccessDialog(HSMessages.SEND_VCODE_SUCCESS);
					huoQuJiaoDian(phone_amend);
				}

			} else {
				// 验证码未发出：按钮恢复可用
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// Only a failed send re-enables the button, because only the send path
					// disabled it.
					TestGetCode_relative.setClickable(true);
				}
				try {
					// 解析错误信息
					Throwable t = (Throwable) data;
					t.printStackTrace();
					// The error is expected to be a Throwable whose message is JSON. A positive
					// "status" with a non-empty "detail" is toasted; any parse or cast failure
					// shows the network warning; otherwise the progress indicator is just hidden.
					JSONObject object = new JSONObject(t.getMessage());
					String des = object.optString("detail"); // 错误描述
					int status = object.optInt("status"); // 错误代码
					if (status > 0 && !TextUtils.isEmpty(des)) {
						Toast.makeText(ModificationPassword.this, des,
								Toast.LENGTH_SHORT).show();
						hideSimpleProgress();
						return;
					}
				} catch (Exception e) {
					showSimpleWarnDialog(HSMessages.NETWORK_ERROR);
				}
				hideSimpleProgress();
			}
		};
	};

	/**
	 * 发送验证码
	 */
	private void sendRegVCode() {
		showSimpleProgress();
		SMSSDK.getVerificationCode("86", phone_number.getText().toString()
				.trim());
		this.phString = phone_number.getText().toString().trim();
	}

	public void CheckExisttelephone() {

		// Finishing after starting the next screen removes this one from the back stack, and the
		// mode travels on in the bundle.
		hideSimpleProgress();
		Intent intent = new Intent(this, SetNewPassword.class);
		Bundle bundle = new Bundle();
		bundle.putInt("password_int", type);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start/end and resume/pause analytics calls are paired across onResume and onPause.
		MobclickAgent.onPageStart("ModificationPassword");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModificationPassword");
		MobclickAgent.onPause(this);
	}
}
