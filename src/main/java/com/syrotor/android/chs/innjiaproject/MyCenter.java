/*
 * Shows the user's personal center screen: it binds the header, order shortcuts and wallet/coupon
 * rows, loads the avatar and nickname, and fetches order counts and wallet balance. inint runs
 * from onCreate and again from every onPostResume, so views are re-bound, listeners recreated and
 * both requests reissued each time the screen comes back to the front. Counts and balance normally
 * go through RemoteService with a RequestCallback stored in the callback field; blocking
 * HttpClient versions run instead when the boolean flag is false. Taps open other activities, two
 * of them for a result (123 profile, 567 coupons) that onActivityResult writes back into the
 * header and the coupon count.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.LifeCircle.MyLifeCircleActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.bean.ShufflingBean;
import com.syrotor.android.chs.fragment.MyLaundryFragment;
import com.syrotor.android.chs.helper.com.baoyz.ActionSheet;
import com.syrotor.android.chs.life.LaundryActivity;
import com.syrotor.android.chs.login.HS_TabActivity;
import com.syrotor.android.chs.net.RemoteService;
import com.syrotor.android.chs.net.RequestCallback;
import com.syrotor.android.chs.net.RequestParameter;
import com.syrotor.android.chs.service.DisplayUtil;
import com.syrotor.android.chs.service.HSGlobal;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the listener for the phone ActionSheet (onDismiss, onOtherButtonClick) and for
 * poster taps from MyLaundryFragment (onClickItemListener); actual row taps go through the inner
 * MyOnClickListener, not the onClick of this class.
 */
public class MyCenter extends AnimationActivity implements View.OnClickListener,ActionSheet.ActionSheetListener,MyLaundryFragment.OnClickItemListener
{
	public static String one_Price,one_img,one_text,one_urlID;
	public static String two_Price,two_img,two_text,two_urlID;
	public static String three_Price,three_img,three_text,three_urlID;
	public static String four_Price,four_img,four_text,four_urlID;
	public static String five_Price,five_img,five_text,five_urlID;
	public static String six_Price,six_img,six_text,six_urlID;
	public static String seven_Price,seven_img,seven_text,seven_urlID;
	public static String eight_Price,eight_img,eight_text,eight_urlID;
	public static String nine_Price,nine_img,nine_text,nine_urlID;
	public static TabHost tabHost;
	private Context parentContext;
	private String daifuString,serviceString,evaluateString,numberString;
	private JSONObject jsonresult;
	private JSONArray array;
	private TextView dot_daifu,dot_service,dot_evaluate;
	private TextView coupon_number,home_number,wallet_number,username_text;
	private ImageView touxiang_img,imageView;
	private LinearLayout dot_linear,evaluate_linear,service_linear,daifu_linear,all_linear;
    private String touxiangString,nikeanmeString,couponString;
    private RelativeLayout indent_relative,itunes_relative,message_text,kefu_img,wallet_relative;
    private RelativeLayout coupon_relative,home_relative ,share_relative;
	
    /**
	 * 轮播图
	 */  
    private ViewPager other_viewpager;
	private ImageView[] imageViews = null;
	private RelativeLayout relativeLayout_viewpager;
	private ImageView[] points;// 小圆点  
	private  ArrayList<Fragment> fragments; // 幻灯片界面
	private  ArrayList<View> views; // 滑动的图片集合
	private boolean loopPlayState = true; // 是否继续循环播放
	private AtomicInteger what = new AtomicInteger(0);
	private ScrollView myScrollView;
	  // 单击的时间  
    private long exitTime = 0;   
	
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_layout);
	
		// inint must run before loadCarousel, because the carousel callback uses myScrollView and
		// relativeLayout_viewpager, which stay null until inint assigns them.
		inint();
		
		// 轮播图
		loadCarousel();
	}
	
	private void loadCarousel() 
	{
		// Hands the carousel container and a listener to the inherited dealLunBoTu; whenever the
		// listener fires, the scroll view is reset to the top.
		dealLunBoTu(relativeLayout_viewpager, new OnJieGuoListener() {
			
			@Override
			public void onJieGuo(Message msg) {
				myScrollView.scrollTo(0, 0);
				
			}
		}, MyCenter.this);
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
        //按下返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
        	
     		// Double-press to exit: exitTime starts at 0, so the first back press always shows the
     		// toast and records the time. Example: press at t=10000 ms stores 10000; a press at
     		// 11500 (gap 1500 ≤ 2000) finishes and kills the process, while one at 12500 (gap
     		// 2500) only shows the toast again.
     		if (System.currentTimeMillis() - exitTime> 2000)
			{  
   				Toast.makeText(getApplicationContext(), "再按一次退出",Toast.LENGTH_SHORT).show();  
				exitTime = System.currentTimeMillis();   
			} 
   			else 
			{   
				finish();  
				System.exit(0); 
			}   
        	// Consuming the back key stops the default handling from finishing the activity on the
        	// first press.
        	return true;   
        } 
        
        else 
        {
        	return super.onKeyDown(keyCode, event);   	
        }
	}   

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) 
	{ 
		// The tab bar is hidden when the phone sheet opens, so every dismissal restores it.
		HS_TabActivity.showTabbar();
	}  
	
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) 
	{
		// The sheet is built with a single extra title, so index 0 is the company phone entry;
		// ACTION_DIAL only opens the dialer with the number filled in, and resolveActivity guards
		// against devices with no dialer, where startActivity would throw.
		if (index == 0)
		{
	        Intent intentB =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HSGlobal.getInstance().getCompanyPhoneNo()));  
	        if (intentB.resolveActivity(getPackageManager()) != null) 
	        {
		        startActivity(intentB);
	        }
	        
		}
		else
		{
			HS_TabActivity.showTabbar();
		}
		
	}
	
	@Override
	public void onClick(View v) 
	{
	
	}
	
    /**
     * Looks up every view, attaches a fresh MyOnClickListener to each tappable row, fills in the
     * avatar and nickname, and starts the order count and balance requests. It runs again on each
     * onPostResume, so anything added here repeats on every return to the screen.
     */
    private void inint() 
    {
    	myScrollView = (ScrollView) findViewById(R.id.myScrollView);
    	
    	relativeLayout_viewpager = (RelativeLayout) findViewById(R.id.relativeLayout_viewpager);
		
		kefu_img = (RelativeLayout) findViewById(R.id.kefu_img);
		message_text = (RelativeLayout) findViewById(R.id.message_text);
		itunes_relative = (RelativeLayout) findViewById(R.id.itunes_relative);
		indent_relative = (RelativeLayout) findViewById(R.id.indent_relative);
		all_linear = (LinearLayout) findViewById(R.id.all_linear);
		daifu_linear = (LinearLayout) findViewById(R.id.daifu_linear);
		service_linear = (LinearLayout) findViewById(R.id.service_linear);
		evaluate_linear = (LinearLayout) findViewById(R.id.evaluate_linear);
		wallet_relative = (RelativeLayout) findViewById(R.id.wallet_relative);
		coupon_relative = (RelativeLayout) findViewById(R.id.coupon_relative);
		home_relative = (RelativeLayout) findViewById(R.id.home_relative);
		share_relative = (RelativeLayout) findViewById(R.id.share_relative);
		dot_daifu = (TextView) findViewById(R.id.dot_daifu);
		dot_service = (TextView) findViewById(R.id.dot_service);
		dot_evaluate = (TextView) findViewById(R.id.dot_evaluate);
		coupon_number = (TextView) findViewById(R.id.coupon_number);
		home_number = (TextView) findViewById(R.id.home_number);
		wallet_number = (TextView) findViewById(R.id.wallet_number);
		
		// Each row gets its own listener instance, but all of them dispatch through the same
		// switch on the view id.
		kefu_img.setOnClickListener(new MyCenter.MyOnClickListener());
		message_text.setOnClickListener(new MyCenter.MyOnClickListener());
		itunes_relative.setOnClickListener(new MyCenter.MyOnClickListener());
		indent_relative.setOnClickListener(new MyCenter.MyOnClickListener());
		all_linear.setOnClickListener(new MyCenter.MyOnClickListener());
		daifu_linear.setOnClickListener(new MyCenter.MyOnClickListener());
		service_linear.setOnClickListener(new MyCenter.MyOnClickListener());
		evaluate_linear.setOnClickListener(new MyCenter.MyOnClickListener());
		wallet_relative.setOnClickListener(new MyCenter.MyOnClickListener());
		coupon_relative.setOnClickListener(new MyCenter.MyOnClickListener());
		home_relative.setOnClickListener(new MyCenter.MyOnClickListener());
		share_relative.setOnClickListener(new MyCenter.MyOnClickListener());
		touxiang_img = (ImageView) findViewById(R.id.touxiang_img);
		username_text = (TextView) findViewById(R.id.username_text);
		//显示头像
		setHeadPicUrl();
		username_text.setText(HSGlobal.getInstance().getNickName());
		// Passing true takes the RemoteService path; false would run the blocking HttpClient
		// request on the calling thread.
		getOrderCounts(true);
		getbalance(true);
	}
    
	/**
	 * Appends the URL-encoded head picture name to the image base path and loads it at 50 dp
	 * square, converted to pixels. NO_CACHE skips Picasso's memory cache, so a changed avatar with
	 * the same name is fetched again. A null picture name makes encode throw; the catch absorbs it
	 * and the image view keeps its current content.
	 */
	public void setHeadPicUrl() 
	{
		
		try {
			Picasso.with(this)
            .load("http://wx.example/Images"+URLEncoder.encode(HSGlobal.getInstance().getHeadPic(), "utf-8"))
            .memoryPolicy( MemoryPolicy.NO_CACHE)
            .resize(DisplayUtil.dip2px(this, 50f), DisplayUtil
                    .dip2px(this, 50f))
           .into(touxiang_img);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	
	}
		// 获取 device token
		@Override
		protected String getDeviceToken() {

			TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);

			// Uses the telephony device ID and falls back to the settings ANDROID_ID value when it
			// is null or empty; the result is sent as deviceToken with the order count request.
			String androidId = tm.getDeviceId();
			if (androidId == null || androidId.equals("")) {
				androidId = Settings.System.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			return androidId;
		}
		
		// 读取手机当前版本信息
		@Override
		protected String getVersionName() {

			// Stays empty if the package lookup throws, so appVersion is then sent as an empty
			// value.
			String versionName = "";

			try {
				// ---get the package info---
				PackageManager packageManager = getPackageManager();
				PackageInfo packInfo = packageManager.getPackageInfo(
						getPackageName(), 0);
				versionName = packInfo.versionName;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return versionName;
		}
	
	/**
	 * Blocking version of the order count request: the GET runs on whatever thread calls it.
	 * Expects an envelope whose "data" value parses as an array of at least four objects, each
	 * with orderCount, in the order pending payment, pending service, pending review, then the
	 * coupon count. Fewer than four entries or a missing key throws, the catch prints it, and the
	 * views keep their previous text.
	 */
	private void getOrderCounts()			//获取待付款，待服务，待评价数量
	{  

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID",Integer.toString(HSGlobal.getInstance().getUserID())));
		params.add(new BasicNameValuePair("deviceToken",getDeviceToken()));
		params.add(new BasicNameValuePair("appVersion",getVersionName()));
		params.add(new BasicNameValuePair("isLogin",Integer.toString(HSGlobal.getInstance().getLogin_flae())));

		String center_url="http://wx.example/api/LifeServer/QueryProfile?"+URLEncodedUtils.format(params, "UTF-8");
		  
		HttpGet httpRequest = new HttpGet(center_url);  
	     try   
	     {    
		      HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);    
		      // Any non-200 status only logs a line; the counters are left unchanged.
		      if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)    
			  {    
			      String strResult = EntityUtils.toString(httpResponse.getEntity());
		    	  
		    	  jsonresult = new JSONObject(strResult);
		    	  String data = jsonresult.getString("data");
		    	  
		    	  array = new JSONArray(data);
		    	  		daifuString = ((JSONObject) array.get(0)).getString("orderCount");
		    	  		serviceString = ((JSONObject) array.get(1)).getString("orderCount");
		    	  		evaluateString = ((JSONObject) array.get(2)).getString("orderCount");
		    	  		numberString = ((JSONObject) array.get(3)).getString("orderCount");
		    	  		dot_daifu.setText(daifuString);
		    	  		dot_service.setText(serviceString);
		    	  		dot_evaluate.setText(evaluateString);
		    	  		coupon_number.setText(numberString);
		    	  	
		      }    
			  else   
			  {   
			      System.out.println("网络请求失败");
			  }    
	     }
		 catch (Exception e)
		 {   
			 e.printStackTrace();
		}  
       
      }  
	/**
	 * Blocking version of the balance request: unwraps data, then Table, then iterates its rows.
	 * Every row overwrites wallet_number, so the last row wins; rows of 10 and 25 show 25, and an
	 * empty table leaves the old value on screen.
	 */
	private void getbalance()          //获取余额
	{

	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("userID",Integer.toString(HSGlobal.getInstance().getUserID())));
	String center_url="http://wx.example/api/myWallet/GetTotalMoney?"+URLEncodedUtils.format(params, "UTF-8");
	  
	HttpGet httpRequest = new HttpGet(center_url);  
     try   
     {    
	      HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);    
	      if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)    
		  {    
	      	  String strResult = EntityUtils.toString(httpResponse.getEntity());    	
	    	  JSONObject jb = new JSONObject(strResult);
	    	  String data = jb.getString("data");
	    	  JSONObject jsonobject = new JSONObject(data);
	    	  String Table = jsonobject.getString("Table");	    	  
	    	  JSONArray array = new JSONArray(Table);
	    	  		
	    	  	for(int i=0;i<array.length();i++)
	    	  	{
	    	  		
	    	  		 JSONObject jsonObj = array.getJSONObject(i);
	    	  		 String money = jsonObj.getString("totalmoney");
	    	  		 wallet_number.setText(money);
	    	  		
	    	  	}	
	      }    
		  else   
		  {   
		      System.out.println("网络请求失败");
		  }    
     }
	 catch (Exception e)
	 {   
		 e.printStackTrace();
	}  
   
  } 
	
	
	//接收个人资料和优惠券页面返回的值
	   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		   super.onActivityResult(requestCode, resultCode, data);
		   // 123 matches the request made for the profile screen; the avatar and nickname are
		   // updated only for the extras actually returned, so a missing extra leaves the current
		   // value.
		   if(requestCode==123 && resultCode==RESULT_OK) 
		   {
			   touxiangString=data.getStringExtra("touxiang_img");
			   nikeanmeString=data.getStringExtra("nikeanme");	
			   
				if (touxiangString != null) 
	            {
	            	try {
                		// Reloads without the 50 dp resize used in setHeadPicUrl, but still
                		// bypasses the memory cache so the new picture is fetched.
                		Picasso.with(this)
	                    .load("http://wx.example/Images"+URLEncoder.encode(touxiangString, "utf-8"))
	                    	.memoryPolicy( MemoryPolicy.NO_CACHE)
	                    .into( touxiang_img );
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
	            }
			   
				if(nikeanmeString!=null)
				{
				 username_text.setText(nikeanmeString);	
				}
			   
		   }
		  // The coupon screen reports back with result code 1, not RESULT_OK (-1), so only that
		  // code updates the count.
		  if(requestCode==567 && resultCode==1) 
		  {
			  // String concatenation turns the int extra into text; a missing "number" extra gives
			  // the default 0, shown as "0".
			  couponString = ""+data.getIntExtra("number", 0);
			  if(couponString!=null)
			  {
	     	  }
			  if(requestCode==567 && resultCode==1) 
			  {
				  couponString = ""+data.getIntExtra("number", 0);
				  if(couponString!=null)
				  {
					  coupon_number.setText(couponString);
				  }
			  }	   
		}
	}
	

	@Override
	protected void onPostResume() 
	{
		super.onPostResume();
		// Re-running inint here refreshes the avatar, nickname, order counts and balance after
		// returning from the order, wallet, coupon or profile screens.
		inint();
	}
	
	/**
	 * The flag picks the transport: false calls the blocking overload, true sends "QueryProfile"
	 * through RemoteService with the same four parameters. Here onSuccess receives the array
	 * itself, without the "data" envelope the blocking version unwraps.
	 */
	private void getOrderCounts(boolean networkRequest) 
	{
		if (networkRequest == false) {
			getOrderCounts();
		} else {
			// 网络获取数据
			callback = new RequestCallback() 
			{

				@Override
				public void onSuccess(String result, String totalNum) 
				{
					try 
					{
						array = new JSONArray(result);
				  		daifuString = ((JSONObject) array.get(0)).getString("orderCount");
				  		serviceString = ((JSONObject) array.get(1)).getString("orderCount");
				  		evaluateString = ((JSONObject) array.get(2)).getString("orderCount");
				  		numberString = ((JSONObject) array.get(3)).getString("orderCount");
				  		dot_daifu.setText(daifuString);
				  		dot_service.setText(serviceString);
				  		dot_evaluate.setText(evaluateString);
				  		coupon_number.setText(numberString);
					} catch (Exception e) {
					}
				}

				@Override
				public void onFail(String errorMessage) 
				{
					showSimpleWarnDialog(errorMessage);
				}

				@Override
				public void onCookieExpired()
				{
					
				}
			};

			// 组装参数，调用网络   
			List<RequestParameter> parameters = new ArrayList<RequestParameter>();
			
			parameters.add(new RequestParameter("userID", Integer.toString(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
			parameters.add(new RequestParameter("deviceToken", getDeviceToken(), RequestParameter.STRINGTYPE));
			parameters.add(new RequestParameter("appVersion", getVersionName(), RequestParameter.STRINGTYPE));
			parameters.add(new RequestParameter("isLogin", Integer.toString(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE));
			
			
			// The callback passed here is the one just assigned; getbalance later replaces the
			// field, but not the reference already handed to this call.
			RemoteService.getInstance().invoke(this, "QueryProfile", parameters,callback, true, true, "");

		}
	}
	/**
	 * Same split as getOrderCounts: true calls "GetTotalMoney" through RemoteService, false calls
	 * the blocking overload. The remote result is the object holding "Table", one level less
	 * nested than the blocking response.
	 */
	private void getbalance(boolean networkRequest) 
	{
		if (networkRequest == false) {
			getbalance();
		} else {
			// 网络获取数据
			callback = new RequestCallback() 
			{

				@Override
				public void onSuccess(String result, String totalNum) 
				{
					try 
					{
						JSONObject jb = new JSONObject(result);
		    	    	  String Table = jb.getString("Table");
		    	    	  JSONArray array = new JSONArray(Table);
		    	    	  		// As in the blocking version, each row overwrites the text, so the
		    	    	  		// last row's totalmoney is the one shown.
		    	    	  		for(int i=0;i<array.length();i++)
		    	    	  		{
		    	    	  			 JSONObject jsonObj = array.getJSONObject(i);
		    	    	  			 String money = jsonObj.getString("totalmoney");
		    	    	  			 wallet_number.setText(money);
		    	    	  		}
					} catch (Exception e) {
					}
				}

				@Override
				public void onFail(String errorMessage) 
				{
					showSimpleWarnDialog(errorMessage);
				}

				@Override
				public void onCookieExpired()
				{
					
				}
			};

			// 组装参数，调用网络
			List<RequestParameter> parameters = new ArrayList<RequestParameter>();
			
			parameters.add(new RequestParameter("userID", Integer.toString(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));

			RemoteService.getInstance().invoke(this, "GetTotalMoney", parameters,callback, true, true, "");

		}
	}

	/**
	 * Single click handler for all rows bound in inint, routing by view id to a dialog or another
	 * activity.
	 */
	class MyOnClickListener implements View.OnClickListener 

	 {
 
		 @Override
		 public void onClick(View v) 
		 {
			
			switch (v.getId())
			{
	             case R.id.kefu_img:
			   
                                  // The sheet style is applied to the activity theme before the
                                  // sheet is built, and the tab bar is hidden while the sheet is
                                  // up; onDismiss or the cancel path shows it again.
                                  setTheme(R.style.ActionSheetStyleIOS7);  
             			 	// 客服电话
							  ActionSheet.createBuilder(MyCenter.this, getSupportFragmentManager())  
					          .setCancelButtonTitle("取消")   
					          .setOtherButtonTitles(HSGlobal.getInstance().getCompanyPhone())  
					          .setCancelableOnTouchOutside(true).setListener(MyCenter.this).show();  
								HS_TabActivity.hideTabbar();

			 break;

		
			 case R.id.message_text:
				//消息
				 Intent me_intent = new Intent(MyCenter.this,MessageActivity.class);
					startActivity(me_intent);
		     break;
			
			 case R.id.itunes_relative:
				//个人资料，返回头像和昵称
					Intent intent = new Intent(MyCenter.this,ItunesActivity.class);
					// Request code 123 pairs with the avatar and nickname handling in
					// onActivityResult.
					startActivityForResult(intent, 123);
		     break;
			
			 case R.id.indent_relative:
				//我的订单
					Intent intent1 = new Intent(MyCenter.this,IndentActivity.class);
					// Opened without an "id" extra, unlike the four order shortcuts below.
					startActivity(intent1);
		     break;
			
			 case R.id.all_linear:
				//全部订单
					Intent intent2 = new Intent(MyCenter.this,IndentActivity.class);
					// The "id" extra picks the order list: 0 all orders, 2 pending payment, 3
					// pending service, 4 pending review.
					intent2.putExtra("id", 0);
					startActivity(intent2);
		     break;
			
			 case R.id.daifu_linear:
				//待付款		    
				 Intent intentd = new Intent(MyCenter.this,IndentActivity.class);
			     intentd.putExtra("id", 2);
				 startActivity(intentd);
			break;
			
			 case R.id.service_linear:
				//待服务		    
				 Intent intent3 = new Intent(MyCenter.this,IndentActivity.class);
				 intent3.putExtra("id", 3);
				 startActivity(intent3);
			break;
			
			 case R.id.evaluate_linear:
				//待评价
				 Intent intent4 = new Intent(MyCenter.this,IndentActivity.class);
				 intent4.putExtra("id", 4);
				 startActivity(intent4);
		     break;
			
			 case R.id.wallet_relative:
				//我的钱包，未设置支付密码时先去设置
				String s=HSGlobal.getInstance().getPayPaswd();
				// A pay password stored as the text "null" or as an empty string counts as unset,
				// so the user goes to ModificationPassword with mode 3 instead of the wallet.
				if(s.equals("null") || s.length()==0)
				 {
					Intent intent6  = new Intent(MyCenter.this, ModificationPassword.class);
				    Bundle bundle = new Bundle();
				    bundle.putInt("password_int", 3);
				    intent6.putExtras(bundle);
				    startActivity(intent6);
				 }
				else
				{
					Intent intent6  = new Intent(MyCenter.this,MyPurseActivity.class);
					startActivity(intent6);
		     	}
			 break;
			 
			 
			 case R.id.coupon_relative:
				//我的优惠
					 Intent intent7 = new Intent(MyCenter.this,CounponActivity.class);
				     // Request code 567 pairs with the coupon count update in onActivityResult.
				     startActivityForResult(intent7, 567);
			break;
			
			case R.id.home_relative:
					
					Intent intent8 = new Intent();
				    // The current user's own ID is sent as a string so the circle screen opens on
				    // this user's page.
				    intent8.putExtra("detail_user_id", String.valueOf(HSGlobal.getInstance().getUserID()));
				    intent8.setClass(MyCenter.this, MyLifeCircleActivity.class);
				    startActivity(intent8);
			        break;   	           	
	      
			case R.id.share_relative:
				
				Intent intent9 = new Intent(MyCenter.this,ShareActivity.class);
				startActivity(intent9);
				
				break;
		}
	}

	}

	/**************************************************************************************
	 * 请求接口
	 *************************************************************************************/
	private RequestCallback callback;

	@Override
	public void onClickItemListener(ShufflingBean.ShufflingData data)
	{
	 	//点击海报的回调
	 	Intent intent = new Intent();
		// Poster taps open the laundry listing for the tapped item's category, passing its ID as a
		// string and its goods name as the title.
		intent.putExtra("CategoryID", String.valueOf(data.getCategoryID()));
		intent.putExtra("CategoryName", data.getGoodsName());
		intent.setClass(MyCenter.this, LaundryActivity.class);
		startActivity(intent);		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and resume here pair with the page end and pause in onPause, so time on this
		// screen is counted only while it is in the foreground.
		MobclickAgent.onPageStart("MyCenter"); //统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyCenter"); 
		MobclickAgent.onPause(this);
	}
}
