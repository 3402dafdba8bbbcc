/*
 * Collects a nickname, a phone number and a password entered twice, checks them locally, then asks
 * /SyroTorServer/CheckExistTelephone whether the number can be used. On a successful reply it
 * opens securitity_codeActivity with the phone, nickname and password as extras. The type field
 * records whether this screen was started with any extras. If it was, both the back control and
 * the system Back key restart SplashActivity in a cleared task with type 1 instead of only
 * finishing. The next-step button is disabled during the check and enabled again in every reply
 * branch.
 */
package com.syrotor.android.chs.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.service.HSGlobal;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterActivity extends AnimationActivity implements
		View.OnClickListener {

	private EditText etNickname;
	private EditText etPhoneno;
	private EditText etpassword;
	private EditText etpassword2;
	
	/**
	 * Holds -1 by default and is set to 1 in onCreate whenever the starting intent carried any
	 * extras, whatever their content.
	 */
	private int type=-1;

	private Button nextstep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			type=1;
		}
		registerOnClick();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rel1_1: // 返回
			if(type==1){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				intent.setClass(RegisterActivity.this, SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}else{
				finish();
			}
			break;
		case R.id.txt2: // 用户协议
			Intent intent = new Intent();
			intent.setClass(this, UserClauseActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_next: // 下一步

			// The checks run in order and stop at the first failure. EditText.length() counts
			// untrimmed characters, so input made only of spaces passes the empty and
			// six-character checks. The pattern check and the equality check do trim. The phone
			// pattern is the same as on the login screen.
			if (etNickname.length() == 0) {
				showSimpleWarnDialog(HSMessages.EMPTY_NICKNAME);
				huoQuJiaoDian(etNickname);
			} else if (etPhoneno.length() == 0) {
				showSimpleWarnDialog(HSMessages.EMPTY_PHONE_NUMBER);
				huoQuJiaoDian(etPhoneno);
			} else if (!etPhoneno.getText().toString().trim()
					.matches("^(0|86|17951)?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[012356789])[0-9]{8}$")) {
				showSimpleWarnDialog(HSMessages.ERROR_PHONENO);
				huoQuJiaoDian(etPhoneno);

			} else if (etpassword.length() == 0) {
				showSimpleWarnDialog(HSMessages.EMPTY_LOGINPASSWORD);
				huoQuJiaoDian(etpassword);
			} else if(etpassword.length()<6){
				showSimpleWarnDialog(HSMessages.EMPTY_PASSWORD_LENGTH);
				huoQuJiaoDian(etpassword);
			}
			else if (etpassword2.length() == 0) {
				showSimpleWarnDialog(HSMessages.EMPTY_SURELOGINPASSWORD);
				huoQuJiaoDian(etpassword2);
			}

			else if (!etpassword.getText().toString().trim()
					.equals(etpassword2.getText().toString().trim())) {
				showSimpleWarnDialog(HSMessages.INCONSTANT_PASSWORD);
				huoQuJiaoDian(etpassword2);
			} else {

				CheckExistTelephone();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		if(type==1){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			intent.setClass(RegisterActivity.this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}else{
			finish();
		}
	}
	// 注册点击事件
	private void registerOnClick() {
		nextstep = (Button) findViewById(R.id.btn_next);
		nextstep.setOnClickListener(this);
		findViewById(R.id.rel1_1).setOnClickListener(this); //返回
		findViewById(R.id.txt2).setOnClickListener(this);  //用户协议

		etNickname = (EditText) findViewById(R.id.edt1); //昵称
		etPhoneno = (EditText) findViewById(R.id.edt2);  //电话号码
		etpassword = (EditText) findViewById(R.id.edt3);  //密码
		etpassword2 = (EditText) findViewById(R.id.edt4);  //密码二次确保

	}

	/**
	 * Sends the trimmed phone number with the current HSGlobal session values as a GET request. A
	 * what of -1, a false isSuccessful or an unparsable reply all show the EXIST_PHONENO message
	 * and re-enable the button.
	 */
	private void CheckExistTelephone() {
		// 判断手机号有没被注册

		nextstep.setEnabled(false);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("PhoneNo", etPhoneno
				.getText().toString().trim()));
		params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal
				.getInstance().getUserID())));
		params.add(new BasicNameValuePair("deviceToken", HSGlobal
				.getInstance().getToken()));
		params.add(new BasicNameValuePair("appVersion", HSGlobal
				.getInstance().getAppVersion()));
		params.add(new BasicNameValuePair("isLogin", Integer
				.toString(HSGlobal.getInstance().getLogin_flae())));
		sendGet(params, new OnJieGuoListener() {
			
			@Override
			public void onJieGuo(Message message) {
				if (message.what == -1) { // 请求失败
					nextstep.setEnabled(true);
					showSimpleWarnDialog(HSMessages.EXIST_PHONENO);
				} else {
					try {
						JSONObject jsonObjResult=new JSONObject(message.obj.toString());
						// getBoolean accepts a boolean or the text "true" or "false". Any other
						// value throws into the catch, which treats it the same as a refused
						// number.
						if (jsonObjResult.getBoolean("isSuccessful")) {
							// 发送验证码
							nextstep.setEnabled(true);
							Intent intent = new Intent();
							intent.setClass(RegisterActivity.this,
									securitity_codeActivity.class);

							intent.putExtra("telephone_number",
									etPhoneno.getText().toString().trim());
							intent.putExtra("nickname", etNickname
									.getText().toString().trim());
							intent.putExtra("nickname", etNickname
									.getText().toString().trim());
							// The password is passed on trimmed, which matches the trimmed form
							// that was compared above.
							intent.putExtra("password", etpassword
									.getText().toString().trim());
							
							startActivity(intent);
						} else {
							nextstep.setEnabled(true);
							showSimpleWarnDialog(HSMessages.EXIST_PHONENO);
						}
					} catch (Exception e) {
						e.printStackTrace();
						nextstep.setEnabled(true);
						showSimpleWarnDialog(HSMessages.EXIST_PHONENO);
					}
				}
			}
		}, 1,"/SyroTorServer/CheckExistTelephone");

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start and the resume to the analytics agent under the name
		// RegisterActivity; onPause sends the matching end and pause calls.
		MobclickAgent.onPageStart("RegisterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
	}
}
