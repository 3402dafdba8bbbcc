/*
 * Collects a six-digit password on an on-screen keypad and passes it to AgainPassword for a second
 * entry. onCreate reads the mode from the launching intent, and inits binds the views and
 * registers this class as their click listener. onClick turns each keypad press into a
 * KeyboardEnum constant and hands it to parseActionType, which edits the shared digit list mList
 * and calls updateUi. updateUi copies the list into the six boxes and, once the sixth digit
 * arrives, starts AgainPassword with the mode and the joined digits and then closes this screen.
 */
package com.syrotor.android.chs.innjiaproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.data.KeyboardEnum;

import java.util.ArrayList;

public class SetNewPassword extends Activity implements View.OnClickListener {
	private Context mContext;
	/**
	 * Digits entered so far, oldest first. parseActionType keeps it between zero and six entries,
	 * and updateUi reads it by index.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	private RelativeLayout return_top;
	private OnPayListener listener;
	private View mView;
	/**
	 * Mode taken from the intent extra password_int. The values 1 and 2 each pick their own title
	 * in inits, and any other value picks a third title. The mode is also passed unchanged to
	 * AgainPassword.
	 */
	private int type;
	private String payValue = "";
	private String password = "";
	private TextView mimakuang_tatil, pay_password;
	private LinearLayout pay_keyboard_one, pay_keyboard_two,
			pay_keyboard_three, pay_keyboard_four, pay_keyboard_five,
			pay_keyboard_sex, pay_keyboard_seven, pay_keyboard_eight,
			pay_keyboard_nine, pay_keyboard_zero, pay_keyboard_del;

	private TextView pay_box1, pay_box2, pay_box3, pay_box4, pay_box5, pay_box6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_newpassword);
		// The launching intent must carry extras. If the password_int key is missing, getInt
		// returns 0, which selects the default title branch in inits.
		type = getIntent().getExtras().getInt("password_int");
		inits();

	}

	private void inits() {
		mimakuang_tatil = (TextView) findViewById(R.id.mimakuang_tatil);
		pay_password = (TextView) findViewById(R.id.pay_password);
		return_top = (RelativeLayout) findViewById(R.id.return_top);
		pay_box1 = (TextView) findViewById(R.id.pay_box1);
		pay_box2 = (TextView) findViewById(R.id.pay_box2);
		pay_box3 = (TextView) findViewById(R.id.pay_box3);
		pay_box4 = (TextView) findViewById(R.id.pay_box4);
		pay_box5 = (TextView) findViewById(R.id.pay_box5);
		pay_box6 = (TextView) findViewById(R.id.pay_box6);
		pay_keyboard_one = (LinearLayout) findViewById(R.id.pay_keyboard_one);
		pay_keyboard_two = (LinearLayout) findViewById(R.id.pay_keyboard_two);
		pay_keyboard_three = (LinearLayout) findViewById(R.id.pay_keyboard_three);
		pay_keyboard_four = (LinearLayout) findViewById(R.id.pay_keyboard_four);
		pay_keyboard_five = (LinearLayout) findViewById(R.id.pay_keyboard_five);
		pay_keyboard_sex = (LinearLayout) findViewById(R.id.pay_keyboard_sex);
		pay_keyboard_seven = (LinearLayout) findViewById(R.id.pay_keyboard_seven);
		pay_keyboard_eight = (LinearLayout) findViewById(R.id.pay_keyboard_eight);
		pay_keyboard_nine = (LinearLayout) findViewById(R.id.pay_keyboard_nine);
		pay_keyboard_zero = (LinearLayout) findViewById(R.id.pay_keyboard_zero);
		pay_keyboard_del = (LinearLayout) findViewById(R.id.pay_keyboard_del);
		if(type == 1){
			pay_password.setText("修改密码");
			mimakuang_tatil.setText("请输入新密码");
		}else if(type == 2){
			pay_password.setText("忘记密码");
			mimakuang_tatil.setText("请输入新密码");
		}
		else {
			pay_password.setText("设置密码");
			mimakuang_tatil.setText("请输入新密码");
		}
		// The six boxes are given this listener too, but onClick has no branch for them, so
		// tapping a box does nothing.
		return_top.setOnClickListener(this);
		pay_box1.setOnClickListener(this);
		pay_box2.setOnClickListener(this);
		pay_box3.setOnClickListener(this);
		pay_box4.setOnClickListener(this);
		pay_box5.setOnClickListener(this);
		pay_box6.setOnClickListener(this);
		pay_keyboard_one.setOnClickListener(this);
		pay_keyboard_two.setOnClickListener(this);
		pay_keyboard_three.setOnClickListener(this);
		pay_keyboard_four.setOnClickListener(this);
		pay_keyboard_five.setOnClickListener(this);
		pay_keyboard_sex.setOnClickListener(this);
		pay_keyboard_seven.setOnClickListener(this);
		pay_keyboard_eight.setOnClickListener(this);
		pay_keyboard_nine.setOnClickListener(this);
		pay_keyboard_zero.setOnClickListener(this);
		pay_keyboard_del.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by reference against the bound views. Each key sends its
		// matching KeyboardEnum constant, and the back bar closes the screen without passing
		// anything on.
		if (v == pay_keyboard_zero) {
			parseActionType(KeyboardEnum.zero);
		} else if (v == pay_keyboard_one) {
			parseActionType(KeyboardEnum.one);
		} else if (v == pay_keyboard_two) {
			parseActionType(KeyboardEnum.two);
		} else if (v == pay_keyboard_three) {
			parseActionType(KeyboardEnum.three);
		} else if (v == pay_keyboard_four) {
			parseActionType(KeyboardEnum.four);
		} else if (v == pay_keyboard_five) {
			parseActionType(KeyboardEnum.five);
		} else if (v == pay_keyboard_sex) {
			parseActionType(KeyboardEnum.sex);
		} else if (v == pay_keyboard_seven) {
			parseActionType(KeyboardEnum.seven);
		} else if (v == pay_keyboard_eight) {
			parseActionType(KeyboardEnum.eight);
		} else if (v == pay_keyboard_nine) {
			parseActionType(KeyboardEnum.nine);
		}else if (v == pay_keyboard_del) {
			parseActionType(KeyboardEnum.del);
		}else if (v == return_top) {
			finish();
		}

	}

	/**
	 * 点击事件处理
	 *
	 * @param type
	 */
	private void parseActionType(KeyboardEnum type) {
		// The action kind comes from KeyboardEnum. An add appends the key's value only while fewer
		// than six digits are stored, so a seventh press is ignored.
		if (type.getType() == KeyboardEnum.ActionEnum.add) {
			if (mList.size() < 6) {
				mList.add(type.getValue());

				updateUi();
			}
		} else if (type.getType() == KeyboardEnum.ActionEnum.delete) {
			// A delete on an empty list does nothing, so the last-index removal never runs with a
			// size of zero.
			if (mList.size() > 0) {
				mList.remove(mList.size() - 1);
				updateUi();
			}
		}
		// 取消事件
		else if (type.getType() == KeyboardEnum.ActionEnum.cancel) {
			listener.onCancelPay();
		}
		// 确认事件
		else if (type.getType() == KeyboardEnum.ActionEnum.sure) {
			if (mList.size() < 6) {
				Toast.makeText(mContext, "支付密码必须6位", Toast.LENGTH_SHORT).show();
			} else {
				// Resets the string before joining so a repeated confirm doesn't append to the
				// previous result. For example, the list 1,2,3,4,5,6 gives "123456".
				payValue = "";
				for (int i = 0; i < mList.size(); i++) {
					payValue += mList.get(i);
				}
				listener.onSurePay(payValue);
			}
		}
		// 清空事件
		else if (type.getType() == KeyboardEnum.ActionEnum.longClick) {
			// A long-press clears every digit, and updateUi then blanks all six boxes.
			mList.clear();
			updateUi();
		}
	}

	/**
	 * 支付监听回调接口
	 */
	public interface OnPayListener {
		void onSurePay(String password);

		void onCancelPay();
	}

	/**
	 * 更新密码框ui
	 */
	private void updateUi() {
		// Box n shows list entry n-1 when that entry exists and is blanked otherwise. For example,
		// a size of 3 fills boxes 1 to 3 and clears boxes 4 to 6.
		if (mList.size() == 0) {
			pay_box1.setText("");
			pay_box2.setText("");
			pay_box3.setText("");
			pay_box4.setText("");
			pay_box5.setText("");
			pay_box6.setText("");

		} else if (mList.size() == 1) {
			pay_box1.setText(mList.get(0));
			pay_box2.setText("");
			pay_box3.setText("");
			pay_box4.setText("");
			pay_box5.setText("");
			pay_box6.setText("");

		} else if (mList.size() == 2) {
			pay_box1.setText(mList.get(0));
			pay_box2.setText(mList.get(1));
			pay_box3.setText("");
			pay_box4.setText("");
			pay_box5.setText("");
			pay_box6.setText("");

		} else if (mList.size() == 3) {
			pay_box1.setText(mList.get(0));
			pay_box2.setText(mList.get(1));
			pay_box3.setText(mList.get(2));
			pay_box4.setText("");
			pay_box5.setText("");
			pay_box6.setText("");

		} else if (mList.size() == 4) {
			pay_box1.setText(mList.get(0));
			pay_box2.setText(mList.get(1));
			pay_box3.setText(mList.get(2));
			pay_box4.setText(mList.get(3));
			pay_box5.setText("");
			pay_box6.setText("");
		} else if (mList.size() == 5) {
			pay_box1.setText(mList.get(0));
			pay_box2.setText(mList.get(1));
			pay_box3.setText(mList.get(2));
			pay_box4.setText(mList.get(3));
			pay_box5.setText(mList.get(4));
			pay_box6.setText("");
		} else if (mList.size() == 6) {
			pay_box1.setText(mList.get(0));
			pay_box2.setText(mList.get(1));
			pay_box3.setText(mList.get(2));
			pay_box4.setText(mList.get(3));
			pay_box5.setText(mList.get(4));
			pay_box6.setText(mList.get(5));
			// all six digits entered: hand the password on for confirmation
			password = mList.get(0) + mList.get(1) + mList.get(2) + mList.get(3) + mList.get(4) +
					mList.get(5);
			// The handoff happens here as soon as the sixth digit is shown. The mode travels under
			// password_int and the joined digits under password_password.
			Intent intent = new Intent(SetNewPassword.this,AgainPassword.class);
			Bundle bundle = new Bundle();
			bundle.putInt("password_int",type);
			bundle.putString("password_password",password);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			finish();
		}
	}
	public View getView() {
		return mView;
	}

	// 返回监听
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0, the code used when starting AgainPassword, is handled. Within it, a
		// result code of 0 (Activity.RESULT_CANCELED) closes this screen, and any other result
		// code leaves the screen open.
		switch(requestCode){
			case 0:
				switch (resultCode){
					case 0:
						finish();
						break;
				}
				break;

			default:
				break;
		}
	}
}
