/*
 * Shows a start screen whose rl_start area opens RentApplyActivity when tapped; the splash is not
 * finished, so going back returns to it.
 */
package com.syrotor.android.chs.rent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrotor.android.chs.R;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_start;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_splash);
		initView();
	}


	private void initView() {
		rl_start=(RelativeLayout) findViewById(R.id.rl_start);
		// rl_start is the only view given this listener, so onClick acts on that id alone.
		rl_start.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		int id= view.getId();
		switch (id) {
		case R.id.rl_start:
			changeActivity();
			
			break;

		default:
			break;
		}
		
	}


	private void changeActivity() {
		
		Intent intent=new Intent(this,RentApplyActivity.class);
		startActivity(intent);
 		
	}

}
