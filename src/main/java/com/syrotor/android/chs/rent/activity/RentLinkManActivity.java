/*
 * Collects one contact person, made up of a name, a phone number and a relationship, for the next
 * step of the rent form. Values go into the same per-telephone SharedPreferences file the rent
 * step uses, under keys prefixed rent_link_. They are restored on creation and saved on the back
 * button or on a successful next. Next runs a chain of checks, shows a toast for the first one
 * that fails, and opens RentSocialActivity only when all pass.
 */
package com.syrotor.android.chs.rent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.rent.utils.BaseDialog;
import com.syrotor.android.chs.service.HSGlobal;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RentLinkManActivity extends BaseActivity implements OnClickListener {

	/** 返回 */
	@ViewInject(R.id.rent_link_forward) private TextView rent_link_forward;
	/** 下一步 */
	@ViewInject(R.id.rent_link_next) private TextView rent_link_next;
	private String[] guanxis = {"同事","同学","朋友","亲属","配偶","其他"};
	/**
	 * Unlike the annotated views, name and phone are looked up with findViewById inside initView.
	 */
	private EditText rent_link_name;
	private EditText rent_link_phone;
	@ViewInject(R.id.rent_link_guanxi)  private TextView rent_link_guanxi;
	private String phoneNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renter_linkman);
		initView();
		// Set after initView but before GetSharePreferences, which needs it as the file name.
		phoneNo = HSGlobal.getInstance().getTelephone();
		GetSharePreferences();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//注入控件
		ViewUtils.inject(this);
		// These lookups only work after setContentView, which onCreate calls first.
		rent_link_name=(EditText)findViewById(R.id.rent_link_name);
		rent_link_phone=(EditText)findViewById(R.id.rent_link_phone);
		// 绑定监听事件
		rent_link_forward.setOnClickListener(this);
		rent_link_next.setOnClickListener(this);
		rent_link_guanxi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.rent_link_forward:
			// Saves without validation, so a half-filled form is kept for the next visit.
			SetSharePrefereces();
			finish();
			break;
		// 下一步
		case R.id.rent_link_next:
			// Checks run in order and stop at the first failure. Name must be 2 to 16 word
			// characters, the relationship must be chosen, and the phone must match the pattern
			// below.
			if(rent_link_name.getText().toString().trim().equals("")){
				Toast.makeText(RentLinkManActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			}else if (!rent_link_name.getText().toString().trim().matches("^\\w{2,16}$")) {
				Toast.makeText(RentLinkManActivity.this, "请正确录入姓名", Toast.LENGTH_SHORT).show();
			}else if(rent_link_guanxi.getText().toString().trim().equals("")){
				Toast.makeText(RentLinkManActivity.this, "关系不能为空", Toast.LENGTH_SHORT).show();
			}else if(rent_link_phone.getText().toString().trim().equals("")){
				Toast.makeText(RentLinkManActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			}else if (!rent_link_phone.getText().toString().trim()
					.matches("^(0|86|17951)?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[012356789])[0-9]{8}$")) {
				Toast.makeText(RentLinkManActivity.this, "请正确录入手机号码", Toast.LENGTH_SHORT).show();
			}else{
				SetSharePrefereces();
				Intent intent = new Intent(this,RentSocialActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rent_link_guanxi:
			BaseDialog.showDialog(this, "请选择关系", guanxis, rent_link_guanxi);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取分享数据
	 */
	public void GetSharePreferences() {
		SharedPreferences sp = getSharedPreferences(phoneNo, Context.MODE_APPEND);
		rent_link_name.setText(sp.getString("rent_link_name", ""));
		rent_link_phone.setText(sp.getString("rent_link_phone", ""));
		rent_link_guanxi.setText(sp.getString("rent_link_guanxi", ""));
	}
	/**
	 * 存储分享数据
	 */
	public void SetSharePrefereces() {
		// The file name is the same one RentHouseActivity uses, so both screens' keys sit in one
		// file and must stay distinct.
		SharedPreferences sp = getSharedPreferences(phoneNo, Context.MODE_APPEND);
		Editor editor = sp.edit();
		editor.putString("rent_link_name", rent_link_name.getText().toString().trim());
		editor.putString("rent_link_phone", rent_link_phone.getText().toString().trim());
		editor.putString("rent_link_guanxi",rent_link_guanxi.getText().toString().trim());
		editor.commit();
	}

	/**
	 * Adds nothing beyond the default behaviour.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
