/*
 * Collects a renter's personal details and keeps them as a draft in a SharedPreferences file named
 * after the current phone number. Before moving on, it checks the ID number with a server.
 * onCreate builds the views, reads the phone number from HSGlobal and refills the fields from the
 * draft. The back button saves and closes; the next button validates locally, saves, then posts
 * the ID. The reply lands in result and goes to handler, which either shows the server's message
 * or opens RentHouseActivity.
 */
package com.syrotor.android.chs.rent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.net.ServerSetting;
import com.syrotor.android.chs.rent.Bean.UpLoadBean;
import com.syrotor.android.chs.rent.utils.BaseDialog;
import com.syrotor.android.chs.rent.utils.ThreadManager;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RentPersonInfoActivity extends BaseActivity implements
		View.OnClickListener {
	
	private EditText rent_name,rent_shenfenzheng,rent_yaoqingma,rent_addresses;
	private TextView rent_phone,rent_hunyin,rent_jiaoyuchengdu;
	/**
	 * Choices BaseDialog offers for rent_jiaoyuchengdu; hunyins below serves rent_hunyin the same
	 * way. The picked label itself is what the draft stores.
	 */
	private String[] jiaoyus={"硕士以上","本科","专科","高中及以下"};
	private String[] hunyins={"未婚","已婚","离异","其他"};
	private String phoneNo;
	private ThreadManager.ThreadPoolProxy threadPoolProxy;
	private Boolean idError = false;
	/**
	 * Response body of the latest ID check; the success callback sets it just before posting
	 * CONNECT_OK, so the handler parses that reply.
	 */
	private String result;
	private static final  int CONNECT_OK=0;
	private static final int CONNECT_ERROR= 1; 
	@ViewInject(R.id.rent_rl_back)
	private RelativeLayout rent_rl_back;
	@ViewInject(R.id.peosonal_stepnext)
	private TextView peosonal_stepnext;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_renter_person_baseinfo);
	threadPoolProxy=ThreadManager.getInstance();
	// initView must fill the view fields, and phoneNo must be set, before GetSharePreferences
	// runs, because it writes phoneNo into rent_phone and uses it as the preferences file name.
	initView();
	 phoneNo = HSGlobal.getInstance().getTelephone();
	GetSharePreferences();
	
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.rent_rl_back:
		SetSharePreferences();
		finish();
		break;
        case R.id.peosonal_stepnext:
              // Checks run in the order name, ID present, ID format, rent_hunyin chosen; the first
              // failure shows a toast and returns, so nothing is saved or sent. rent_yaoqingma,
              // rent_jiaoyuchengdu and rent_addresses are not checked.
              if(rent_name.getText().toString().trim().equals("")){
           	   Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
           	   return;
                 }else
               if(rent_shenfenzheng.getText().toString().trim().equals("")){
              	Toast.makeText(this, "身份证不能为空", Toast.LENGTH_SHORT).show();
              	return;
               }else
              if (!rent_shenfenzheng.getText().toString().trim().matches("(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$)")) {
              	Toast.makeText(this, "请正确输入身份证号码", Toast.LENGTH_SHORT).show();
              	return;
              }else  if(rent_hunyin.getText().toString().trim().equals("")){
             	Toast.makeText(this, "请录入婚姻情况", Toast.LENGTH_SHORT).show();
             	return;
              }
             // The draft is saved before the server call, so it survives a refused ID or a network
             // failure.
             SetSharePreferences();
             checkIdCard();
		break;

        case R.id.rent_jiaoyuchengdu:
        	BaseDialog.showDialog( this, "请选择您的教育程度",jiaoyus, rent_jiaoyuchengdu);
		break;
        case R.id.rent_hunyin:
        	BaseDialog.showDialog( this, "请选择您的婚姻状况",hunyins, rent_hunyin);	
		break;
	default:
		break;
	}
}

/**
 * Created on the main thread, so toasts and startActivity happen here rather than in the request
 * callbacks. CONNECT_OK parses result as UpLoadBean: code "1" shows bean.res.msg, and any other
 * code opens RentHouseActivity.
 */
private Handler handler=new Handler(){
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		
		case CONNECT_OK:
			Gson gson=new Gson();
			UpLoadBean bean=gson.fromJson(result,UpLoadBean.class);	
			if(bean.code.equals("1"))
			{
				String error=bean.res.msg.toString();
			    ToastUtil.getInstance(RentPersonInfoActivity.this).showToast(error);
			}else{
			     Intent intent=new Intent(RentPersonInfoActivity.this,RentHouseActivity.class);
			     startActivity(intent);	
			}
			break;
		case CONNECT_ERROR:
	   ToastUtil.getInstance(RentPersonInfoActivity.this).showToast("联网失败，请检查网络");
			break;

		default:
			break;
		}
	};
};

// 提交身份证号码到服务端校验，结果交给handler处理
public void checkIdCard() {
	// Sends the POST from a ThreadManager pool thread with idCard set to the trimmed ID text; the
	// callbacks only post CONNECT_OK or CONNECT_ERROR to handler.
	threadPoolProxy.excute(new Runnable() {
		
		@Override
		public void run() {
			HttpUtils httpUtils=new HttpUtils();
			String baseurl=ServerSetting.local("http://203.0.113.10:9090/example-service/example/service/validatorMemberIdCard.json");
			RequestParams params=new RequestParams();
			params.addBodyParameter("idCard", rent_shenfenzheng.getText().toString().trim());
			httpUtils.send(HttpRequest.HttpMethod.POST, baseurl, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					result=responseInfo.result;
					handler.sendEmptyMessage(CONNECT_OK);
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					handler.sendEmptyMessage(CONNECT_ERROR);
				}
			});
			
		}
	});
}

public void GetSharePreferences(){
    rent_phone.setText(phoneNo);
	// Each phone number keeps its own draft file, which the other rent steps share under different
	// keys; missing keys load as empty text.
	SharedPreferences sp = getSharedPreferences(phoneNo, Context.MODE_APPEND);	
	rent_name.setText(sp.getString("rent_name", ""));
	rent_shenfenzheng.setText(sp.getString("rent_shenfenzheng", ""));
	rent_yaoqingma.setText(sp.getString("rent_yaoqingma", ""));
	rent_jiaoyuchengdu.setText(sp.getString("rent_jiaoyuchengdu", ""));
    rent_hunyin.setText(sp.getString("rent_hunyin", ""));
    rent_addresses.setText(sp.getString("rent_addresses", ""));
}

public void SetSharePreferences(){
	SharedPreferences sp = getSharedPreferences(phoneNo, Context.MODE_APPEND);
	SharedPreferences.Editor editor = sp.edit();
	editor.putString("rent_name", rent_name.getText().toString().trim());
	editor.putString("rent_shenfenzheng", rent_shenfenzheng.getText().toString().trim());
	editor.putString("rent_yaoqingma", rent_yaoqingma.getText().toString().trim());
	editor.putString("rent_jiaoyuchengdu", rent_jiaoyuchengdu.getText().toString().trim());
	editor.putString("rent_hunyin", rent_hunyin.getText().toString().trim());
	editor.putString("rent_addresses", rent_addresses.getText().toString().trim());
	editor.putString("rent_phone", phoneNo);
	// commit writes synchronously, so the draft is stored before finish or the server call that
	// follow.
	editor.commit();
}
	private void initView() {
		// inject fills the @ViewInject fields rent_rl_back and peosonal_stepnext, which need to be
		// set before their listeners are attached below; the other views come from findViewById.
		ViewUtils.inject(this);
		rent_name=(EditText) findViewById(R.id.rent_name);
		rent_shenfenzheng=(EditText) findViewById(R.id.rent_shenfenzheng);
		rent_phone=(TextView) findViewById(R.id.rent_phone);
		rent_yaoqingma=(EditText) findViewById(R.id.rent_yaoqingma);
		rent_hunyin=(TextView) findViewById(R.id.rent_hunyin);
		rent_addresses=(EditText) findViewById(R.id.rent_addresses);
		rent_jiaoyuchengdu=(TextView) findViewById(R.id.rent_jiaoyuchengdu);
		rent_jiaoyuchengdu.setOnClickListener(this);
		rent_hunyin.setOnClickListener(this);
		rent_rl_back.setOnClickListener(this);
		peosonal_stepnext.setOnClickListener(this);
	}


@Override
protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	}
}
