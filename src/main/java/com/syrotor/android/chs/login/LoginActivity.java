/*
 * Checks a phone number and password typed on the login screen, then logs in through two chained
 * server calls. The first is a form POST to /SyroTorServer/CheckLogin, whose reply carries the
 * user record; the second is a JSON POST to /SyroTorServer/UserLogin that sends a login entry
 * built from that record. Only when both replies report isSuccessful does setUserLoginInfo replace
 * the stored UserDBModel row, copy the user's fields into the HSGlobal singleton and start
 * HS_TabActivity in a cleared task. The three clickable views are disabled while a request is
 * pending and re-enabled in the reply handlers.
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
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.model.db.UserDBModel;
import com.syrotor.android.chs.service.HSGlobal;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AnimationActivity implements
		View.OnClickListener {

	private Button btn_login;
	private TextView forgetPsw;
	private TextView register;
	/**
	 * Stays 0 until the second request succeeds, when it is set to 1 just before setUserLoginInfo
	 * copies it into HSGlobal.
	 */
	private int login_flae=0;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// On API levels above GINGERBREAD the thread policy is replaced with one that permits
		// everything, so StrictMode reports no disk or network access made on this thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		registerOnClick();
	}

	private void registerOnClick() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		forgetPsw = (TextView) findViewById(R.id.txt_forgetPassword);
		forgetPsw.setOnClickListener(this);
		register = (TextView) findViewById(R.id.txt_register);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_login: 
			check();     //点击登录

			break;
		case R.id.txt_forgetPassword: // 忘记密码
			// startActivity returns without waiting for the new screen, so the views are enabled
			// again immediately after the launch.
			clickButtonEnable(false);
			intent = new Intent();
			intent.setClass(this, ForgetPasswordActivity.class);
			startActivity(intent);
			clickButtonEnable(true);
			break;
		case R.id.txt_register: // 立即注册
			clickButtonEnable(false);
			intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			clickButtonEnable(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击按钮可用性
	 */
	private void clickButtonEnable(boolean b) {

		register.setEnabled(b);
		btn_login.setEnabled(b);
		forgetPsw.setEnabled(b);
	}

	/**
	 * Runs the checks in order and stops at the first one that fails, showing its message and
	 * passing the failing field to huoQuJiaoDian. The requests are sent only when every check
	 * passes. Both inputs are trimmed before checking, so a password made only of spaces counts as
	 * empty.
	 */
	private void check() {
		// 验证手机号是否满足要求
		String account = ((EditText) this.findViewById(R.id.edt1)).getText().toString().trim();
		EditText edt_Account = (EditText) this.findViewById(R.id.edt1);

		String password = ((EditText) this.findViewById(R.id.edt2)).getText().toString().trim();
		EditText edt_password = (EditText) this.findViewById(R.id.edt2);

		// The account must match the pattern: an optional prefix 0, 86 or 17951, then a listed
		// three-digit block such as 138 or 199, then eight digits. For example 8613812345678
		// passes, while 12812345678 fails because 128 is not listed.
		if (account.length() == 0) {
			showSimpleWarnDialog(HSMessages.ACCOUNT);// 请填写注册邮箱/手机号
			huoQuJiaoDian(edt_Account);
		} else if (!account.matches("^(0|86|17951)?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[012356789])[0-9]{8}$")) {
			showSimpleWarnDialog(HSMessages.EMPTY_PHONE_LENGTH);
			huoQuJiaoDian(edt_Account);
		}  else if (password.length() == 0) {
			showSimpleWarnDialog(HSMessages.PASSWORD);
			huoQuJiaoDian(edt_password);
		} else if (password.length() < 6) {
			showSimpleWarnDialog(HSMessages.EMPTY_PASSWORD_LENGTH);
			huoQuJiaoDian(edt_password);
		} else

		{
			/**
			 * 登陆验证
			 */

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Besides the phone and password, the form carries whatever session values HSGlobal
			// holds at this moment, which before any login are its current defaults.
			params.add(new BasicNameValuePair("PhoneNo", account));
			params.add(new BasicNameValuePair("Passwd", password));
			params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal
					.getInstance().getUserID())));
			params.add(new BasicNameValuePair("deviceToken", HSGlobal
					.getInstance().getToken()));
			params.add(new BasicNameValuePair("appVersion", HSGlobal
					.getInstance().getAppVersion()));
			params.add(new BasicNameValuePair("isLogin", Integer
					.toString(HSGlobal.getInstance().getLogin_flae())));
			// The views stay disabled until one of the reply branches enables them again.
			clickButtonEnable(false);
			getCompanyMessage();//获取公司信息;
			sendFormPost(params, new OnJieGuoListener() {
	
				public void onJieGuo(Message message) {
					// A what of -1 is the failure branch. Its obj is parsed as JSON to read
					// errMessage, and if that parsing throws, the catch still re-enables the
					// views.
					if (message.what == -1) { // 请求失败
						try {
							String response = message.obj.toString();
							JSONObject registerUser = new JSONObject(response);
							showSimpleWarnDialog(registerUser.get("errMessage")
									.toString());
							clickButtonEnable(true);
						} catch (Exception e) {
							e.printStackTrace();
							clickButtonEnable(true);
						}
					} else {
						String strResult = message.obj.toString();
						try {
							clickButtonEnable(true);
							// 请求成功
							JSONObject jsonObject = new JSONObject(strResult); //jsonObject封装所有返回的数据;
							// isSuccessful is compared as text, so both a boolean true and the
							// string "true" count as success.
							if (jsonObject.get("isSuccessful").toString().equals("true")) {
								
								//获取用户资料
								String userdata=jsonObject.getString("data");
								JSONArray jsonArrayUserData=new JSONArray(userdata);
								final JSONObject jsonObjectUserData=(JSONObject) jsonArrayUserData.get(0);
								
								 //登录日志
								JSONObject loginData = new JSONObject();
								loginData.put("id", "0");
								loginData.put("userID", jsonObjectUserData.get("CustomerId"));
								loginData.put("userTelephone", jsonObjectUserData.get("PhoneNo"));
								loginData.put("deviceModel", "android");
								loginData.put("deviceToken", getDeviceToken());
								loginData.put("deviceName", getVersionName());
								loginData.put("appVersion", getVersionName());
								loginData.put("appBuild", HSGlobal.getInstance()
										.getAppBuild());
								loginData.put("systemName", HSGlobal.getInstance()
										.getSystemName());
								loginData.put("systemVersion",
										HSGlobal.getInstance().getSystemVersion());
								loginData.put("loginDate", HSGlobal.getInstance()
										.getLoginDate());

								// The outer request nests loginData and repeats the HSGlobal
								// session values. These still hold the state from before the
								// login, because setUserLoginInfo has not run yet.
								JSONObject request = new JSONObject();
								request.put("loginData", loginData);
								request.put("userID", HSGlobal.getInstance()
										.getUserID());
								request.put("deviceToken", HSGlobal.getInstance()
										.getToken());
								request.put("appVersion", HSGlobal.getInstance()
										.getAppVersion());
								request.put("isLogin", HSGlobal.getInstance()
										.getLogin_flae());
								// The views are disabled again for the second request, having just
								// been enabled at the start of this success branch.
								clickButtonEnable(false);
								sendJsonPost(request, new OnJieGuoListener() {
									
									public void onJieGuo(Message message) {
										if (message.what == -1) { // 请求失败
											try {
												String response = message.obj
														.toString();
												JSONObject registerUser = new JSONObject(
														response);
												showSimpleWarnDialog(registerUser
														.get("errMessage").toString());
												clickButtonEnable(true);
											} catch (Exception e) {
												e.printStackTrace();

												clickButtonEnable(true);
											}
										} else {
											try {
												clickButtonEnable(true);

												String response = message.obj
														.toString();
												JSONObject registerUser = new JSONObject(
														response);
												// The user record from the first reply is saved only
												// on this second success. The inner listener reaches
												// that record through the final variable
												// jsonObjectUserData.
												if (registerUser.get("isSuccessful")
														.toString().equals("true")) {
													login_flae = 1;
													setUserLoginInfo(jsonObjectUserData);
													Intent intent = new Intent();
													intent.setClass(LoginActivity.this,
															HS_TabActivity.class);
													// NEW_TASK together with CLEAR_TASK removes this
													// activity and everything beneath it, so Back from
													// the tab screen does not lead back to login.
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
													startActivity(intent);
												} else {

													showSimpleWarnDialog(registerUser
															.get("errMessage")
															.toString());
												}
											} catch (Exception e) {
												e.printStackTrace();
												clickButtonEnable(true);

											}
										}
									}
								}, 1,"/SyroTorServer/UserLogin");
								

							} else {
								// 登陆失败
								showSimpleWarnDialog(jsonObject.get("errMessage")
										.toString());
							}

						} catch (Exception e1) {
							e1.printStackTrace();

							btn_login.setEnabled(true);
						}
					}
				}
			}, 1,"/SyroTorServer/CheckLogin");
		}
	}

	/**
	 * 设置用户登陆状态及相关信息
	 */
	protected void setUserLoginInfo(JSONObject userModel) {
		//存储登录信息
		UserDBModel userDBModel = new UserDBModel();
		// Every key read before the delete (CustomerId, PhoneNo, NickName, HeadPic, MaritalStatus,
		// OccupationId, BirthDay, PayPaswd) must exist. Otherwise get throws JSONException into
		// the catch, and the previous stored row is left untouched. A missing BackGroundPic or
		// SexID throws only after the save, which leaves the database updated but HSGlobal partly
		// filled. A non-numeric CustomerId throws NumberFormatException, which this catch does not
		// handle.
		try {
			userDBModel.CustomerId=Integer.parseInt((userModel.get("CustomerId").toString()));
			userDBModel.PhoneNo=userModel.get("PhoneNo").toString();
			userDBModel.deviceName="";
			userDBModel.appBuild="";
			userDBModel.systemName="";
			userDBModel.NickName=userModel.get("NickName").toString();
			userDBModel.HeadPic=userModel.get("HeadPic").toString();
			userDBModel.MaritalStatus=userModel.get("MaritalStatus").toString();
			userDBModel.OccupationId=userModel.get("OccupationId").toString();
			userDBModel.BirthDay=userModel.get("BirthDay").toString();
			userDBModel.PayPaswd=userModel.get("PayPaswd").toString();
			userDBModel.token=getDeviceToken();
			userDBModel.appVersion = getVersionName();
			// All stored UserDBModel rows are deleted before the save, so after this point the
			// table holds only this user.
			new Delete().from(UserDBModel.class).execute();
			userDBModel.save(); // 保存用户信息
			// 保存用户信息到缓存
			HSGlobal.getInstance().setLogin_flae(login_flae);
			HSGlobal.getInstance().setUserID(Integer.parseInt((userModel.get("CustomerId").toString())));
			HSGlobal.getInstance().setTelephone(userModel.get("PhoneNo").toString());
			HSGlobal.getInstance().setNickName(userModel.get("NickName").toString());
			HSGlobal.getInstance().setUserID(Integer.parseInt((userModel.get("CustomerId").toString().trim())));
			/**
			 * 设置设备ID
			 */
			HSGlobal.getInstance().setToken(getDeviceToken());
			/**
			 * 设置当前设备名称
			 */
			HSGlobal.getInstance().setDeviceName("");
			/**
			 * 设置APP版本
			 */
			HSGlobal.getInstance().setAppVersion(getVersionName());
			/**
			 * 设置APP的build
			 */
			HSGlobal.getInstance().setAppBuild("");
			/**
			 * 设置当前系统名称
			 */
			HSGlobal.getInstance().setSystemName("");
			
			/**
			 * 设置头像
			 */
			HSGlobal.getInstance().setHeadPic(userModel.get("HeadPic").toString());
			HSGlobal.getInstance().setBackGroundPic(userModel.get("BackGroundPic").toString());
			/**
			 * 设置当前系统版本
			 */
			HSGlobal.getInstance().setSystemVersion(getVersionName());
			/**
			 * 设置登陆时间
			 */
			HSGlobal.getInstance().setLoginDate(userDBModel.loginDate);
			
			//设置支付密码
			HSGlobal.getInstance().setPayPaswd(userModel.get("PayPaswd").toString());
			HSGlobal.getInstance().setMaritalStatus(userModel.get("MaritalStatus").toString());
			HSGlobal.getInstance().setOccupationId(userModel.get("OccupationId").toString());
			HSGlobal.getInstance().setBirthDay(userModel.get("BirthDay").toString());
			HSGlobal.getInstance().setSex(userModel.get("SexID").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start and the resume to the analytics agent under the name
		// LoginActivity; onPause sends the matching end and pause calls.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
}
