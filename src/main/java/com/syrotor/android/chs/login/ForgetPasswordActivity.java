/*
 * Lets a user who forgot the password prove ownership of a phone number with an SMS code, then
 * passes that number to Set_new_passwordActivity. The get-code button validates and stores the
 * number and requests a code. The next button submits the entered code for the stored number. SMS
 * SDK callbacks become messages for handler, which opens the new-password screen after a
 * successful submit, or re-enables the get-code button and shows an error on failure.
 */
package com.syrotor.android.chs.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 忘记登录密码：短信验证码验证手机号后，去设置新密码
 */
public class ForgetPasswordActivity extends AnimationActivity implements
		View.OnClickListener {
	private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
	private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";
	private EditText edtPhone;
	private EditText edtCode;
	private Button btnGetCode;
	/** 验证码发往的手机号 */
	private String phoneNo;

	/**
	 * Created on the activity's thread, so handleMessage runs there whatever thread the SDK
	 * callback came from; arg1 carries the event, arg2 the result and obj the data or error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideSimpleProgress();
			if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
				if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 验证通过，设置新密码
					Intent intent = new Intent(ForgetPasswordActivity.this,
							Set_new_passwordActivity.class);
					intent.putExtra("telephone_number", phoneNo);
					startActivity(intent);
					finish();
				} else if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					showSimpleSuccessDialog(HSMessages.SEND_VCODE_SUCCESS);
					huoQuJiaoDian(edtCode);
				}
			} else {
				// A failure of either request re-enables the get-code button and shows the SDK's
				// detail text.
				btnGetCode.setEnabled(true);
				showSimpleWarnDialog(errorDetail(msg.obj));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtCode = (EditText) findViewById(R.id.edt_code);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.rel1_1).setOnClickListener(this);
		// The SDK is initialised and the event handler registered before any button can request or
		// submit a code.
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
	}

	@Override
	public void onClick(View v) {
		String phone = edtPhone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.rel1_1: // 返回
			finish();
			break;
		case R.id.btn_get_code: // 获取验证码
			if (phone.length() == 0) {
				showSimpleWarnDialog(HSMessages.EMPTY_PHONE_NUMBER);
				huoQuJiaoDian(edtPhone);
			} else if (!phone.matches("^(0|86|17951)?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[012356789])[0-9]{8}$")) {
				showSimpleWarnDialog(HSMessages.ERROR_PHONENO);
				huoQuJiaoDian(edtPhone);
			} else {
				// Disabling the button blocks repeat requests until a failure re-enables it; the
				// country code passed is 86.
				btnGetCode.setEnabled(false);
				phoneNo = phone;
				showSimpleProgress();
				SMSSDK.getVerificationCode("86", phoneNo);
			}
			break;
		case R.id.btn_next: // 下一步
			String vc = edtCode.getText().toString().trim();
			// phoneNo is only set once a code has been requested, so submitting first is refused,
			// and the code must be exactly 4 characters.
			if (phoneNo == null) {
				showSimpleWarnDialog(getString(R.string.accounts_get_code_first));
				huoQuJiaoDian(edtPhone);
			} else if (vc.length() != 4) {
				showSimpleWarnDialog(HSMessages.VCODE_LENGTH);
				huoQuJiaoDian(edtCode);
			} else {
				showSimpleProgress();
				SMSSDK.submitVerificationCode("86", phoneNo, vc);
			}
			break;
		default:
			break;
		}
	}

	/** 短信SDK的错误描述 */
	static String errorDetail(Object data) {
		// Parses the error's message as JSON and returns its detail field. If data is not a
		// Throwable, the message is not JSON, or detail is missing or empty, the generic network
		// error text is returned; for example, a message of {"detail":"wrong code"} yields wrong
		// code.
		try {
			String detail = new JSONObject(((Throwable) data).getMessage()).optString("detail");
			return detail.length() > 0 ? detail : HSMessages.NETWORK_ERROR;
		} catch (Exception e) {
			return HSMessages.NETWORK_ERROR;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the SMS event handlers so the finished activity receives no further results.
		SMSSDK.unregisterAllEventHandler();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and resume here pair with the page end and pause in onPause for
		// analytics.
		MobclickAgent.onPageStart("ForgetPasswordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPasswordActivity");
		MobclickAgent.onPause(this);
	}
}
