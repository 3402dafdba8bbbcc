/*
 * Second step of setting a six-digit pay password: the first entry and a mode number arrive in the
 * intent extras, and the user types the same digits again on an on-screen keypad. Key taps go
 * through onClick to parseActionType, which edits the digit list, and updateUi mirrors that list
 * into six boxes. When the sixth digit lands, updateUi compares both entries, and a match is
 * posted to the server by tiJiao_playpaswd. On success the password is stored globally and in the
 * local database, then the screen closes after a second, with result passed back through finish.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.data.KeyboardEnum;
import com.syrotor.android.chs.model.db.UserDBModel;
import com.syrotor.android.chs.service.HSGlobal;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class AgainPassword extends AnimationActivity implements View.OnClickListener {
	private Context mContext;
	private View mView;
	/**
	 * Digits typed so far, in order; parseActionType only adds while the list holds fewer than
	 * six, so it never grows past six.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	private OnPayListener listener;
	private String payValue = "";
	private TextView pay_passwordss,shurukuang_biaoti_2;
	private RelativeLayout return_top2;
	private Handler timerHandlers = new Handler();
	/**
	 * type comes from the extras and picks both the title text and the success message; result
	 * becomes the activity result code, 0 after a match and 1 after a mismatch.
	 */
	private int type,result=0;
	/**
	 * password_1 is the first entry taken from the extras; password_2 is built from the six typed
	 * digits.
	 */
	private String password_1,password_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.againpassword);
		// getExtras returns null when the starting intent carried no extras, so this screen must
		// always be started with a bundle.
		Bundle bundle = getIntent().getExtras();
		password_1 = bundle.getString("password_password");
		// getInt yields 0 when the key is missing, which falls into the last title branch in
		// init_View.
		type = bundle.getInt("password_int");
		init_View();
		init_OnclickListion();
	}

	private void init_OnclickListion() {
		return_top2.setOnClickListener(this);
		pay2_box1.setOnClickListener(this);
		pay2_box2.setOnClickListener(this);
		pay2_box3.setOnClickListener(this);
		pay2_box4.setOnClickListener(this);
		pay2_box5.setOnClickListener(this);
		pay2_box6.setOnClickListener(this);
		pay_keyboard_one2.setOnClickListener(this);
		pay_keyboard_two2.setOnClickListener(this);
		pay_keyboard_three2.setOnClickListener(this);
		pay_keyboard_four2.setOnClickListener(this);
		pay_keyboard_five2.setOnClickListener(this);
		pay_keyboard_sex2.setOnClickListener(this);
		pay_keyboard_seven2.setOnClickListener(this);
		pay_keyboard_eight2.setOnClickListener(this);
		pay_keyboard_nine2.setOnClickListener(this);
		pay_keyboard_zero2.setOnClickListener(this);
		pay_keyboard_del2.setOnClickListener(this);
	}

	private TextView pay2_box1;
	private TextView pay2_box2;
	private TextView pay2_box3;
	private TextView pay2_box4;
	private TextView pay2_box5;
	private TextView pay2_box6;

	private LinearLayout pay_keyboard_one2;
	private LinearLayout pay_keyboard_two2;
	private LinearLayout pay_keyboard_three2;
	private LinearLayout pay_keyboard_four2;
	private LinearLayout pay_keyboard_five2;
	private LinearLayout pay_keyboard_sex2;
	private LinearLayout pay_keyboard_seven2;
	private LinearLayout pay_keyboard_eight2;
	private LinearLayout pay_keyboard_nine2;
	private LinearLayout pay_keyboard_space2;
	private LinearLayout pay_keyboard_zero2;
	private LinearLayout pay_keyboard_del2;

	private void init_View() {
		pay_passwordss = (TextView) findViewById(R.id.pay_passwordss);// 标题
		shurukuang_biaoti_2 = (TextView) findViewById(R.id.shurukuang_biaoti_2);// 标题
		return_top2 = (RelativeLayout) findViewById(R.id.return_top2);// 返回
		pay2_box1 = (TextView) findViewById(R.id.pay2_box1);
		pay2_box2 = (TextView) findViewById(R.id.pay2_box2);
		pay2_box3 = (TextView) findViewById(R.id.pay2_box3);
		pay2_box4 = (TextView) findViewById(R.id.pay2_box4);
		pay2_box5 = (TextView) findViewById(R.id.pay2_box5);
		pay2_box6 = (TextView) findViewById(R.id.pay2_box6);
		pay_keyboard_one2 = (LinearLayout) findViewById(R.id.pay_keyboard_one2);
		pay_keyboard_two2 = (LinearLayout) findViewById(R.id.pay_keyboard_two2);
		pay_keyboard_three2 = (LinearLayout) findViewById(R.id.pay_keyboard_three2);
		pay_keyboard_four2 = (LinearLayout) findViewById(R.id.pay_keyboard_four2);
		pay_keyboard_five2 = (LinearLayout) findViewById(R.id.pay_keyboard_five2);
		pay_keyboard_sex2 = (LinearLayout) findViewById(R.id.pay_keyboard_sex2);
		pay_keyboard_seven2 = (LinearLayout) findViewById(R.id.pay_keyboard_seven2);
		pay_keyboard_eight2 = (LinearLayout) findViewById(R.id.pay_keyboard_eight2);
		pay_keyboard_nine2 = (LinearLayout) findViewById(R.id.pay_keyboard_nine2);
		pay_keyboard_space2 = (LinearLayout) findViewById(R.id.pay_keyboard_space2);
		pay_keyboard_zero2 = (LinearLayout) findViewById(R.id.pay_keyboard_zero2);
		pay_keyboard_del2 = (LinearLayout) findViewById(R.id.pay_keyboard_del2);

		// Only 1 and 2 get their own titles; 3, 4, 0 and any other value all show the set-password
		// title and prompt.
		if (type == 1) {
			pay_passwordss.setText("修改密码");
			shurukuang_biaoti_2.setText("请再次输入新密码");
		} else if (type == 2) {
			pay_passwordss.setText("忘记密码密码");
			shurukuang_biaoti_2.setText("请再次输入新密码");
		} else {
			pay_passwordss.setText("设置密码");
			shurukuang_biaoti_2.setText("请输入新密码");
		}
		
	}

	@Override
	public void onClick(View v) {
		// Each keypad id maps to its KeyboardEnum constant; any other id, such as the six boxes,
		// matches no case and the tap does nothing.
		switch (v.getId()) {
		case R.id.return_top2:
			back();
			break;
		case R.id.pay_keyboard_one2:
			parseActionType(KeyboardEnum.one);
			break;
		case R.id.pay_keyboard_four2:
			parseActionType(KeyboardEnum.four);
			break;
		case R.id.pay_keyboard_seven2:
			parseActionType(KeyboardEnum.seven);
			break;
		case R.id.pay_keyboard_two2:
			parseActionType(KeyboardEnum.two);
			break;
		case R.id.pay_keyboard_five2:
			parseActionType(KeyboardEnum.five);
			break;
		case R.id.pay_keyboard_eight2:
			parseActionType(KeyboardEnum.eight);
			break;
		case R.id.pay_keyboard_zero2:
			parseActionType(KeyboardEnum.zero);
			break;
		case R.id.pay_keyboard_three2:
			parseActionType(KeyboardEnum.three);
			break;
		case R.id.pay_keyboard_sex2:
			parseActionType(KeyboardEnum.sex);
			break;
		case R.id.pay_keyboard_nine2:
			parseActionType(KeyboardEnum.nine);
			break;
		case R.id.pay_keyboard_del2:
			parseActionType(KeyboardEnum.del);
			break;
		}
	}

	/**
	 * The back key does the same as the on-screen return button: reopen SetNewPassword instead of
	 * simply closing.
	 */
	public void onBackPressed() {
		back();

	}

	/**
	 * Branches on the key's action kind. For example, with five digits held, tapping three appends
	 * "3", the size becomes six and updateUi runs the comparison; a seventh tap is ignored. Delete
	 * on an empty list is ignored too.
	 */
	private void parseActionType(KeyboardEnum type) {
		if (type.getType() == KeyboardEnum.ActionEnum.add) {
			if (mList.size() < 6) {
				mList.add(type.getValue());
				updateUi();
			}
		} else if (type.getType() == KeyboardEnum.ActionEnum.delete) {
			if (mList.size() > 0) {
				mList.remove(mList.size() - 1);
				updateUi();
			}
		} else if (type.getType() == KeyboardEnum.ActionEnum.cancel) {
			listener.onCancelPay();
		} else if (type.getType() == KeyboardEnum.ActionEnum.sure) {
			if (mList.size() < 6) {
				Toast.makeText(mContext, "支付密码必须6位", Toast.LENGTH_SHORT).show();
			} else {
				// payValue is reset first so repeated confirms do not append to an earlier value.
				payValue = "";
				for (int i = 0; i < mList.size(); i++) {
					payValue += mList.get(i);
				}
				listener.onSurePay(payValue);

			}
		} else if (type.getType() == KeyboardEnum.ActionEnum.longClick) {
			mList.clear();
			updateUi();
		}
	}

	/**
	 * Each branch fills the first n boxes from the list and blanks the rest, so boxes always show
	 * exactly what mList holds. Because adding stops at six and deleting drops to five, every time
	 * the list reaches six the comparison below runs once.
	 */
	private void updateUi() {
		if (mList.size() == 0) {
			pay2_box1.setText("");
			pay2_box2.setText("");
			pay2_box3.setText("");
			pay2_box4.setText("");
			pay2_box5.setText("");
			pay2_box6.setText("");
		} else if (mList.size() == 1) {
			pay2_box1.setText(mList.get(0));
			pay2_box2.setText("");
			pay2_box3.setText("");
			pay2_box4.setText("");
			pay2_box5.setText("");
			pay2_box6.setText("");
		} else if (mList.size() == 2) {
			pay2_box1.setText(mList.get(0));
			pay2_box2.setText(mList.get(1));
			pay2_box3.setText("");
			pay2_box4.setText("");
			pay2_box5.setText("");
			pay2_box6.setText("");
		} else if (mList.size() == 3) {
			pay2_box1.setText(mList.get(0));
			pay2_box2.setText(mList.get(1));
			pay2_box3.setText(mList.get(2));
			pay2_box4.setText("");
			pay2_box5.setText("");
			pay2_box6.setText("");
		} else if (mList.size() == 4) {
			pay2_box1.setText(mList.get(0));
			pay2_box2.setText(mList.get(1));
			pay2_box3.setText(mList.get(2));
			pay2_box4.setText(mList.get(3));
			pay2_box5.setText("");
			pay2_box6.setText("");
		} else if (mList.size() == 5) {
			pay2_box1.setText(mList.get(0));
			pay2_box2.setText(mList.get(1));
			pay2_box3.setText(mList.get(2));
			pay2_box4.setText(mList.get(3));
			pay2_box5.setText(mList.get(4));
			pay2_box6.setText("");
		} else if (mList.size() == 6) {
			pay2_box1.setText(mList.get(0));
			pay2_box2.setText(mList.get(1));
			pay2_box3.setText(mList.get(2));
			pay2_box4.setText(mList.get(3));
			pay2_box5.setText(mList.get(4));
			pay2_box6.setText(mList.get(5));
			// For digits 1,2,3,4,5,6 this yields "123456". equals needs an exact string match, and
			// a null password_1 never matches.
			password_2 = mList.get(0) + mList.get(1) + mList.get(2)
					+ mList.get(3) + mList.get(4) + mList.get(5);
			if (password_2.equals(password_1)) {
				result = 0;
				tiJiao_playpaswd();
			} else {
				// On a mismatch the digits stay in the boxes; the user must delete and retype, and
				// reaching six again compares afresh.
				result = 1;
				showSimpleWarnDialog(HSMessages.INCONSTANT_PASSWORD);
			}
		}
	}

	private void tiJiao_playpaswd() {
		try {
			// The password sits in a nested userdata object, and the outer envelope adds user id,
			// device token, app version and login flag read from HSGlobal.
			JSONObject userdata = new JSONObject();
			userdata.put("PayPaswd", password_2);

			JSONObject request = new JSONObject();
			request.put("userdata", userdata);
			request.put("userID", HSGlobal.getInstance().getUserID());
			request.put("deviceToken", HSGlobal.getInstance().getToken());
			request.put("appVersion", HSGlobal.getInstance().getAppVersion());
			request.put("isLogin", HSGlobal.getInstance().getLogin_flae());

			// The reply is handled in the OnJieGuoListener callback, which reads message.what and
			// the text in message.obj.
			sendJsonPost(request, new OnJieGuoListener() {

				@Override
				public void onJieGuo(Message message) {
					// A what of -1 marks failure, and the text in obj is shown as it is; a reply
					// that is not successful shows its errMessage.
					if (message.what == -1) {
						showAlertDialog(message.obj.toString());
					} else if (!JSON.parseObject(message.obj.toString()).getBooleanValue("isSuccessful")) {
						showAlertDialog(JSON.parseObject(message.obj.toString()).getString("errMessage"));
					} else {
						// the pay password is taken only once the server has stored it
						HSGlobal.getInstance().setPayPaswd(password_2);
						// the saved user keeps the new pay password for the next start
						UserDBModel user = new Select().from(UserDBModel.class).executeSingle();
						if (user != null) {
							user.PayPaswd = password_2;
							user.save();
						}
						// Modes 1 to 4 each show their message and close after 1000 ms with result
						// still 0; any other mode shows nothing and the screen stays open.
						if (type == 1) {
							showSimpleSuccessDialog("修改成功");
							timerHandlers.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 1000L);
						} else if (type == 2) {
							showSimpleSuccessDialog("找回密码成功");
							timerHandlers.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 1000L);
						} else if (type == 3) {
							showSimpleSuccessDialog("设置密码成功");
							timerHandlers.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 1000L);
						} else if (type == 4) {
							showSimpleSuccessDialog("设置密码成功");
							timerHandlers.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 1000L);
						}
					}
				}
			}, 1, "/SyroTorServer/accountUpdate");
		} catch (Exception e) {
			showSimpleWarnDialog(e.getMessage().toString());
			e.printStackTrace();
		}

	}

	/**
	 * Only type is handed back to SetNewPassword, not the first entry, so the user starts the
	 * password over; finishing here also sets the result.
	 */
	private void back() {
		Intent intent = new Intent(AgainPassword.this, SetNewPassword.class);
		Bundle bundle = new Bundle();
		bundle.putInt("password_int", type);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	public View getView() {
		return mView;
	}

	/**
	 * Every closing path, the return button, the back key and the delayed close after success,
	 * passes through here, so the caller always receives result.
	 */
	public void finish() {
		this.setResult(result);
		super.finish();
	};

	/**
	 * 支付监听器
	 * 
	 */
	public interface OnPayListener {
		void onCancelPay();

		void onSurePay(String password);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking is paired: the page start and resume here match the page end and
		// pause in onPause under the same page name.
		MobclickAgent.onPageStart("AgainPassword");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AgainPassword");
		MobclickAgent.onPause(this);
	}
}
