/*
 * Shows one service category: a header with name, banner, starting price and code, three HTML
 * panels, a paged comment list and any coupon offers, plus a button that leads to login or to
 * ordering. onCreate reads the category from the Intent, then fires three asynchronous
 * RemoteService requests (header, HTML panels, first comment page) and a sendGet coupon query,
 * each of which fills its own views when it answers. The comment callbacks share currentItemsCount
 * as the page counter and open the enablefresh gate that pull-to-refresh checks. The no-argument
 * serviceState, comment and picture methods do the same work with a direct DefaultHttpClient GET
 * on the calling thread.
 */
package com.syrotor.android.chs.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.bean.LaundryBean2;
import com.syrotor.android.chs.bean.LaundryBean2.LaundryData2;
import com.syrotor.android.chs.login.LoginActivity;
import com.syrotor.android.chs.net.RemoteService;
import com.syrotor.android.chs.net.RequestCallback;
import com.syrotor.android.chs.net.RequestParameter;
import com.syrotor.android.chs.net.ServerSetting;
import com.syrotor.android.chs.service.HSGlobal;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as click, header-refresh and footer-refresh listener, so one instance handles
 * the back row, the order button and both pull gestures.
 */
public class LaundryActivity extends AnimationActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener{
	
	private TextView textView;
	/**
	 * Each boolean-taking request method overwrites this field with a new callback; earlier
	 * requests keep the object they were given, because invoke receives the reference, not the
	 * field.
	 */
	private RequestCallback callback;
	private MyListView myListView;
	private LaundryAdapter laundryAdapter;
	private ImageView imagetype;
	HttpGet httpGet;
	private  PullToRefreshView mPullToRefreshView;  
	/**
	 * Page counter sent as offset with limit 5; it starts at 1, rises by one after each successful
	 * comment response, and a header refresh resets it to 1.
	 */
	private  int currentItemsCount =1;  
	/**
	 * Coupon query result from loadCategory; it stays null until that response is parsed, and the
	 * order button forwards it as it stands.
	 */
	private LaundryBean2 bean;
	/**
	 * First coupon entry, set only when the coupon query returns exactly one entry.
	 */
	private LaundryData2 laundryData2;
	private RelativeLayout rel4;
	/**
	 * Stays null when the Intent has no CategoryID extra, which makes every
	 * Integer.parseInt(categoryID) below throw NumberFormatException.
	 */
	private String categoryID;
	private String categoryName;
	/**
	 * Pull-to-refresh gate: false until the first comment response succeeds or fails, so pulls
	 * made earlier just close their indicator without reloading.
	 */
	boolean enablefresh = false;
	private ScrollView scrollView;
	/**
	 * Sets the same flag the comment callbacks set to true.
	 */
	private void enablepulldownuptorefresh(boolean enable){
		enablefresh = enable;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initview and the findViewById calls, or they return null.
		setContentView(R.layout.activity_laundry);	
		initview();
		
		// CategoryName is read only when CategoryID is present, so a lone CategoryName extra is
		// ignored.
		if(getIntent().getStringExtra("CategoryID")!=null) {
			categoryID = getIntent().getStringExtra("CategoryID");
			categoryName = getIntent().getStringExtra("CategoryName");
		}
		registerOnClick();		
		myListView= (MyListView)findViewById(R.id.lv_comment);
		mPullToRefreshView =(PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		// The adapter starts with an empty list; comment pages are appended to that same list
		// through getDataList().
		laundryAdapter = new  LaundryAdapter(LaundryActivity.this, new ArrayList<Hashtable<String , Object>>());
		myListView.setAdapter(laundryAdapter); 
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		// The three calls only start requests, so their results can arrive in any order; each one
		// touches only its own views, except that the latest callback field wins.
		serviceState(true);
		picture(true);
		comment(true);
		// Unlike the other requests, the raw CategoryID string is sent here without parsing, so a
		// null ID reaches sendGet instead of throwing.
		loadCategory(categoryID);
	}

	private void initview(){
		scrollView = (ScrollView)findViewById(R.id.scr1);
		textView = (TextView)findViewById(R.id.txt4);
		rel4 = (RelativeLayout)findViewById(R.id.rel4);
		imagetype = (ImageView)findViewById(R.id.img1);
	}
	
	//下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Before the first comment response the gate is closed and the header indicator closes at
		// once.
		if(!enablefresh){
			mPullToRefreshView.onHeaderRefreshComplete();
		}else{
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					currentItemsCount = 1;
					// The list is emptied 3000 ms after the pull, but the new first page arrives
					// only later, so the list shows nothing in between.
					laundryAdapter.getDataList().clear();
					comment(true);
					mPullToRefreshView.onHeaderRefreshComplete("更新于:"+ Calendar.getInstance().getTime().toLocaleString());
					mPullToRefreshView.onHeaderRefreshComplete();
				}
			}, 3000);
		}
	}
	//上拉加载
	@Override
	public void onFooterRefresh(final PullToRefreshView view){
		if(!enablefresh){
			mPullToRefreshView.onFooterRefreshComplete();
		}else{
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Closes the footer indicator and then asks for the page given by the current
					// counter, e.g. offset 2 after one successful load.
					mPullToRefreshView.onFooterRefreshComplete();
					comment(true);
				}
			}, 3000);
		}
	}
	
	private void registerOnClick(){
		findViewById(R.id.rel1_1).setOnClickListener(this);
		findViewById(R.id.btn1).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel1_1:
			finish();
			break;
		case R.id.btn1:
				// A login flag of 0 sends the user to LoginActivity instead of the order screen.
				if(HSGlobal.getInstance().getLogin_flae()==0){
					Intent intent = new Intent(LaundryActivity.this, LoginActivity.class);
					// CLEAR_TASK together with NEW_TASK clears the current task before
					// LoginActivity starts, so this screen is not left behind it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
							Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(this, LaundryOrderActivity.class);
					Bundle bundle = new Bundle();	
					bundle.putString("CategoryID",categoryID);
					bundle.putString("CategoryName",categoryName);
					// Both branches store the same value; the order screen gets null when the
					// coupon query has not answered or failed.
					if(bean == null){
						bundle.putSerializable("bean",null);
					}else{
						bundle.putSerializable("bean", bean);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
			break;
		}
	}
	private void serviceState() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Parsing and printing again normalises the ID, e.g. "007" becomes "7"; any non-numeric or
		// null ID throws NumberFormatException before the request is built.
		params.add(new BasicNameValuePair("CategoryID", Integer.toString(Integer.parseInt(categoryID))));
		params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal.getInstance().getUserID())));
		params.add(new BasicNameValuePair("deviceToken", getDeviceToken()));
		params.add(new BasicNameValuePair("appVersion", getVersionName()));
		params.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal.getInstance().getLogin_flae())));
		String url="http://api.life-service.example/api/LifeServer/QuerySupply?";
	    // format percent-encodes each name and value in UTF-8 and joins the pairs with &, so a
	    // space in the version name becomes +.
	    String param = URLEncodedUtils.format(params, "UTF-8");
	    url+=param;
		HttpGet httpGet= new HttpGet(url);
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
			// Any status other than 200 is dropped without a message, leaving the views unchanged.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8"); 
				try {
					JSONObject jsonObject = new JSONObject(strResult);
					jsonObject.getString("data");
					// getJSONArray throws JSONException when data is missing or not an array,
					// which skips to the catch with no view updated.
					JSONArray jarrServiceState = jsonObject.getJSONArray("data");
					String isSuccessful = jsonObject.get("isSuccessful").toString();
					// isSuccessful is compared as text, so a value that prints as true counts,
					// whether it is a boolean or a string.
					if(isSuccessful.equals("true")){
						if(jarrServiceState!=null){	
							// Every entry writes to the same four views, so with several entries
							// only the last one stays visible.
							for (int i = 0; i < jarrServiceState.length(); i++) {
								JSONObject jsono = (JSONObject)jarrServiceState.get(i);
								TextView title = (TextView)findViewById(R.id.title);
								title.setText(jsono.get("CategoryName").toString());
								ImageView img1 = (ImageView)findViewById(R.id.img1);
								// These two settings are applied again on every entry before the
								// banner load.
								Picasso.with(LaundryActivity.this).setIndicatorsEnabled(false);                   
								Picasso.with(LaundryActivity.this).setLoggingEnabled(false);
								Picasso.with(LaundryActivity.this)
										.load("http://api.life-service.example/Images" + java.net.URLEncoder.encode(jsono.get("CategoryBanner").toString(),"utf-8")).into(img1);
								TextView txt1 = (TextView)findViewById(R.id.txt1);
								// show the price without its decimal part
								String minPrice = jsono.get("MinPrice").toString();
								// With MinPrice "12.50", dot is 2 and the text becomes ￥12起; with
								// "30" there is no dot and it stays ￥30起.
								int dot = minPrice.indexOf('.');
								txt1.setText("￥" + (dot >= 0 ? minPrice.substring(0, dot) : minPrice) + "起");
								TextView txt3 = (TextView)findViewById(R.id.txt3);
								txt3.setText( jsono.get("SupplyCode").toString());
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	private void comment() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CategoryID", Integer.toString(Integer.parseInt(categoryID))));
		params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal.getInstance().getUserID())));
		params.add(new BasicNameValuePair("limit", Integer.toString(5)));
		params.add(new BasicNameValuePair("offset", Integer.toString(currentItemsCount)));
		params.add(new BasicNameValuePair("deviceToken", getDeviceToken()));
		params.add(new BasicNameValuePair("appVersion", getVersionName()));
		params.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal.getInstance().getLogin_flae())));
		String url="http://api.life-service.example/api/LifeServer/QueryComment?";
		String param = URLEncodedUtils.format(params, "UTF-8");
		url+=param;
		HttpGet httpGet= new HttpGet(url);
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8"); 
				try {
					JSONObject jsonObject = new JSONObject(strResult);
					jsonObject.getString("data");
					JSONArray jarrCommentList = jsonObject.getJSONArray("data");
					String isSuccessful = jsonObject.get("isSuccessful").toString();
					// totalDataCount is read before the success check, so a reply without it
					// throws and shows nothing.
					String totalDataCount = jsonObject.get("totalDataCount").toString();
					if(isSuccessful.equals("true")){
						if(jarrCommentList!=null){
							TextView txt13 = (TextView)findViewById(R.id.txt13);
							txt13.setText("共" + totalDataCount + "条评论");
							List<Hashtable<String , Object >> listContent = new ArrayList<Hashtable<String , Object >>();
							for (int i = 0; i < jarrCommentList.length(); i++) {
								Hashtable<String , Object>table = new Hashtable<String , Object>();
								try {
									// A comment lacking any of the seven keys makes jso.get throw;
									// only that comment is skipped, the rest are kept.
									JSONObject jso = (JSONObject)jarrCommentList.get(i);	
									table.put("CommentPic1",jso.get("CommentPic1"));
									table.put("CommentPic2",jso.get("CommentPic2"));
									table.put("CommentPic3",jso.get("CommentPic3"));
									table.put("Comment",jso.get("Comment"));
									table.put("CommentRank",jso.get("CommentRank"));
									table.put("NickName",jso.get("NickName"));
									table.put("SerRemark",jso.get("SerRemark"));
									listContent.add(table);	
								} catch (JSONException e) {
									e.printStackTrace();
								}
				
							}
							// The counter advances even when no comment could be read, so the next
							// request asks for the following page.
							currentItemsCount++;
							if (listContent.size()!=0) {
								laundryAdapter.getDataList().addAll(listContent);
								laundryAdapter.notifyDataSetChanged();
							}	
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	private void picture(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CategoryID", Integer.toString(Integer.parseInt(categoryID))));
		params.add(new BasicNameValuePair("WidthClass", Integer.toString(1)));
		params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal.getInstance().getUserID())));
		params.add(new BasicNameValuePair("deviceToken", getDeviceToken()));
		params.add(new BasicNameValuePair("appVersion", getVersionName()));
		params.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal.getInstance().getLogin_flae())));
		String url="http://api.life-service.example/api/LifeServer/getCategoryHtml?";
		String param = URLEncodedUtils.format(params, "UTF-8");
		url+=param;
		HttpGet httpGet= new HttpGet(url);
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8"); 
				try {
					JSONObject jsonObject = new JSONObject(strResult);
					jsonObject.getString("data");
					JSONObject htmlData = jsonObject.getJSONObject("data");
					String html ="<!DOCTYPE html><html><head><title></title><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'><meta http-equiv='X-UA-Compatible' content='IE=Edge'><meta content='always' name='referrer'></head><body><div>"+htmlData.get("Notice").toString()+"</div></body></html>";
					// replaceAll takes a regular expression; "/Images" has no special characters,
					// so every relative /Images path becomes an absolute one on the image host.
					html = html.replaceAll("/Images", "http://img.life-service.example/Images");
					WebView img8 = (WebView) findViewById(R.id.img8);
					// Only the Notice text is shown here, in the img8 panel.
					img8.loadData(html, "text/html; charset=UTF-8", null);
					jsonObject.get("isSuccessful").toString();
					jsonObject.get("totalDataCount").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * false runs the direct GET version; true sends the same parameters through RemoteService and
	 * fills the header in the callback.
	 */
	private void serviceState(boolean useRemoteService) {
		if(!useRemoteService){
			serviceState();
		}else{
			final TextView title = (TextView)findViewById(R.id.title);
			final TextView txt1 = (TextView)findViewById(R.id.txt1);
			final TextView txt3 = (TextView)findViewById(R.id.txt3);
			// Placeholders stay until onSuccess replaces them or onFail blanks them.
			title.setText("loading...");
			txt1.setText("loading...");
			txt3.setText("loading...");
		 	  callback = new RequestCallback() {
				  
				    public void onSuccess(String content,String totalnum) {
					        try {	
					        	// Here content is parsed as the data array itself, not the whole
					        	// envelope that the direct version reads.
					        	JSONArray jarrServiceState = new JSONArray(content);
								if(jarrServiceState!=null){	
									for (int i = 0; i < jarrServiceState.length(); i++) {
										JSONObject jsono = (JSONObject)jarrServiceState.get(i);
										title.setText(jsono.get("CategoryName").toString());
										ImageView img1 = (ImageView)findViewById(R.id.img1);
										Picasso.with(LaundryActivity.this).setIndicatorsEnabled(false);                   
										Picasso.with(LaundryActivity.this).setLoggingEnabled(false);
										Picasso.with(LaundryActivity.this)
												.load("http://api.life-service.example/Images" + java.net.URLEncoder.encode(jsono.get("CategoryBanner").toString(),"utf-8")).into(img1);
										// show the price without its decimal part
										String minPrice = jsono.get("MinPrice").toString();
										int dot = minPrice.indexOf('.');
										txt1.setText("￥" + (dot >= 0 ? minPrice.substring(0, dot) : minPrice) + "起");
										txt3.setText( jsono.get("SupplyCode").toString());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
				    }
			 
				    @Override
				    public void onFail(String errorMessage) {
						// On failure the three header texts are cleared, not left on loading....
						title.setText("");
						txt1.setText("");
						txt3.setText("");
				    }
					@Override
					public void onCookieExpired() {
					}

				};
				List<RequestParameter> paramsList = new ArrayList<RequestParameter>();
				paramsList.add(new RequestParameter("CategoryID",Integer.toString(Integer.parseInt(categoryID)),RequestParameter.STRINGTYPE));
				paramsList.add(new RequestParameter("userID",Integer.toString(HSGlobal.getInstance().getUserID()),RequestParameter.STRINGTYPE));
				paramsList.add(new RequestParameter("deviceToken",getDeviceToken(),RequestParameter.STRINGTYPE));
				paramsList.add(new RequestParameter("appVersion",getVersionName(),RequestParameter.STRINGTYPE));
				paramsList.add(new RequestParameter("isLogin",Integer.toString(HSGlobal.getInstance().getLogin_flae()),RequestParameter.STRINGTYPE));
				RemoteService.getInstance().invoke(this, "QuerySupply", paramsList, callback,true,true,"");
		}
	  }
	
	/**
	 * false runs the direct GET version; true sends the request through RemoteService with the
	 * current counter as offset.
	 */
	private void comment(boolean useRemoteService){
		if(!useRemoteService){
			comment();
		}else{
			final TextView txt13 = (TextView)findViewById(R.id.txt13);
			txt13.setText("loading...");
			callback = new RequestCallback() {
				 
			    public void onSuccess(String content,String totalnum) {
				        try {	
				        	JSONArray jarrCommentList = new JSONArray(content);
							if(jarrCommentList!=null){	
								// totalnum is the second callback argument, e.g. 12 gives 共12条评论.
								txt13.setText( "共" +totalnum+ "条评论");
								List<Hashtable<String , Object >> listContent = new ArrayList<Hashtable<String , Object >>();
								for (int i = 0; i < jarrCommentList.length(); i++) {
									Hashtable<String , Object>table = new Hashtable<String , Object>();
									try {
										JSONObject jso = (JSONObject)jarrCommentList.get(i);	
										table.put("CommentPic1",jso.get("CommentPic1"));
										table.put("CommentPic2",jso.get("CommentPic2"));
										table.put("CommentPic3",jso.get("CommentPic3"));
										table.put("Comment",jso.get("Comment"));
										table.put("CommentRank",jso.get("CommentRank"));
										table.put("NickName",jso.get("NickName"));
										table.put("SerRemark",jso.get("SerRemark"));
										// This path also stores AnswerRemark, which the direct
										// comment() does not.
										table.put("AnswerRemark",jso.get("AnswerRemark"));	
										listContent.add(table);	
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								 // Incremented inside the success path only, so a failed request
								 // retries the same offset on the next pull.
								 currentItemsCount++;
								if (listContent.size()!=0) {
									laundryAdapter.getDataList().addAll(listContent);
									laundryAdapter.notifyDataSetChanged();
									// Focusing the header image after the list grows makes the
									// enclosing scroll view move to it.
									imagetype.setFocusable(true);
									imagetype.setFocusableInTouchMode(true);
									imagetype.requestFocus();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				       // Opened after the parse attempt, even if it threw, so pull-to-refresh
				       // works after any reply.
				       enablefresh = true;
			    }
		 
			    @Override
			    public void onFail(String errorMessage) {
			    	// The failure text asks the user to pull down, and the gate opens so that pull
			    	// can retry.
			    	txt13.setText( "加载失败，下拉重新获取");
			    	enablefresh = true;
			    }
				
				@Override
				public void onCookieExpired() {
				}
	
			};
			List<RequestParameter> paramsList = new ArrayList<RequestParameter>();
			paramsList.add(new RequestParameter("CategoryID",Integer.toString(Integer.parseInt(categoryID)),RequestParameter.STRINGTYPE));
			paramsList.add(new RequestParameter("userID",Integer.toString(HSGlobal.getInstance().getUserID()),RequestParameter.STRINGTYPE));
			paramsList.add(new RequestParameter("deviceToken",getDeviceToken(),RequestParameter.STRINGTYPE));
			paramsList.add(new RequestParameter("appVersion",getVersionName(),RequestParameter.STRINGTYPE));
			paramsList.add(new RequestParameter("isLogin",Integer.toString(HSGlobal.getInstance().getLogin_flae()),RequestParameter.STRINGTYPE));
			paramsList.add(new RequestParameter("limit",Integer.toString(5),RequestParameter.STRINGTYPE));
			// Offset is the page counter, not an item count: the second request sends limit 5,
			// offset 2.
			paramsList.add(new RequestParameter("offset",Integer.toString(currentItemsCount),RequestParameter.STRINGTYPE));
			RemoteService.getInstance().invoke(this, "QueryComment", paramsList, callback,true,true,"");
		}
	}
	
	private void picture(boolean useRemoteService){
		if(!useRemoteService){
			picture();
		}else{
			callback = new RequestCallback() {
				  
				    public void onSuccess(String content,String totalnum) {
					        try {	
					        	JSONObject htmlData = new JSONObject(content);
								// Discs is read first, so a reply without it throws before any of
								// the three panels is loaded.
								JSONArray jarrHTMLDiscs = htmlData.getJSONArray("Discs");
								
								String html1 ="<!DOCTYPE html><html><head><title></title><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'><meta http-equiv='X-UA-Compatible' content='IE=Edge'><meta content='always' name='referrer'></head><body><div>"+htmlData.get("Notice").toString()+"</div></body></html>";
								// Relative /Images paths are rewritten first, before the img
								// replacement below.
								html1 = html1.replaceAll("/Images", ServerSetting.local("http://203.0.113.10:8085/Images"));
								// Every occurrence of the text img gets width=100% after it, so
								// <img src=x> becomes <img width=100% src=x> and the image fills
								// the panel width.
								html1 = html1.replaceAll("img", "img width=100%");
								WebView img6 = (WebView) findViewById(R.id.img6);
								img6.loadData(html1, "text/html; charset=UTF-8", null);
											
								String html2 ="<!DOCTYPE html><html><head><title></title><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'><meta http-equiv='X-UA-Compatible' content='IE=Edge'><meta content='always' name='referrer'></head><body><div>"+htmlData.get("Prompt").toString()+"</div></body></html>";
								html2 = html2.replaceAll("/Images", ServerSetting.local("http://203.0.113.10:8085/Images"));
								html2 = html2.replaceAll("img", "img width=100%");
								WebView img8 = (WebView) findViewById(R.id.img8);
								img8.loadData(html2, "text/html; charset=UTF-8", null);
									
								String html3 = "";
								// All Disc fragments are joined in array order into one HTML body
								// for img10; an empty array loads an empty div.
								for (int i = 0; i <jarrHTMLDiscs.length(); i++) {
								JSONObject jso = (JSONObject)jarrHTMLDiscs.get(i);	
									html3 += jso.get("Disc").toString();
										}
								html3 ="<!DOCTYPE html><html><head><title></title><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'><meta http-equiv='X-UA-Compatible' content='IE=Edge'><meta content='always' name='referrer'></head><body><div>"+html3+"</div></body></html>";
								html3 = html3.replaceAll("/Images", ServerSetting.local("http://203.0.113.10:8085/Images"));
								html3 = html3.replaceAll("img", "img width=100%");
								WebView img10 = (WebView) findViewById(R.id.img10);
								img10.loadData(html3, "text/html; charset=UTF-8", null);
							} catch (JSONException e) {
								e.printStackTrace();
							}
				    }
			 
				    @Override
				    public void onFail(String errorMessage) {
				    }
				@Override
				public void onCookieExpired() {
				}
	
			};
			List<RequestParameter> paramsList = new ArrayList<RequestParameter>();
			paramsList.add(new RequestParameter("CategoryID",Integer.toString(Integer.parseInt(categoryID)),RequestParameter.STRINGTYPE));
			paramsList.add(new RequestParameter("userID",Integer.toString(HSGlobal.getInstance().getUserID()),RequestParameter.STRINGTYPE));
			paramsList.add(new RequestParameter("deviceToken",getDeviceToken(),RequestParameter.STRINGTYPE));
			paramsList.add(new RequestParameter("appVersion",getVersionName(),RequestParameter.STRINGTYPE));
			paramsList.add(new RequestParameter("isLogin",Integer.toString(HSGlobal.getInstance().getLogin_flae()),RequestParameter.STRINGTYPE));
			// This path asks for WidthClass 0, where the direct picture() sends 1.
			paramsList.add(new RequestParameter("WidthClass",Integer.toString(0),RequestParameter.STRINGTYPE));
			RemoteService.getInstance().invoke(this, "getCategoryHtml", paramsList, callback,true,true,"");
		}
	}
	/**
	 * The values come from HSGlobal's stored token and version, not from getDeviceToken and
	 * getVersionName as in the other requests.
	 */
	private void loadCategory(String CategoryID){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CategoryID",CategoryID));
		params.add(new BasicNameValuePair("userID",HSGlobal.getInstance().getUserID() + ""));
		params.add(new BasicNameValuePair("deviceToken",HSGlobal.getInstance().getToken()));
		params.add(new BasicNameValuePair("appVersion",HSGlobal.getInstance().getAppVersion()));
		params.add(new BasicNameValuePair("isLogin",HSGlobal.getInstance().getLogin_flae() + ""));
		sendGet(params, new OnJieGuoListener() {

			@Override
			public void onJieGuo(Message msg) {
				// A what of -1 marks a failed request, and msg.obj holds the text shown in the
				// dialog.
				if(msg.what == -1){
					showAlertDialog(msg.obj.toString());
				}else{
					// bean is assigned before the checks, so the order button can receive a bean
					// whose data list is empty.
					bean = JSON.parseObject(dealNull(msg.obj.toString()), LaundryBean2.class);
					if(bean.getData()  != null  && bean.getData().size() != 0){
						List<LaundryData2> dataList = bean.getData();
						int len = dataList.size();
						// One entry shows its offer only when FullAmt is above 0; a zero or
						// negative FullAmt hides the coupon row.
						if(len == 1){
							laundryData2 = bean.getData().get(0);
							if(laundryData2!=null){
								if(laundryData2.getFullAmt()==0){
									textView.setVisibility(View.GONE);
									rel4.setVisibility(View.GONE);
								}else{
									StringBuffer sb = new StringBuffer();
									LaundryData2 coupon = dataList.get(0);
									if(coupon.getFullAmt()>0){
										rel4.setVisibility(View.VISIBLE);
										textView.setVisibility(View.VISIBLE);
										// The int casts cut off decimals, e.g. FullAmt 100.0 and
										// CouponAmt 20.5 give 满100减20.
										sb.append("满"+(int) coupon.getFullAmt()+"减"+(int) coupon.getCouponAmt());
										textView.setText(new String(sb));
									}else{
										textView.setVisibility(View.GONE);
										rel4.setVisibility(View.GONE);
									}
								}
							}
						}else{
							// With several entries, only those with FullAmt above 0 are kept; if
							// none are left, the row is hidden.
							List<LaundryData2> fullAmtList = new ArrayList<LaundryData2>();
							for(int i =0;i<len;i++){
								LaundryData2 data = dataList.get(i);
								if(data.getFullAmt()>0){
									fullAmtList.add(data);
								}
							}
							len = fullAmtList.size();
							if(len==0){
								rel4.setVisibility(View.GONE);
								textView.setVisibility(View.GONE);
							}else{
								StringBuffer sb = new StringBuffer();
								rel4.setVisibility(View.VISIBLE);
								textView.setVisibility(View.VISIBLE);
								// Offers are joined with newlines and no trailing one, e.g.
								// 满100减20 then 满200减50 on two lines.
								for(int i =0;i<len;i++){
									LaundryData2 coupon = fullAmtList.get(i);
									sb.append("满"+(int) coupon.getFullAmt()+"减"+(int) coupon.getCouponAmt());
									if(i != len - 1){
										sb.append("\n");
									}
								}
								textView.setText(new String(sb));
							}
						}
					}else{
						// A null or empty data list hides both the row and its text.
						textView.setVisibility(View.GONE);
						rel4.setVisibility(View.GONE);
						
					}
				}
			
			}
		}, 0, "/SyroTorServer/QuerySysCatcoupon");
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the list on return, with whatever the adapter list holds at that moment.
		laundryAdapter.notifyDataSetChanged();
		// The page name passed here must match the one in onPageEnd so the analytics count the
		// same page.
		MobclickAgent.onPageStart("LaundryActivity");
		MobclickAgent.onResume(this);
		// Aborts any request held in the httpGet field; a null field means there is nothing to
		// cancel.
		if(httpGet!=null){
			httpGet.abort();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LaundryActivity");
		MobclickAgent.onPause(this);
		// Same cancel as in onResume, run when the activity leaves the foreground.
		if(httpGet!=null){
			httpGet.abort();
		}
		
	}
    
}
