/*
 * Lets the user pick a day and a time slot for one service category and returns the choice to the
 * screen that started it. On create it reads CategoryID from the intent, queries that category's
 * schedule, fills up to seven day tabs from the returned "days" array, and loads the first day's
 * slots into the grid. Tapping a day tab highlights it, calls getDayDetail for that date, which
 * cancels any request still running and refills the grid, and updates shijianMessage. The submit
 * button reads the adapter's selected slot and hands its times, schedule id and the year-date
 * string back through setResult(1). listWeek is shared between the schedule callback and the tab
 * handlers, which index into it by tab position.
 */
package com.syrotor.android.chs.servertime;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.util.NetUtils;
import com.syrotor.android.chs.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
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
import org.json.JSONObject;

public class servertime_intervalActivity extends AnimationActivity implements
		View.OnClickListener {

	
	/**
	 * Grid of time slots backed by stiAdapter; its column count is reset on every slot response.
	 */
	private GridView gridview;
	private ListView listView;
	/**
	 * Back control; a click on it finishes the activity without setting a result.
	 */
	private RelativeLayout relativeLayoutBack;

	/**
	 * Day tabs; the schedule callback makes tab n visible only when at least n days came back.
	 */
	private RelativeLayout rl1,rl2,rl3,rl4,rl5,rl6,rl7;
	/**
	 * For each tab, dn holds the week name and dd the date text; the dd text is later sent as the
	 * Days parameter, so it must stay exactly as the server gave it (trimmed).
	 */
	private TextView dn1,dd1,dn2,dd2,dn3,dd3,dn4,dd4,dn5,dd5,dn6,dd6,dn7,dd7;
	/**
	 * Taken from the launching intent and sent with both the schedule and the slot requests.
	 */
	private String categoryID;
	private servertime_intervalAdapter stiAdapter;
	ArrayList<Hashtable<String, Object>> selectedTime = new ArrayList<Hashtable<String, Object>>();
	/**
	 * Year plus "-" plus date text of the day currently chosen; returned as message2 on submit.
	 */
	private String shijianMessage = "";
	/**
	 * One entry per returned day with keys week, date and Year, in server order; entries are only
	 * appended, so tab n always reads index n-1.
	 */
	private List<Hashtable<String, Object>> listWeek = new ArrayList<Hashtable<String,Object>>();
	
	/**
	 * Most recent slot request; each getDayDetail replaces it and onDestroy cancels it.
	 */
	private AsyncTask<Void, Void, Message> asyncTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servertime_interval);
		// On API levels above Gingerbread the thread policy is replaced with permitAll, so network
		// or disk work on the main thread is not flagged by StrictMode.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		gridview = (GridView) findViewById(R.id.gv_interval);
		// The grid starts with an empty list and shows nothing until the first day's slots arrive.
		stiAdapter = new servertime_intervalAdapter(this, new ArrayList<Hashtable<String,Object>>());
		gridview.setAdapter(stiAdapter);
		// The launching intent must carry extras; getExtras() returning null would throw here
		// before any view is set up.
		categoryID = getIntent().getExtras().getString("CategoryID");
		// initview and registerOnClick must run before getTimeDetail, because its callback writes
		// to the rl, dn and dd views they look up.
		initview();
		registerOnClick();
		getTimeDetail(categoryID);//进入时查询当前分类的可预约日期
	}

	/**
	 * Caches the seven tab layouts so the schedule callback can make them visible.
	 */
	private void initview() {
		 rl1 = (RelativeLayout)findViewById(R.id.rl1);
		 rl2 = (RelativeLayout)findViewById(R.id.rl2);
		 rl3 = (RelativeLayout)findViewById(R.id.rl3);
		 rl4 = (RelativeLayout)findViewById(R.id.rl4);
		 rl5 = (RelativeLayout)findViewById(R.id.rl5);
		 rl6 = (RelativeLayout)findViewById(R.id.rl6);
		 rl7 = (RelativeLayout)findViewById(R.id.rl7);
	}

	/**
	 * Routes all seven tabs, the submit button and the back layout to onClick, and caches the dn
	 * and dd text views used by both the callback and the click handlers.
	 */
	private void registerOnClick() {
		relativeLayoutBack = (RelativeLayout) findViewById(R.id.rel1);
		findViewById(R.id.rl1).setOnClickListener(this);
		findViewById(R.id.rl2).setOnClickListener(this);
		findViewById(R.id.rl3).setOnClickListener(this);
		findViewById(R.id.rl4).setOnClickListener(this);
		findViewById(R.id.rl5).setOnClickListener(this);
		findViewById(R.id.rl6).setOnClickListener(this);
		findViewById(R.id.rl7).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		relativeLayoutBack.setOnClickListener(this);

		dd1 = (TextView) findViewById(R.id.dd1);
		dd2 = (TextView) findViewById(R.id.dd2);
		dd3 = (TextView) findViewById(R.id.dd3);
		dd4 = (TextView) findViewById(R.id.dd4);
		dd5 = (TextView) findViewById(R.id.dd5);
		dd6 = (TextView) findViewById(R.id.dd6);
		dd7 = (TextView) findViewById(R.id.dd7);

		dn1 = (TextView) findViewById(R.id.dn1);
		dn2 = (TextView) findViewById(R.id.dn2);
		dn3 = (TextView) findViewById(R.id.dn3);
		dn4 = (TextView) findViewById(R.id.dn4);
		dn5 = (TextView) findViewById(R.id.dn5);
		dn6 = (TextView) findViewById(R.id.dn6);
		dn7 = (TextView) findViewById(R.id.dn7);

	}
	
	/**
	 * 查询当前分类对应的时间信息
	 * @param serverTimeId 分类的ID
	 */
	private void getTimeDetail(String serverTimeId) {
		// Every request carries the category plus user id, device token, app version and login
		// flag read from the HSGlobal singleton.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CategoryID", serverTimeId));
		params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal
				.getInstance().getUserID())));
		params.add(new BasicNameValuePair("deviceToken", HSGlobal.getInstance()
				.getToken()));
		params.add(new BasicNameValuePair("appVersion", HSGlobal.getInstance()
				.getAppVersion()));
		params.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal
				.getInstance().getLogin_flae())));
		// The callback receives a Message whose what is -1 on failure, with obj holding the text
		// shown in the alert; otherwise obj is the response body.
		sendGet(params, new OnJieGuoListener() {

			@Override
			public void onJieGuo(Message result) {
				String isSuccessful;
				String data;
				JSONArray jarrData;
				if (result.what == -1) {
					showAlertDialog(result.obj.toString());
				} else {
					try {
						// The "data" field is a string that holds nested JSON, so it is parsed a
						// second time to reach the "days" array.
						JSONObject jsonObject = new JSONObject(result.obj.toString());
						data = jsonObject.getString("data");
						JSONObject jo = new JSONObject(data);
						jarrData = jo.getJSONArray("days");
						isSuccessful = jsonObject.get("isSuccessful").toString();
						JSONObject jsono;
						Hashtable<String, Object> weektable;
						if (jarrData != null) {
							// Each day maps weekDays to week, Days_ to date and Year to Year.
							for (int i = 0; i < jarrData.length(); i++) {
								jsono = (JSONObject) jarrData.get(i);
								weektable = new Hashtable<String, Object>();
								weektable.put("week", jsono.get("weekDays"));
								weektable.put("date", jsono.get("Days_"));
								weektable.put("Year", jsono.get("Year"));
								listWeek.add(weektable);
							}
							
							// Each block fills one tab only when the list is long enough: with 3
							// days, tabs 1 to 3 are filled and shown while tabs 4 to 7 are left
							// untouched; days past the seventh stay in listWeek with no tab.
							if (listWeek.size() >= 1) {
								dn1.setText(listWeek.get(0).get("week").toString().trim());
								dd1.setText(listWeek.get(0).get("date").toString().trim());
								rl1.setVisibility(View.VISIBLE);
								// Set from the first day so that submitting without tapping any
								// tab still returns a day.
								shijianMessage = listWeek.get(0).get("Year").toString().trim() + "-" + listWeek.get(0).get("date").toString().trim();
							}
							if (listWeek.size() >= 2) {
								dn2.setText(listWeek.get(1).get("week").toString().trim());
								dd2.setText(listWeek.get(1).get("date").toString().trim());
								rl2.setVisibility(View.VISIBLE);
							}
							if (listWeek.size() >= 3) {
								dn3.setText(listWeek.get(2).get("week").toString().trim());
								dd3.setText(listWeek.get(2).get("date").toString().trim());
								rl3.setVisibility(View.VISIBLE);
							}

							if (listWeek.size() >= 4) {
								dn4.setText(listWeek.get(3).get("week").toString().trim());
								dd4.setText(listWeek.get(3).get("date").toString().trim());
								rl4.setVisibility(View.VISIBLE);
							}
							if (listWeek.size() >= 5) {
								dn5.setText(listWeek.get(4).get("week").toString().trim());
								dd5.setText(listWeek.get(4).get("date").toString().trim());
								rl5.setVisibility(View.VISIBLE);
							}
							if (listWeek.size() >= 6) {
								dn6.setText(listWeek.get(5).get("week").toString().trim());
								dd6.setText(listWeek.get(5).get("date").toString().trim());
								rl6.setVisibility(View.VISIBLE);
							}
							if (listWeek.size() >= 7) {
								dn7.setText(listWeek.get(6).get("week").toString().trim());
								dd7.setText(listWeek.get(6).get("date").toString().trim());
								rl7.setVisibility(View.VISIBLE);
							}
							// Loads the first day's slots by default; an empty "days" array makes
							// get(0) throw, which the catch below turns into the load-error alert.
							getDayDetail(listWeek.get(0).get("date").toString().trim(),listWeek.get(0).get("week").toString().trim());//初次加载详情数据，默认加载第一天的预约时间信息
						}

					} catch (Exception e) {
						// Any missing key, failed cast or bad JSON ends here and shows the generic
						// load-error alert.
						e.printStackTrace();
						showAlertDialog("加载数据出错!");
					}
				}

			}
		}, 0, "/AppServer/QueryCategorysChedule");
	
			
	}
	
	/**
	 * 加载当前日期对应的预约信息
	 * @param dates 被点击周对应的日期
	 * @param weekname 被点击的周名称《周一等》
	 */
	private void getDayDetail(final String dates, final String weekname){
		// Same identity parameters as the schedule query, plus Days holding the tapped tab's date
		// text.
		final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
		queryParams.add(new BasicNameValuePair("Days", dates));
		queryParams.add(new BasicNameValuePair("CategoryID", categoryID));
		queryParams.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal
				.getInstance().getUserID())));
		queryParams.add(new BasicNameValuePair("deviceToken", HSGlobal.getInstance()
				.getToken()));
		queryParams.add(new BasicNameValuePair("appVersion", HSGlobal.getInstance()
				.getAppVersion()));
		queryParams.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal
				.getInstance().getLogin_flae())));
		// Cancels the previous slot request so that a slow reply for an earlier tab cannot refill
		// the grid after a newer tab was tapped.
		if(asyncTask!=null){
			asyncTask.cancel(true);
		}
		asyncTask = new AsyncTask<Void, Void, Message>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Being offline only shows a toast; the request still runs and then fails into
				// what = -1.
				if (!NetUtils.isConnected(servertime_intervalActivity.this)) {
					ToastUtil.getInstance(servertime_intervalActivity.this).showToast(HSMessages.NO_NET_CONNECT);
				}			
			}

			@Override
			protected Message doInBackground(Void... params) {
				Message message = new Message();
				// Same endpoint path as the schedule query; the extra Days parameter selects one
				// day's slots, with all parameters URL-encoded as UTF-8.
				String url = "http://wx.example/api/AppServer/QueryCategorysChedule?"
						+ URLEncodedUtils.format(queryParams, "UTF-8");
				HttpGet httpGet = new HttpGet(url);
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = client.execute(httpGet);
					// A non-200 status yields "failed"; a 200 with isSuccessful false yields what
					// = -1 carrying the raw body, which onPostExecute then shows as the alert
					// text.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						JSONObject jsonObject = new JSONObject(strResult);
						if (jsonObject.getBoolean("isSuccessful")) {
							message.what = 1;
							message.obj = strResult;
						} else {
							message.what = -1;
							message.obj = strResult;
						}
					} else {
						message.what = -1;
						message.obj = "failed";
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = -1;
					message.obj = "failed";
				} finally {
					// Runs whether or not the request threw, so the client's connections are
					// released on every path.
					client.getConnectionManager().shutdown();
				}
				return message;
			}

			@Override
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				// A request superseded by a newer tab or by onDestroy leaves the grid and dialogs
				// untouched.
				if (isCancelled()) {
					return;
				}
				String data;
				JSONArray jarrData;
				if (result.what == -1) {
					showAlertDialog(result.obj.toString());
				} else {
					try {
						List<Hashtable<String, Object>> listContent = new ArrayList<Hashtable<String, Object>>();
						JSONObject jsonObject = new JSONObject(result.obj.toString());
						data = jsonObject.getString("data");
						JSONObject jo = new JSONObject(data);
						// Slot data sits under "times" inside the same nested "data" string used
						// by the schedule response.
						jarrData = jo.getJSONArray("times");
						JSONObject jsono;
						Hashtable<String, Object> slot;
						if (jarrData != null) {
							for (int j = 0; j < jarrData.length(); j++) {
								jsono = (JSONObject) jarrData.get(j);
								slot = new Hashtable<String, Object>();
								slot.put("CatScheduleId",
										jsono.get("CatScheduleId"));
								slot.put("FromTime", jsono.get("FromTime"));
								slot.put("ToTime", jsono.get("ToTime"));
								slot.put("FlgFull", jsono.get("FlgFull"));
								slot.put("FlgUnavailable",
										jsono.get("FlgUnavailable"));
								// Each slot starts unselected and carries its own week and date,
								// so the chosen slot knows which day it belongs to.
								slot.put("IsSelect", "0");
								slot.put("week", weekname);
								slot.put("date",dates);
								listContent.add(slot);
								// This runs once per slot, so the last slot decides: three columns
								// when its ToTime is present, four when it is the text NULL.
								String toTime = jsono.get("ToTime").toString();
								if (toTime != null&&toTime!="NULL"&&!toTime.equals("NULL")) {
									gridview.setNumColumns(3);
								} else {
									gridview.setNumColumns(4);
								}
							}
							// Replaces the adapter's data; an empty "times" array clears the grid
							// and leaves the column count unchanged.
							stiAdapter.setList(listContent);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showAlertDialog("加载数据出错!");
					}

				}
			}
		};
		asyncTask.execute();
	}
	
	@Override
	public void onClick(View v) {
		try {
			Intent intent;
			Hashtable<String, Object> hashtable;
			Bundle bundle;
				switch (v.getId()) {
				case R.id.rel1:
					finish();
					break;
					//提交
				case R.id.btn_login:
					//get selection msg
					if(stiAdapter.getSelectIndex()==-1){
						ToastUtil.getInstance(servertime_intervalActivity.this)
							.showToast("请正确选择服务时间信息!");
						return;
					}
					hashtable = (Hashtable<String, Object>) stiAdapter.getItem();
				bundle = new Bundle();
				 // message1 is "From-To" when ToTime is present, for example FromTime "09:00" and
				 // ToTime "10:00" give "09:00-10:00"; otherwise it holds FromTime alone.
				 if(!hashtable.get("ToTime").equals(null) && !hashtable.get("ToTime").equals("NULL")){
					 bundle.putString("message1", hashtable.get("FromTime").toString().trim()+"-"+ hashtable.get("ToTime").toString().trim());
					 }
					 else {
						 bundle.putString("message1", hashtable.get("FromTime").toString().trim());
					}
					// fuWuShiJian carries the slot's CatScheduleId, message2 the year-date of the
					// chosen day, and message3 FromTime on its own.
					String scheduleId = hashtable.get("CatScheduleId").toString().trim();
								bundle.putString("fuWuShiJian", scheduleId);
								bundle.putString("message2", shijianMessage);
								bundle.putString("message3", hashtable.get("FromTime").toString().trim());
								intent = new Intent();
								intent.putExtras(bundle);
								// Result code 1 with these extras is how the caller receives the
								// chosen slot.
								this.setResult(1, intent);
				    finish();
				 
				  break;
				case R.id.rl1:
					// Each tab case marks its own name and date in the highlight colour, resets
					// the other six to the dark colour, reloads slots for its date and rebuilds
					// shijianMessage from the listWeek entry at its position (tab 1 reads index
					// 0).
					dn1.setTextColor(Color.parseColor("#54C3F1"));
					dd1.setTextColor(Color.parseColor("#54C3F1"));
					dn2.setTextColor(Color.parseColor("#030303"));
					dd2.setTextColor(Color.parseColor("#030303"));
					dn3.setTextColor(Color.parseColor("#030303"));
					dd3.setTextColor(Color.parseColor("#030303"));
					dn4.setTextColor(Color.parseColor("#030303"));
					dd4.setTextColor(Color.parseColor("#030303"));
					dn5.setTextColor(Color.parseColor("#030303"));
					dd5.setTextColor(Color.parseColor("#030303"));
					dn6.setTextColor(Color.parseColor("#030303"));
					dd6.setTextColor(Color.parseColor("#030303"));
					dn7.setTextColor(Color.parseColor("#030303"));
					dd7.setTextColor(Color.parseColor("#030303"));
					getDayDetail(dd1.getText().toString().trim(),dn1.getText().toString().trim());
					// Assigned right after the slot request starts; the request runs in the
					// background, so the two steps do not wait on each other.
					shijianMessage = listWeek.get(0).get("Year").toString().trim() + "-" + dd1.getText().toString().trim();
					break;

				case R.id.rl2:
					dn2.setTextColor(Color.parseColor("#54C3F1"));
					dd2.setTextColor(Color.parseColor("#54C3F1"));
					dn1.setTextColor(Color.parseColor("#030303"));
					dd1.setTextColor(Color.parseColor("#030303"));
					dn3.setTextColor(Color.parseColor("#030303"));
					dd3.setTextColor(Color.parseColor("#030303"));
					dn4.setTextColor(Color.parseColor("#030303"));
					dd4.setTextColor(Color.parseColor("#030303"));
					dn5.setTextColor(Color.parseColor("#030303"));
					dd5.setTextColor(Color.parseColor("#030303"));
					dn6.setTextColor(Color.parseColor("#030303"));
					dd6.setTextColor(Color.parseColor("#030303"));
					dn7.setTextColor(Color.parseColor("#030303"));
					dd7.setTextColor(Color.parseColor("#030303"));
					getDayDetail(dd2.getText().toString().trim(),dn2.getText().toString().trim());
					// Reads index 1, so tab 2 needs at least two entries in listWeek or the catch
					// below closes the screen.
					shijianMessage = listWeek.get(1).get("Year").toString().trim() + "-" + dd2.getText().toString().trim();
					break;
				case R.id.rl3:
					dn3.setTextColor(Color.parseColor("#54C3F1"));
					dd3.setTextColor(Color.parseColor("#54C3F1"));
					dn1.setTextColor(Color.parseColor("#030303"));
					dd1.setTextColor(Color.parseColor("#030303"));
					dn2.setTextColor(Color.parseColor("#030303"));
					dd2.setTextColor(Color.parseColor("#030303"));
					dn4.setTextColor(Color.parseColor("#030303"));
					dd4.setTextColor(Color.parseColor("#030303"));
					dn5.setTextColor(Color.parseColor("#030303"));
					dd5.setTextColor(Color.parseColor("#030303"));
					dn6.setTextColor(Color.parseColor("#030303"));
					dd6.setTextColor(Color.parseColor("#030303"));
					dn7.setTextColor(Color.parseColor("#030303"));
					dd7.setTextColor(Color.parseColor("#030303"));
					getDayDetail(dd3.getText().toString().trim(),dn3.getText().toString().trim());
					shijianMessage = listWeek.get(2).get("Year").toString().trim() + "-" + dd3.getText().toString().trim();
					break;
				case R.id.rl4:
					dn4.setTextColor(Color.parseColor("#54C3F1"));
					dd4.setTextColor(Color.parseColor("#54C3F1"));
					dn1.setTextColor(Color.parseColor("#030303"));
					dd1.setTextColor(Color.parseColor("#030303"));
					dn2.setTextColor(Color.parseColor("#030303"));
					dd2.setTextColor(Color.parseColor("#030303"));
					dn3.setTextColor(Color.parseColor("#030303"));
					dd3.setTextColor(Color.parseColor("#030303"));
					dn5.setTextColor(Color.parseColor("#030303"));
					dd5.setTextColor(Color.parseColor("#030303"));
					dn6.setTextColor(Color.parseColor("#030303"));
					dd6.setTextColor(Color.parseColor("#030303"));
					dn7.setTextColor(Color.parseColor("#030303"));
					dd7.setTextColor(Color.parseColor("#030303"));
					getDayDetail(dd4.getText().toString().trim(),dn4.getText().toString().trim());
					shijianMessage = listWeek.get(3).get("Year").toString().trim() + "-" + dd4.getText().toString().trim();
					break;
				case R.id.rl5:
					dn5.setTextColor(Color.parseColor("#54C3F1"));
					dd5.setTextColor(Color.parseColor("#54C3F1"));
					dn1.setTextColor(Color.parseColor("#030303"));
					dd1.setTextColor(Color.parseColor("#030303"));
					dn2.setTextColor(Color.parseColor("#030303"));
					dd2.setTextColor(Color.parseColor("#030303"));
					dn3.setTextColor(Color.parseColor("#030303"));
					dd3.setTextColor(Color.parseColor("#030303"));
					dn4.setTextColor(Color.parseColor("#030303"));
					dd4.setTextColor(Color.parseColor("#030303"));
					dn6.setTextColor(Color.parseColor("#030303"));
					dd6.setTextColor(Color.parseColor("#030303"));
					dn7.setTextColor(Color.parseColor("#030303"));
					dd7.setTextColor(Color.parseColor("#030303"));
					getDayDetail(dd5.getText().toString().trim(),dn5.getText().toString().trim());
					shijianMessage = listWeek.get(4).get("Year").toString().trim() + "-" + dd5.getText().toString().trim();
					break;
				case R.id.rl6:
					dn6.setTextColor(Color.parseColor("#54C3F1"));
					dd6.setTextColor(Color.parseColor("#54C3F1"));
					dn1.setTextColor(Color.parseColor("#030303"));
					dd1.setTextColor(Color.parseColor("#030303"));
					dn2.setTextColor(Color.parseColor("#030303"));
					dd2.setTextColor(Color.parseColor("#030303"));
					dn3.setTextColor(Color.parseColor("#030303"));
					dd3.setTextColor(Color.parseColor("#030303"));
					dn4.setTextColor(Color.parseColor("#030303"));
					dd4.setTextColor(Color.parseColor("#030303"));
					dn5.setTextColor(Color.parseColor("#030303"));
					dd5.setTextColor(Color.parseColor("#030303"));
					dn7.setTextColor(Color.parseColor("#030303"));
					dd7.setTextColor(Color.parseColor("#030303"));
					getDayDetail(dd6.getText().toString().trim(),dn6.getText().toString().trim());
					shijianMessage = listWeek.get(5).get("Year").toString().trim() + "-" + dd6.getText().toString().trim();
					break;
				case R.id.rl7:
					dn7.setTextColor(Color.parseColor("#54C3F1"));
					dd7.setTextColor(Color.parseColor("#54C3F1"));
					dn1.setTextColor(Color.parseColor("#030303"));
					dd1.setTextColor(Color.parseColor("#030303"));
					dn2.setTextColor(Color.parseColor("#030303"));
					dd2.setTextColor(Color.parseColor("#030303"));
					dn3.setTextColor(Color.parseColor("#030303"));
					dd3.setTextColor(Color.parseColor("#030303"));
					dn4.setTextColor(Color.parseColor("#030303"));
					dd4.setTextColor(Color.parseColor("#030303"));
					dn5.setTextColor(Color.parseColor("#030303"));
					dd5.setTextColor(Color.parseColor("#030303"));
					dn6.setTextColor(Color.parseColor("#030303"));
					dd6.setTextColor(Color.parseColor("#030303"));
					getDayDetail(dd7.getText().toString().trim(),dn7.getText().toString().trim());
					// The last tab reads index 6, the seventh returned day.
					shijianMessage = listWeek.get(6).get("Year").toString().trim() + "-" + dd7.getText().toString().trim();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// Any exception in a click, such as a tab index past the end of listWeek or a selected
			// slot missing a key, shows a warning and finishes the screen 2000 ms later.
			showSimpleWarnDialog("出错了！请重新进入该界面");
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 2000);
		}
		
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and session resume for Umeng analytics; onPause closes both with the same
		// page name.
		MobclickAgent.onPageStart("servertime_intervalActivity"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must use the same page name as onPageStart in onResume so the two calls pair up.
		MobclickAgent.onPageEnd("servertime_intervalActivity");
	    MobclickAgent.onPause(this);	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending slot request so its result is dropped once the activity is
		// destroyed, and clears the reference.
		if(asyncTask!=null){
			asyncTask.cancel(true);
			asyncTask=null;
		}
	}

}
