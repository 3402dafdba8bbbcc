/*
 * Collects the renter's work details, keeps them in the per-phone SharedPreferences draft used by
 * the other rent steps, and moves on to RentLinkManActivity. Free-text fields are EditTexts; four
 * TextViews are filled only by picking from fixed string arrays through showDialog. The forward
 * button saves and closes, while the next button validates, saves and opens the next step.
 */
package com.syrotor.android.chs.rent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.service.HSGlobal;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RentWorkActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.rent_work_forward)
	private TextView rent_work_forward;
	@ViewInject(R.id.rent_work_next)
	private TextView rent_work_next;
	private EditText rent_work_danwei,rent_work_tell,rent_work_comAdd;
	private TextView rent_danweihangye,rent_work_job,rent_work_danweixingzhi,rent_work_shouru;
	private String phoneNo;
	/**
	 * Option lists for the four picker TextViews; the chosen label itself is what the draft
	 * stores.
	 */
	private String[] hangye ={"国家机关、事业单位","教育、科研","农林、牧渔","加工制造业","金融","医疗卫生","交通运输业","电信/计算机/信息传输"};
	private String[] jobs ={"高层","中层","底层","一般员工","销售类员工"};
	private String[] danweixingzhis ={"国家机关、事业单位","国有企业","上市企业","股份制企业","私营企业","个体工商户","自由职业者","其他"};
	private String[] shourus ={"3000以下","3000至5000","5000至8000","8000至12000","12000至15000","15000以上"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renter_work);
		initView();
		phoneNo = HSGlobal.getInstance().getTelephone();
		// GetSharePreferences needs both phoneNo and the views from initView, so it runs last.
		GetSharePreferences();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rent_work_forward:
			SetSharePreferences();
			finish();
			break;
		case R.id.rent_work_next:
			// Checks run in the order rent_work_danwei, phone present, phone format, address,
			// rent_work_job; the first failure toasts and returns without saving.
			// rent_danweihangye, rent_work_danweixingzhi and rent_work_shouru may stay empty.
			if(rent_work_danwei.getText().toString().trim().equals("")){
         	   Toast.makeText(this, "工作单位不能为空", Toast.LENGTH_SHORT).show();
         	   return;
			}else if(rent_work_tell.getText().toString().trim().equals("")){
				Toast.makeText(this, "公司电话不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(!rent_work_tell.getText().toString().trim().matches("(\\d{3}-\\d{8}|\\d{4}-\\d{7}|\\d{7,8})")){
				Toast.makeText(this, "请正确录入公司电话", Toast.LENGTH_SHORT).show();
				return;
			}else if(rent_work_comAdd.getText().toString().trim().equals("")){
				Toast.makeText(this, "公司地址不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(rent_work_job.getText().toString().trim().equals("")){
				Toast.makeText(this, "职位名称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Saving happens only after validation passes here, while the forward button saves
			// without any checks.
			SetSharePreferences();
            Intent intent=new Intent(RentWorkActivity.this,RentLinkManActivity.class);
            startActivity(intent);
			break;
		case R.id.rent_danweihangye:
			showDialog("请选择单位行业", hangye, rent_danweihangye);
			break;
		case R.id.rent_work_shouru:
			showDialog("请选择税后收入", shourus, rent_work_shouru);
			break;
		case R.id.rent_work_danweixingzhi:
			showDialog("请选择职业性质", danweixingzhis, rent_work_danweixingzhi);
			break;
		case R.id.rent_work_job:
			showDialog("请选择职业名称", jobs, rent_work_job);
			break;
		default:
			break;
		}
	}
	
	public void GetSharePreferences(){
		// Missing keys load as empty strings, so a phone number with no draft starts with blank
		// fields.
		SharedPreferences sp = getSharedPreferences(phoneNo, Context.MODE_APPEND);
		rent_work_danwei.setText(sp.getString("rent_work_danwei", ""));
		rent_danweihangye.setText(sp.getString("rent_danweihangye", ""));
		rent_work_tell.setText(sp.getString("rent_work_tell", ""));		
		rent_work_comAdd.setText(sp.getString("rent_work_comAdd", ""));
		rent_work_job.setText(sp.getString("rent_work_job", ""));
		rent_work_danweixingzhi.setText(sp.getString("rent_work_danweixingzhi", ""));
		rent_work_shouru.setText(sp.getString("rent_work_shouru", ""));
	}

	public void SetSharePreferences(){
		SharedPreferences sp = getSharedPreferences(phoneNo, Context.MODE_APPEND);		
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("rent_work_danwei", rent_work_danwei.getText().toString().trim());
		editor.putString("rent_danweihangye", rent_danweihangye.getText().toString().trim());
		editor.putString("rent_work_tell", rent_work_tell.getText().toString().trim());		
		editor.putString("rent_work_comAdd", rent_work_comAdd.getText().toString().trim());
		editor.putString("rent_work_job", rent_work_job.getText().toString().trim());
		editor.putString("rent_work_danweixingzhi", rent_work_danweixingzhi.getText().toString().trim());
		editor.putString("rent_work_shouru", rent_work_shouru.getText().toString().trim());
		editor.commit();
	}	
	 /**
	  * Opens a single-choice list with nothing preselected (-1). Tapping an item copies that
	  * string into view and closes the dialog; the cancel button closes it and leaves the text
	  * unchanged.
	  */
	 public void showDialog(String title,final String[] strings,final TextView view){
         new AlertDialog.Builder(this)
         .setTitle(title)
                  .setSingleChoiceItems(strings, -1,new DialogInterface.OnClickListener(){
                               @Override
                               public void onClick(DialogInterface dialog, int which){
                                	   view.setText(strings[which].toString());                                  
                                   dialog.dismiss();
                               }
                           })
                        .setNegativeButton("取消", null).show();               
     }
	 
	private void initView() {
		// inject must run first to fill rent_work_forward and rent_work_next before their
		// listeners are set; the remaining fields come from findViewById.
		ViewUtils.inject(this);
		rent_work_danwei = (EditText) findViewById(R.id.rent_work_danwei);
		rent_danweihangye = (TextView) findViewById(R.id.rent_danweihangye);
		rent_work_tell = (EditText) findViewById(R.id.rent_work_tell);		
		rent_work_comAdd = (EditText) findViewById(R.id.rent_work_comAdd);
		rent_work_job = (TextView) findViewById(R.id.rent_work_job);
		rent_work_danweixingzhi = (TextView) findViewById(R.id.rent_work_danweixingzhi);
		rent_work_shouru = (TextView) findViewById(R.id.rent_work_shouru);		
		rent_danweihangye= (TextView) findViewById(R.id.rent_danweihangye);
		rent_work_job.setOnClickListener(this);
		rent_work_danweixingzhi.setOnClickListener(this);
		rent_work_shouru.setOnClickListener(this);
		rent_danweihangye.setOnClickListener(this);
		rent_work_forward.setOnClickListener(this);
		rent_work_next.setOnClickListener(this);
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		}
}
