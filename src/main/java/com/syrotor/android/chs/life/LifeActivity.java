/*
 * Builds the life-services home screen. onCreate sends three GET requests: one fills an
 * auto-rotating banner pager, one fills a list of up to five recommended items, and one fills two
 * category grids. Each reply's callback also scrolls the page back to the top. Tapping a list or
 * grid entry passes that entry's CategoryID and CategoryName to LaundryActivity, except for four
 * fixed subclass names, which only show a notice. Two shortcut rows depend on the login flag, and
 * a third row resizes the subclass grid using subClassState and the subClassCount that the
 * category reply sets.
 */
package com.syrotor.android.chs.life;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.LifeCircle.LifeCircleActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.innjiaproject.WelfareActivity;
import com.syrotor.android.chs.login.LoginActivity;
import com.syrotor.android.chs.service.HSGlobal;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活服务,获取首页信息
 */
public class LifeActivity extends AnimationActivity implements View.OnClickListener {
	/**
	 * Delay in milliseconds between automatic banner page changes; it is used both for the first
	 * post and for every repost of viewpagerRunnable.
	 */
	private static final int TIME = 3000;
    /**
     * Banner page views, built once per banner reply. The PagerAdapter adds and removes these
     * exact view objects by position.
     */
    private ArrayList<View> views;
    private View view;
    /**
     * Banner data array kept after the reply, so a tap on an ad can look up the OuterUrl of
     * whichever page is current.
     */
    private JSONArray jarr;    
    /**
     * One dot ImageView per banner page; the page-change listener walks this array by index.
     */
    private ImageView[] points;
    private MyListView myListView;
    private GridView  gridview,subClassGridview;
    private LifeAdapter lifeAdapter;
    private LifeServiceAdapter lifeServiceAdapter;
    private LifeServiceSubClassAdapter lifeServiceSubClassAdapter;
    private ViewGroup group;
    private ImageView imageView;
    /**
     * Self-reposting banner timer created in initRunnable. onDestroy needs this same reference to
     * remove it from the handler.
     */
    private Runnable viewpagerRunnable;
    private Object tag = new Object();
    private ViewPager viewPager;
    private ScrollView scrollView;
    private int subClassState = 0;
    /**
     * Static, so one Handler is shared by every instance of this activity; removing the runnable
     * in onDestroy is what stops the rotation.
     */
    private static Handler handler = new Handler();
    /**
     * Number of categories beyond the first six, set by the category reply. For example, 12
     * categories give 6, and 10 give 4. Before that reply arrives it stays 0, which selects the
     * short expanded height.
     */
    private int subClassCount= 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life);
        // initview must run before any request is sent, because every reply callback calls
        // scrollView.scrollTo.
        initview();
		registerOnClick();
		banner();
		//获取listview对象
		myListView = (MyListView)this.findViewById(R.id.lv_recommendationService);
		//定义适配器
		lifeAdapter = new LifeAdapter(this,new ArrayList<Hashtable<String,Object>>());
		//初始化列表
		myListView.setAdapter(lifeAdapter);
		// The recommendation request is sent only after the adapter is attached, because its
		// callback fills lifeAdapter's data list directly.
		recommendationService();
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				@SuppressWarnings("unchecked")
				Hashtable<String,Object> table = (Hashtable<String,Object>)myListView.getItemAtPosition(position);
				// The row Hashtable comes from the adapter's data list, which
				// recommendationService fills. Both keys are always put there, but toString throws
				// if the JSON value was null and the table therefore lacks the key.
				String CategoryID = table.get("CategoryID").toString();
				String CategoryName = table.get("CategoryName").toString();
				Intent intent=new Intent();   
				intent.putExtra("CategoryID",CategoryID);
				intent.putExtra("CategoryName", CategoryName);
				intent.setClass(LifeActivity.this, LaundryActivity.class);   
				startActivity(intent);
			}
			
		});
		
		gridview = (GridView)this.findViewById(R.id.gv_service);
		//定义适配器
		lifeServiceAdapter = new LifeServiceAdapter(this,new ArrayList<Hashtable<String,Object>>());
		//初始化列表
		gridview.setAdapter(lifeServiceAdapter);
		
		subClassGridview = (GridView)this.findViewById(R.id.gv_serviceSubclass);
		//定义适配器
		lifeServiceSubClassAdapter = new LifeServiceSubClassAdapter(this,new ArrayList<Hashtable<String,Object>>());
		//初始化列表
		subClassGridview.setAdapter(lifeServiceSubClassAdapter);
		
        // The category request goes out after both grid adapters exist, since its reply splits one
        // array across the two of them.
        service();
        
        //服务大类选项
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				@SuppressWarnings("unchecked")
				Hashtable<String,Object> table = (Hashtable<String,Object>)gridview.getItemAtPosition(position);
				// Rows here come from the first six entries of the category reply, so they carry
				// the full set of category fields.
				String CategoryID = table.get("CategoryID").toString();
				String CategoryName = table.get("CategoryName").toString();
				Intent intent=new Intent();   
				intent.putExtra("CategoryName", CategoryName);
				intent.putExtra("CategoryID",CategoryID);
				intent.setClass(LifeActivity.this, LaundryActivity.class);   
				startActivity(intent);
			}
			
		});     
        //服务小类
        subClassGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				@SuppressWarnings("unchecked")
				Hashtable<String,Object> table = (Hashtable<String,Object>)subClassGridview.getItemAtPosition(position);
				String CategoryID = table.get("CategoryID").toString();
				 // Four specific subclass names do not open a screen; a tap on any of them only
				 // shows a warning dialog. Every other subclass opens LaundryActivity the same way
				 // the main grid does.
				 if(table.get("CategoryName").toString().equals("维修") || 
						 table.get("CategoryName").toString().equals("美甲") || 
						 		   table.get("CategoryName").toString().equals("夜生活") || 
						 		   table.get("CategoryName").toString().equals("服务大类名称")){
					showSimpleWarnDialog("请期待...");
				}else{
				Intent intent=new Intent();   
				intent.putExtra("CategoryID",CategoryID);
				String CategoryName = table.get("CategoryName").toString();
				intent.putExtra("CategoryName", CategoryName);
				intent.setClass(LifeActivity.this, LaundryActivity.class);   
				startActivity(intent);
				}
			}
			
		});
        
        
    }
    
    //获取滚动视图
    private void initview(){
    	// Kept as a field so the reply callbacks can reset the scroll position after they change
    	// the list contents.
    	scrollView = (ScrollView) findViewById(R.id.scr1);
    }
    
	/**
	 * Routes taps on the three shortcut rows to onClick below, which tells them apart by view id.
	 */
	private void registerOnClick() {
		findViewById(R.id.rel7_1).setOnClickListener(this);
		findViewById(R.id.rel7_2).setOnClickListener(this);
		findViewById(R.id.rel6).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel7_1:
			// The global login flag is turned into a string and compared with "0", which is the
			// not-logged-in case. Any other value counts as logged in and opens the feature
			// screen.
			if(Integer.toString(HSGlobal.getInstance().getLogin_flae()).trim().equals("0"))
			{
				Intent intent=new Intent();   
				intent.setClass(LifeActivity.this, LoginActivity.class);
				// Starting the login screen with NEW_TASK and CLEAR_TASK empties the current task,
				// so this activity does not stay underneath it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);		
				startActivity(intent);
			}
			else{
				Intent intent=new Intent();   
			    intent.setClass(LifeActivity.this, WelfareActivity.class);   
				startActivity(intent);
			}
			break;
		case R.id.rel7_2:
			if(Integer.toString(HSGlobal.getInstance().getLogin_flae()).trim().equals("0"))
			{
				Intent intent=new Intent();   
				intent.setClass(LifeActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);	
				startActivity(intent);
			}
			else{
				Intent intent=new Intent();
				intent.setClass(LifeActivity.this, LifeCircleActivity.class);   
				startActivity(intent);
			}
			break;
		case R.id.rel6:
			 ImageView img11 = (ImageView)findViewById(R.id.img11);
			// subClassState 0 means the subclass grid is collapsed and 1 means it is expanded. Each
			// tap on rel6 flips it, and collapsing always goes back to 215 px with the down arrow.
			if(subClassState == 0){
				// The expanded height depends on how many extra categories exist. Four or fewer
				// fit in 215 px; for example, 12 categories give subClassCount 6, which gets 430
				// px.
				if(subClassCount <= 4){
			    	GridView myGrid = (GridView)findViewById(R.id.gv_serviceSubclass);
	 				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) myGrid.getLayoutParams(); //取控件myGrid当前的布局参数
	 				// The height is a raw pixel count, not dp, so it is applied as-is whatever the
	 				// screen density.
	 				linearParams.height = 215;// 强制设置控件高度
					myGrid.setLayoutParams(linearParams);
					img11.setImageResource(R.mipmap.up_arrow);
			    }else{
			    	GridView myGrid = (GridView)findViewById(R.id.gv_serviceSubclass);
	 				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) myGrid.getLayoutParams(); //取控件myGrid当前的布局参数
	 				linearParams.height = 430;// 强制设置控件高度
					myGrid.setLayoutParams(linearParams);
					img11.setImageResource(R.mipmap.up_arrow);
			    }
				subClassState = 1;
			}else{
				GridView myGrid = (GridView)findViewById(R.id.gv_serviceSubclass);
 				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) myGrid.getLayoutParams(); //取控件myGrid当前的布局参数
 				linearParams.height = 215;// 强制设置控件高度
				myGrid.setLayoutParams(linearParams);
				img11.setImageResource(R.mipmap.down_arrow);
				subClassState = 0;
			}
			break;
			
		default:
			break;
		}
	}
   
	/**
	 * 获取首页数据
	 */
    @SuppressLint("InflateParams")
    private void banner(){
		// All three requests send the same four parameters: user id, device token, app version and
		// login flag. Only the endpoint path differs.
		List<NameValuePair> params = new ArrayList<NameValuePair>();  
		params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal.getInstance().getUserID())));  
		params.add(new BasicNameValuePair("deviceToken", getDeviceToken()));  
		params.add(new BasicNameValuePair("appVersion", getVersionName())); 
		params.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal.getInstance().getLogin_flae()))); 
		
		// The callback receives the response body in msg.obj. Any exception during parsing, view
		// building or image loading is caught by the broad catch below.
		sendGet(params,new OnJieGuoListener() {
			public void onJieGuo(Message msg) {
				String strResult = msg.obj.toString();
				try {
					// getJSONArray throws unless "data" is present and is an array, and it runs
					// before isSuccessful is checked. So the errMessage dialog is reached only
					// when a failed reply still carries a data array.
					JSONObject  json = new JSONObject(strResult);
					json.getString("data");
					jarr = json.getJSONArray("data");
					if(json.get("isSuccessful").toString().equals("true"))
					{
				         if (jarr != null) {
				   		    LayoutInflater lf = LayoutInflater.from(LifeActivity.this);
				        	 views = new ArrayList<View>();
				        	 
				              // Each banner entry gets its own inflated page with its image loaded
				              // by Picasso. The page is appended to views in the same order as
				              // jarr, which the ad-click lookup relies on.
				              for (int i = 0; i < jarr.length(); i++) {
				                   JSONObject jsono = (JSONObject) jarr.get(i);
				                   view = lf
				                            .inflate(R.layout.life_viewpager, null);
				                   
				                   ImageView imageView = (ImageView)view.findViewById(R.id.img_ads);
				     			   // Turns off Picasso's debug indicators and logging on the
				     			   // shared Picasso instance for this context. This is repeated on
				     			   // every loop pass.
				     			   Picasso.with(LifeActivity.this).setIndicatorsEnabled(false); 
				     			   Picasso.with(LifeActivity.this).setLoggingEnabled(false); 
				     			   // PicUrl is URL-encoded as UTF-8 and appended to a fixed image
				     			   // base path. Because it is encoded as a whole, any slashes in
				     			   // PicUrl are escaped too.
				     			   Picasso.with(LifeActivity.this).load("http://api.example/Images"+URLEncoder.encode(jsono.get("PicUrl").toString(),"utf-8")).into(imageView);
				     			   views.add(view);
				     			    
				     			   imageView.setOnClickListener(new View.OnClickListener(){

									//点击广告图片事件
									@Override
									public void onClick(View v) {
										try {
											// The page index comes from the pager at tap time, not
											// from the loop variable, so every image's listener
											// resolves to whichever ad is showing.
											int nowIndex = viewPager.getCurrentItem();
											String url = ((JSONObject)jarr.get(nowIndex)).get("OuterUrl").toString();
											Intent intent=new Intent();   
											intent.putExtra("AD_URL", url);
											intent.setClass(LifeActivity.this, AdActivity.class);   
											startActivity(intent);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
				     			   });
				              }
				     		           
				     		           // Pages are prebuilt, so the adapter only attaches and
				     		           // detaches them. The view itself is the key object returned
				     		           // by instantiateItem, which is why isViewFromObject
				     		           // compares by identity.
				     		           PagerAdapter pagerAdapter = new PagerAdapter() {
				
				     		               @Override
				     		               public boolean isViewFromObject(View view, Object object) {
				     		                    return view == object;
				     		               }
				
				     		               @Override
				     		               public int getCount() {
				     		                    return views.size();
				     		               }
				
				     		               @Override
				     		               public void destroyItem(ViewGroup container, int position, Object object) {
				     		            	   // Removes the view at that position from the
				     		            	   // container; the view is kept in views for reuse
				     		            	   // when the pager asks for it again.
				     		            	   container.removeView(views.get(position));
				     		               }
				
				     		               @Override
				     		               public int getItemPosition(Object object) {
				     		                    return super.getItemPosition(object);
				     		               }
				
				     		               @Override
				     		               public Object instantiateItem(ViewGroup container, int position) {
				     		            	   // Adds the prebuilt page to the container and
				     		            	   // returns that same view as its key.
				     		            	   container.addView(views.get(position));
				     		                    return views.get(position);
				     		               }
				     		           };		     
				     		         //points点（底部小点）
				               		points = new ImageView[views.size()];
				               		// Each dot is added to the ll_dot container; dots after the
				               		// first get 10 px horizontal padding on each side to space
				               		// them out.
				               		group = (ViewGroup) findViewById(R.id.ll_dot);//底部小点
				               		for(int i=0; i<views.size(); i++){
				               			imageView = new ImageView(LifeActivity.this);						
				               			//新建小点
				               			points[i] = imageView;
				               			if(i != 0){
				               				points[i].setPadding(10, 0, 10, 0);
				               			}
				               			group.addView(points[i]);							
				               		}
				               		//viewpager
				               		viewPager = (ViewPager)findViewById(R.id.life_ViewPager);
				               		viewPager.setAdapter(pagerAdapter);
									// Rotation starts only after the adapter is set, because the
									// runnable reads the adapter's page count on every tick.
									initRunnable();
				     		       //viewpagert轮播监听事件
				               		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
										
										@Override
										public void onPageSelected(int position) {
											// On each page change, every dot except the selected
											// one gets the 10 px side padding; the selected dot's
											// padding is left unchanged.
											for(int i=0; i<points.length; i++){
												if(position != i){
													points[i].setPadding(10, 0, 10, 0);
												}
											}
										}
										
										@SuppressWarnings("unused")
										@Override
										public void onPageScrolled(int position, float positionOffset,
												int positionOffsetPixels) {
										}
										
										@SuppressWarnings("unused")
										@Override
										public void onPageScrollStateChanged(int state) {
										}
									});

				         }
					}
					else
					{
					     	// Only reached when isSuccessful is not "true" and the reply still
					     	// parses as far as its data array.
					     	showSimpleWarnDialog(json.get("errMessage").toString());
					}
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// This runs after both success and failure, and also after a caught exception, so
				// the page always returns to the top once the reply is handled.
				scrollView.scrollTo(0, 0);
			}

		}, 0, "/SyroTorServer/QueryFront");		

		
	}
    
    /**
     * Must be called only after viewPager has an adapter. It schedules the first tick TIME ms
     * later.
     */
    protected void initRunnable() {
		/**
		 * 初始化runnable 定时切换viewpage
		 */
		viewpagerRunnable = new Runnable(){
			public void run() {
				int nowIndex = viewPager.getCurrentItem();
				int count = viewPager.getAdapter().getCount();
				// Wraps to the first page after the last one. For example, with 3 pages, current
				// index 2 gives 3 >= 3, so the pager jumps to 0.
				if (nowIndex+1 >= count) {
					viewPager.setCurrentItem(0);
				}else{
					viewPager.setCurrentItem(nowIndex+1);
				}
				// Reposts itself, so the banner keeps advancing every TIME ms until onDestroy
				// removes it from the handler.
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		// The first post; every later post comes from inside run, so one call keeps the rotation
		// going.
		handler.postDelayed(viewpagerRunnable, TIME);		
	}
    
    /**
     * 获取推荐服务
     */
    private void recommendationService(){
    	List<NameValuePair> params = new ArrayList<NameValuePair>(); 
        params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal.getInstance().getUserID())));  
		params.add(new BasicNameValuePair("deviceToken", getDeviceToken()));  
		params.add(new BasicNameValuePair("appVersion", getVersionName())); 
		params.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal.getInstance().getLogin_flae()))); 
		
		// Fills the recommended-service list. Each entry is copied into a Hashtable whose keys the
		// list adapter and the item-click handler read.
		sendGet(params,new OnJieGuoListener() {
			public void onJieGuo(Message msg) {
				String strResult = msg.obj.toString();	
				try {
					JSONObject  jsonObject = new JSONObject(strResult);
					jsonObject.getString("data");
					@SuppressWarnings("deprecation")
					JSONArray jarrList = jsonObject.getJSONArray("data");
					// The list is replaced only on a "true" isSuccessful. On failure nothing is
					// shown, and only JSONException is caught here.
					if(jsonObject.get("isSuccessful").toString().equals("true"))
					{
							if (jarrList != null) {        		   
								   List<Hashtable<String,Object>> listContent = new ArrayList<Hashtable<String,Object>>();
								   for(int i = 0;i<jarrList.length();i++){	  
									   // Only indices 0 to 4 are kept, so the list shows at most
									   // five items whatever the reply length.
									   if(i <=4){
										   Hashtable<String,Object> table =new Hashtable<String,Object>();		   		
										   // An entry missing one of these fields is skipped on
										   // its own, because get throws before the table is
										   // added; the other entries still load.
										   try {
												JSONObject jso = (JSONObject)jarrList.get(i);
												table.put("CategoryName", jso.get("CategoryName"));
												table.put("CategoryID", jso.get("CategoryID"));
												table.put("GoodsName", jso.get("GoodsName"));
												table.put("RecommendIndex", jso.get("RecommendIndex"));
												table.put("Price", jso.get("Price"));
												table.put("PicUrl", jso.get("PicUrl"));
												table.put("BaseFav", jso.get("BaseFav"));
												table.put("BaseStars", jso.get("BaseStars"));
												listContent.add(table);							
											} catch (JSONException e1) {							
												e1.printStackTrace();
											}
									   }
			        				 }
		        				 // The adapter's list is cleared and refilled in place, then
		        				 // notified, so the adapter object attached in onCreate keeps
		        				 // being used.
		        				 lifeAdapter.getDataList().clear();
			        			 lifeAdapter.getDataList().addAll(listContent);
			        			 lifeAdapter.notifyDataSetChanged();
				         }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				scrollView.scrollTo(0, 0);
			}
		},0, "/SyroTorServer/QueryPushGoods");
    }
		/**
		 * 获取服务大类和小类
		 */
	    @SuppressWarnings("deprecation")
		private void service(){
			List<NameValuePair> params = new ArrayList<NameValuePair>();  
			params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal.getInstance().getUserID())));
			params.add(new BasicNameValuePair("deviceToken", getDeviceToken()));  
			params.add(new BasicNameValuePair("appVersion", getVersionName())); 
			params.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal.getInstance().getLogin_flae()))); 
			
			// One category array feeds both grids. Indices 0 to 5 go to the main grid and every
			// later index goes to the subclass grid, with the same fields copied either way.
			sendGet(params,new OnJieGuoListener() {
				public void onJieGuo(Message msg) {
					String strResult = msg.obj.toString();	
					try {
						JSONObject  jsonObject = new JSONObject(strResult);
						jsonObject.getString("data");
						JSONArray jarrServiceList = jsonObject.getJSONArray("data");
						if(jsonObject.get("isSuccessful").toString().equals("true"))
						{
								if (jarrServiceList != null) {        		   
									   List<Hashtable<String,Object>> listContent = new ArrayList<Hashtable<String,Object>>();
									   List<Hashtable<String,Object>> subClassListContent = new ArrayList<Hashtable<String,Object>>();
									   // The try sits inside the loop, so a malformed entry is
									   // dropped and the loop goes on with the next index.
									   for(int i = 0;i<jarrServiceList.length();i++){	
										   try {
										   if(i <= 5){
											   Hashtable<String,Object> table =new Hashtable<String,Object>();
											   JSONObject jso = (JSONObject)jarrServiceList.get(i);
											   table.put("CategoryID", jso.get("CategoryID"));
											   table.put("CategoryName", jso.get("CategoryName"));
											   table.put("CategoryPic", jso.get("CategoryPic"));
											   table.put("CategoryBanner", jso.get("CategoryBanner"));
											   table.put("FlgDelete", jso.get("FlgDelete"));
											   table.put("InsertUser", jso.get("InsertUser"));
											   table.put("InsertDate", jso.get("InsertDate"));
											   table.put("UpdateUser", jso.get("UpdateUser"));
											   table.put("UpdateDate", jso.get("UpdateDate"));
											   table.put("CategoryIndex", jso.get("CategoryIndex"));
											   table.put("NoticePic", jso.get("NoticePic"));
											   table.put("ExplanationPIC", jso.get("ExplanationPIC"));
											   table.put("PromptPic", jso.get("PromptPic"));
											   table.put("TimeStart", jso.get("TimeStart"));
											   table.put("TimeEnd", jso.get("TimeEnd"));
											   table.put("TimeInterval", jso.get("TimeInterval"));
											   table.put("FlgTime", jso.get("FlgTime"));
											   table.put("ServiceFee", jso.get("ServiceFee"));
											   table.put("noServiceFee", jso.get("noServiceFee"));
											   listContent.add(table);	
										   }else{
											   Hashtable<String,Object> table =new Hashtable<String,Object>();
											   JSONObject jso = (JSONObject)jarrServiceList.get(i);
											   table.put("CategoryID", jso.get("CategoryID"));
											   table.put("CategoryName", jso.get("CategoryName"));
											   table.put("CategoryPic", jso.get("CategoryPic"));
											   table.put("CategoryBanner", jso.get("CategoryBanner"));
											   table.put("FlgDelete", jso.get("FlgDelete"));
											   table.put("InsertUser", jso.get("InsertUser"));
											   table.put("InsertDate", jso.get("InsertDate"));
											   table.put("UpdateUser", jso.get("UpdateUser"));
											   table.put("UpdateDate", jso.get("UpdateDate"));
											   table.put("CategoryIndex", jso.get("CategoryIndex"));
											   table.put("NoticePic", jso.get("NoticePic"));
											   table.put("ExplanationPIC", jso.get("ExplanationPIC"));
											   table.put("PromptPic", jso.get("PromptPic"));
											   table.put("TimeStart", jso.get("TimeStart"));
											   table.put("TimeEnd", jso.get("TimeEnd"));
											   table.put("TimeInterval", jso.get("TimeInterval"));
											   table.put("FlgTime", jso.get("FlgTime"));
											   table.put("ServiceFee", jso.get("ServiceFee"));
											   table.put("noServiceFee", jso.get("noServiceFee"));
											   subClassListContent.add(table);	
										   }
										   }catch (JSONException e1) {							
												e1.printStackTrace();
										   }
			        				 }
									   // Counts entries past the first six from the raw array
									   // length, including any entries dropped by a parse error.
									   // With fewer than six categories it is negative, which
									   // onClick treats like any value of four or less.
									   subClassCount = jarrServiceList.length() - 6;
									   // Both grids are cleared and refilled in place, then
									   // notified, as with the recommendation list.
									   lifeServiceAdapter.getDataList().clear();
									   lifeServiceAdapter.getDataList().addAll(listContent);
									   lifeServiceAdapter.notifyDataSetChanged();
									   
									   lifeServiceSubClassAdapter.getDataList().clear();
									   lifeServiceSubClassAdapter.getDataList().addAll(subClassListContent);
									   lifeServiceSubClassAdapter.notifyDataSetChanged();
					         }
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					scrollView.scrollTo(0, 0);
				}
			},0, "/SyroTorServer/QueryCategory");
	}

    /**
     * 监听返回--是否退出程序
     */
    @Override
    public void onBackPressed() {
		// 获取本次按键时间
		long currentTime = System.currentTimeMillis();
		// The first press, or a press at least waitTime ms after the last toast, only shows the
		// "press again to exit" toast and records the press time.
		if ((currentTime - touchTime) >= waitTime) {
			exitToast = Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT);
			exitToast.show();
			touchTime = currentTime;
		} else {
			// A second press inside the window cancels the toast still on screen and then finishes
			// the activity.
			exitToast.cancel();
			finish();
		}
		
    }
    
	@Override
    public void onResume() {
    	super.onResume();
    	// Refreshes the recommendation list each time the screen comes back into view.
    	lifeAdapter.notifyDataSetChanged();
    	// Starts the page-statistics timer for this page; onPause ends it with the same page name,
    	// so the two names must match.
    	MobclickAgent.onPageStart("LifeActivity"); //统计页面
    	MobclickAgent.onResume(this);
    }
	
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("LifeActivity"); //统计页面
    	MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops the banner rotation. Without this call the static handler would keep reposting the
    	// runnable, which refers to this activity's pager, after the activity is destroyed.
    	handler.removeCallbacks(viewpagerRunnable);
    }
}
