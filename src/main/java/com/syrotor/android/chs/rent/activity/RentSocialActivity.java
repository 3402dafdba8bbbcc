/*
 * Edits three social contact fields of the rent application and keeps them in the per-phone
 * SharedPreferences draft shared with the other rent steps. onCreate injects the views, reads the
 * phone number and refills the fields. Both buttons save first; forward then closes the screen,
 * and next opens RentPhoneWallActivity while this screen stays in the back stack. No field is
 * validated.
 */
package com.syrotor.android.chs.rent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.service.HSGlobal;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RentSocialActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.rent_social_phone)
	private EditText rent_social_phone;
	@ViewInject(R.id.rent_social_qq)
	private EditText rent_social_qq;
	@ViewInject(R.id.rent_social_fuwuma)
	private EditText rent_social_fuwuma;
	@ViewInject(R.id.rent_social_forward)
	private TextView rent_social_forward;
	@ViewInject(R.id.rent_social_next)
	private TextView rent_social_next;
	private String phoneNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renter_social);
		initView();
		phoneNo = HSGlobal.getInstance().getTelephone();
		// phoneNo must be read before this call because it names the preferences file.
		GetSharePrefereces();
	}

	private void initView() {
		ViewUtils.inject(this);
		rent_social_forward.setOnClickListener(this);
		rent_social_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rent_social_forward:
			SetSharePrefereces();
			finish();
			break;
		case R.id.rent_social_next:
			SetSharePrefereces();
			Intent intent = new Intent(this,RentPhoneWallActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void GetSharePrefereces() {
		// Keys absent from the draft load as empty strings.
		SharedPreferences sp = getSharedPreferences(phoneNo, Context.MODE_APPEND);
		rent_social_qq.setText(sp.getString("rent_social_qq", ""));
		rent_social_fuwuma.setText(sp.getString("rent_social_fuwuma", ""));
		rent_social_phone.setText(sp.getString("rent_social_phone", ""));
	}
	private void SetSharePrefereces() {
		SharedPreferences sp = getSharedPreferences(phoneNo, Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("rent_social_qq", rent_social_qq.getText().toString().trim());
		editor.putString("rent_social_fuwuma", rent_social_fuwuma.getText().toString().trim());
		editor.putString("rent_social_phone", rent_social_phone.getText().toString().trim());
		// commit is synchronous, so the values are stored before finish runs or the next screen
		// starts.
		editor.commit();
	}	
}
