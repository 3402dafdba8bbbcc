/*
 * Shows a paged message list in an XListView, fetched with a blocking HTTP GET on the main thread,
 * which is why onCreate relaxes StrictMode. loadData fetches one page into lieBiaos, appends it to
 * lieBiaos_1 (the list the adapter shows) and records success or failure in results. loadDatafresh
 * and loadMoreData call it, then set the footer text and the refresh or load-more state from
 * results. Pull-to-refresh resets offset to 1 and clears both lists; load-more adds one to offset
 * and clears only the per-page list. Tapping a row opens MessageDetails with that row's
 * MessageData as the "item" extra.
 */
package com.syrotor.android.chs.innjiaproject;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.message.MessageAdapter;
import com.syrotor.android.chs.message.MessageData;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.utils.BaseUtils;
import com.syrotor.android.chs.view.XListView.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class MessageActivity extends BaseActivity implements View.OnClickListener
{
	private XListView orderlistview;// 列表
	private MessageAdapter messagedapter;// 适配器
	private RelativeLayout return_top;
	/**
	 * Rows from the latest request only. It is cleared before each refresh and load-more, so its
	 * size tells whether the last page was empty.
	 */
	List<MessageData> lieBiaos = new ArrayList<MessageData>();
	/**
	 * Every row loaded so far. The adapter is built over this list, so appending to it and then
	 * calling notifyDataSetChanged shows the new rows.
	 */
	List<MessageData> lieBiaos_1 = new ArrayList<MessageData>();
	private List<MessageData> datalist = new ArrayList<MessageData>();
	private int lastListPos = 0;
	private ProgressDialog dlg;
	private boolean isUserNotify = true;
	private int currentPage = 1;
	private boolean isFirstRequest = true;
	/**
	 * offset is sent as the page parameter, starting at 1; limit is the page size, 5, and is also
	 * compared with the row count to decide whether more pages may exist.
	 */
	int offset=1;
	int limit=5;
	public static MessageData MessageID;//外部引用
	
	/**
	 * Set to 0 after an OK response is parsed, and to 1 after a non-200 status or any exception;
	 * callers read it right after loadData returns.
	 */
	private int results;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_layout);
		// 消息在主线程上同步请求
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// permitAll lets the synchronous network call run on the main thread, so the UI waits
			// until each request returns.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		BaseUtils.createProgressDialog(this, "正在加载中...");
		inits();
		loadData();
		// A first page shorter than limit (for example, 3 rows when limit is 5) means there is
		// nothing more, so load-more is switched off. After a failure, results is 1 and load-more
		// stays enabled.
		if (results == 0 && lieBiaos_1.size() < limit) 
		{
			orderlistview.getmFooterView().setfooterText("没有更多数据");
			orderlistview.setPullLoadEnable2(false);
		}
		messagedapter = new MessageAdapter(lieBiaos_1, this);
		orderlistview.setAdapter(messagedapter);
		orderlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Relies on MessageAdapter tagging each row view with its ViewHolder; the row's
				// data is taken from that tag rather than from the list by position.
				MessageData lie =((MessageAdapter.ViewHolder) view.getTag()).datamessage;
				
				Intent intent=new Intent(MessageActivity.this, MessageDetails.class);				
				intent.putExtra("item",lie);
				startActivity(intent);
				
			}
		});

	}
	private void resetOffset(){
		offset=1;
	}
	private void increaseOffset(){
		offset=offset+1;
	}
	private void decreaseOffset(){
		offset=offset-1;
	}

	private void inits()
	{
		orderlistview = (XListView) findViewById(R.id.message_list);
		return_top = (RelativeLayout) findViewById(R.id.return_top);
		return_top.setOnClickListener(this);
		orderlistview.setXListViewListener(new XListView.IXListViewListener() 
		{

			@Override
			public void onRefresh()
			{
				// Clears both lists, so the refreshed first page replaces everything shown before.
				resetOffset();
				lieBiaos.clear();
				lieBiaos_1.clear();
				loadDatafresh();
			}

			@Override
			public void onLoadMore()
			{
				// Keeps lieBiaos_1 so the earlier pages stay on screen, and empties lieBiaos so
				// only the new page is counted.
				increaseOffset();
				lieBiaos.clear();
				loadMoreData();
			}
		});
		orderlistview.setPullLoadEnable(true);
		orderlistview.getmFooterView().setfooterText("加载数据中...");
	}

	@Override
	public void onClick(View view) 
	{
		switch (view.getId())
		{	
			case R.id.return_top:
				this.finish();
				break;
			default:
				break;
		}
	}

	private void loadData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("limit", ""+limit));
		params.add(new BasicNameValuePair("offset", ""+offset));
		params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal.getInstance().getUserID())));
		params.add(new BasicNameValuePair("deviceToken", getDeviceToken()));
		params.add(new BasicNameValuePair("appVersion",getVersionName()));
		params.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal.getInstance().getLogin_flae())));
		String center_url = "http://api.example/api/LifeServer/QueryMessage?"
				+ URLEncodedUtils.format(params, "UTF-8");
		HttpGet httpRequest = new HttpGet(center_url);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Log.e("--消息fujincount--", "呵呵" + strResult);
				// The response is nested: the outer object's "data" string holds another object
				// whose "data" string is the JSON array of messages.
				strResult = new JSONObject(strResult).getString("data");
				strResult = new JSONObject(strResult).getString("data");
				JSONArray array = new JSONArray(strResult);
				for (int i = 0; i < array.length(); i++)
				{
					final MessageData lieBiao = new MessageData();
					JSONObject object = array.getJSONObject(i);
					lieBiao.setMessageTitle(object.getString("MessageTitle"));
					Log.e("--MessageTitle--",
							object.getString("MessageTitle"));
					lieBiao.setMessageTime(object.getString("MessageTime"));
					Log.e("--MessageTime--", object.getString("MessageTime"));
					lieBiao.setMessageDetail(object.getString("MessageDetail"));
					Log.e("--MessageDetail--",
							object.getString("MessageDetail"));
					// A missing key or wrong type throws here, and the catch sets results to 1.
					// Rows parsed before the throw stay in lieBiaos, but addAll below is skipped,
					// so they are never shown.
					lieBiao.setMessageID(object.getInt("MessageID"));
					lieBiaos.add(lieBiao);
					orderlistview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				}
				lieBiaos_1.addAll(lieBiaos);
				results = 0;//成功
			} 
			else
			{
				results = 1;
				System.out.println("网络请求失败");
				Log.e("HttpGetActivity", "网络请求失败！");
			}

		} catch (Exception e) {
			results = 1;
			e.printStackTrace();
		}
	}

	//加载更多
	private void loadMoreData()
	{
		loadData();
		if (results == 0) 
		{
			// A successful but empty page means the end has been reached, so the footer says there
			// is no more data.
			if (lieBiaos.size() == 0)
			{
				orderlistview.stopLoadMore();
				orderlistview.getmFooterView().setfooterText("没有更多数据");
			} 
			else
			{
				orderlistview.getmFooterView().setfooterText("加载更多数据");
				messagedapter.notifyDataSetChanged();
				orderlistview.stopLoadMore();
			}

		}
		if (results == 1)
		{
			// The dialog message is only updated when dlg has been set.
			if (dlg != null)
			{
				dlg.setMessage("数据刷新失败!");
			}
			orderlistview.stopLoadMore();
		}

	}
	//刷新
	private void loadDatafresh()
	{
		loadData();
		if (results == 0) 
		{
			
			// After a refresh, lieBiaos_1 holds only the first page, so fewer rows than limit
			// means no further pages.
			if (lieBiaos_1.size() < limit)
			{
				orderlistview.getmFooterView().setfooterText("没有更多数据");
				orderlistview.setPullLoadEnable2(false);
			} 
			// A new adapter is built over the refilled list, replacing the one set in onCreate.
			messagedapter = new MessageAdapter(lieBiaos_1, this);
			orderlistview.setAdapter(messagedapter);
			orderlistview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			orderlistview.stopRefresh();
		}
		if (results == 1)
		{
			if (dlg != null)
			{
				dlg.setMessage("数据刷新失败!");
			}
			// When the refresh fails, the activity closes one second later, posted through a
			// Handler on the calling thread's looper.
			new Handler().postDelayed(new Runnable() 
			{
				public void run() 
				{
					MessageActivity.this.finish();
				}
			}, 1000);
		}
		
	}
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("MessageActivity");
		MobclickAgent.onResume(this);
	}
	/**
	 * Uses the same page name as onResume, so the analytics page start and page end calls pair up.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("MessageActivity");
		MobclickAgent.onPause(this);
	}
}
