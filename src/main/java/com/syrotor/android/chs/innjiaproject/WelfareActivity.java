/*
 * Shows the user's coupons in a list and a rotating ad banner above it, both filled from server
 * responses delivered to OnJieGuoListener callbacks. onCreate binds the list adapter first, then
 * requests coupons from QueryCoupon and banner entries from QueryFront. When the adapter reports
 * onClickLingQu for a row, a JSON post to InsertCouponDetail claims that coupon, and on success
 * the row's state becomes "0" and the adapter is refreshed. Banner pages advance every TIME
 * milliseconds through a runnable that reposts itself on the shared handler until onDestroy
 * removes it. Leaving by back or the return button sets result code 1.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.adapter.WelfareAdapter;
import com.syrotor.android.chs.bean.WelfareBean;
import com.syrotor.android.chs.life.AdActivity;
import com.syrotor.android.chs.service.HSGlobal;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareActivity extends AnimationActivity implements AdapterView.OnItemClickListener, WelfareAdapter.OnClickLingQu {

	private RelativeLayout return_top;
	private ListView listView;
	/**
	 * The coupon list shared with the adapter; loadData replaces it with the server data and hands
	 * it back through setList, so onClickLingQu and the claim callback index the same rows the
	 * adapter shows.
	 */
	private List<WelfareBean.WelfareData> list = new ArrayList<WelfareBean.WelfareData>();
	private WelfareAdapter adapter;

	/**
	 * Banner entries from QueryFront; page i of the pager is built from element i, so the banner
	 * click handler can look up the tapped ad by the pager's current item.
	 */
	private JSONArray jarr;

	/**
	 * 定义变量
	 */
	private View view;
	private ViewPager viewPager;
	private ArrayList<View> views;
	/** 导航点图片 */
	private ImageView[] points;
	/** 一个ImageView对象 */
	private ImageView imageView;
	/** 控制图片焦点的容器 */
	private ViewGroup group;
	/**
	 * Only used to schedule viewpagerRunnable; handleMessage adds no behaviour of its own.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};
	private Runnable viewpagerRunnable;
	/** 图片切换时间 */
	private static final int TIME = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.welfare_layout);

		// inits must run before loadData so that adapter exists when the coupon callback calls
		// adapter.setList.
		inits();
		loadData();
		// 获取Banner广告
		banner();
	}

	private void inits() {
		return_top = (RelativeLayout) findViewById(R.id.return_top);
		listView = (ListView) findViewById(R.id.listView);
		return_top.setOnClickListener(new WelfareOnClickListener());
		adapter = new WelfareAdapter(this, list);
		adapter.setOnClickLingQu(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives code 1.
		this.setResult(1, new Intent());
		super.onBackPressed();
		this.finish();
	}

	private void loadData() {
		List<NameValuePair> pa = new ArrayList<NameValuePair>();
		pa.add(new BasicNameValuePair("userID", HSGlobal.getInstance()
				.getUserID() + ""));
		pa.add(new BasicNameValuePair("deviceToken", HSGlobal.getInstance()
				.getToken()));
		pa.add(new BasicNameValuePair("appVersion", HSGlobal.getInstance()
				.getAppVersion()));
		pa.add(new BasicNameValuePair("isLogin", HSGlobal.getInstance()
				.getLogin_flae() + ""));
		// In the callback, what == -1 carries an error text in obj; any other value carries the
		// JSON body, parsed here into WelfareBean.
		sendGet(pa, new OnJieGuoListener() {

			@Override
			public void onJieGuo(Message message) {
				if (message.what == -1) {
					showAlertDialog(message.obj.toString());
				}else {
					WelfareBean bean = JSON.parseObject(message.obj.toString(),
							WelfareBean.class);
					list = bean.getData();
					adapter.setList(list);
				}
			}
		}, 0, "/SyroTorServer/QueryCoupon");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClickLingQu(int position) {
		// position is a row of the shared list; the coupon id is turned into a string by
		// concatenating it with an empty string.
		WelfareBean.WelfareData welfareData = list.get(position);
		lingQu(welfareData.getCouponID()+"", position);
	}
	
	/**
	 * position is final because the response callback uses it to update the same row later.
	 */
	private void lingQu(String CouponID,final int position){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("CouponID", CouponID);
			jsonObject.put("userID", HSGlobal.getInstance().getUserID() + "");
			jsonObject.put("deviceToken", HSGlobal.getInstance().getToken());
			jsonObject.put("appVersion", HSGlobal.getInstance()
					.getAppVersion());
			jsonObject.put("isLogin", HSGlobal.getInstance().getLogin_flae() + "");
			sendJsonPost(jsonObject, new OnJieGuoListener() {
				
				@Override
				public void onJieGuo(Message message) {
					if (message.what == -1) {
						showAlertDialog(message.obj.toString());
					} else if (!JSON.parseObject(message.obj.toString()).getBooleanValue("isSuccessful")) {
						showAlertDialog(JSON.parseObject(message.obj.toString()).getString("errMessage"));
					} else {
						Toast.makeText(WelfareActivity.this, "领取优惠券成功!", Toast.LENGTH_SHORT).show();
						WelfareBean.WelfareData welfareData = list.get(position);
						// Marks the claimed coupon with state "0", then removes it and reinserts
						// it at the same index, e.g. row 2 of 5 stays at index 2, so the list
						// order is unchanged before the adapter is refreshed.
						welfareData.setState("0");
						list.remove(position);
						list.add(position, welfareData);
						adapter.setList(list);
						return;
					}
				}
			}, 1, "/SyroTorServer/InsertCouponDetail");
		} catch (Exception e) {
			// A JSONException from building the body lands here and only prints a trace, so no
			// request is sent and the user sees nothing.
			e.printStackTrace();
		}
	}

	/*************************************** 广告条 **********************************/

	/**
	 * 初始化线程 每隔3s发送一次更新页面的请求
	 */
	protected void initRunnable() {
		// The runnable reads viewPager and its adapter, so it may only be started after
		// setAdapter, as banner does; its first run comes TIME ms after that.
		viewpagerRunnable = new Runnable() {

			@Override
			public void run() {
				/**
				 * 获取当前显示的item的索引,判断是否是最后一个索引
				 */
				int nowIndex = viewPager.getCurrentItem();
				int count = viewPager.getAdapter().getCount();
				// Wraps to the first page at the end, e.g. with 3 pages the index goes 0, 1, 2, 0.
				if ((nowIndex + 1) >= count) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(nowIndex + 1);
				}
				/**
				 * 延时后再次切换
				 */
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		/**
		 * 延时执行更新页面的线程
		 */
		handler.postDelayed(viewpagerRunnable, TIME);
	}

	// Banner广告
	@SuppressWarnings("rawtypes")
	private void banner() {
		// Sends the same four identifying parameters as loadData, with the numbers formatted by
		// Integer.toString.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID",
				Integer.toString(HSGlobal.getInstance().getUserID())));
		params.add(new BasicNameValuePair("deviceToken", HSGlobal.getInstance()
				.getToken()));
		params.add(new BasicNameValuePair("appVersion", HSGlobal.getInstance()
				.getAppVersion()));
		params.add(new BasicNameValuePair("isLogin", Integer
				.toString(HSGlobal.getInstance().getLogin_flae())));
		sendGet(params, new OnJieGuoListener() {

			@Override
			public void onJieGuo(Message message) {
				if (message.what == -1) {
					showAlertDialog(message.obj.toString());
				} else {
					String strResult = message.obj.toString();
					try {
						JSONObject jsonObject = new JSONObject(strResult);
						jsonObject.getString("data");
						// getString on the line above throws when "data" is missing, which skips
						// straight to the catch, so no banner is built.
						jarr = jsonObject.getJSONArray("data");
						String isSuccessful = jsonObject.get("isSuccessful")
								.toString();
						// The flag is compared as its string form, so only a value that prints as
						// "true" counts as success.
						if (isSuccessful.equals("true")) {
							if (jarr != null) {
								JSONObject jsono = null;
								// 调用getLayoutInflate()方法获得Layout XML描述
								getLayoutInflater();
								// 调用LayoutInflater的from()方法，创建LayoutInflater对象
								LayoutInflater lf = LayoutInflater.from(WelfareActivity.this);
								views = new ArrayList<View>();
								for (int i = 0; i < jarr.length(); i++) {
									jsono = (JSONObject) jarr.get(i);
									// Each entry inflates its own page; its PicUrl is URL-encoded
									// in UTF-8 and appended to a fixed image base path before
									// Picasso loads it into that page.
									view = lf.inflate(R.layout.life_viewpager, null);
									ImageView imageView = (ImageView) view.findViewById(R.id.img_ads);
									// 禁用调试标识
									Picasso.with(WelfareActivity.this).setIndicatorsEnabled(false);
									// 禁用LOG/INFO。
									Picasso.with(WelfareActivity.this).setLoggingEnabled(false);
									Picasso.with(WelfareActivity.this).load("http://app.example/Images"+ URLEncoder.encode(jsono.get("PicUrl").toString(), "utf-8")).into(imageView);
									views.add(view);
									// The handler does not use the tapped view; it opens
									// AdActivity with the OuterUrl of the entry at the pager's
									// current item, passed as the AD_URL extra.
									imageView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												int currentItem = viewPager.getCurrentItem();
												JSONObject jsonObject2 = (JSONObject) jarr.get(currentItem);
												String url = jsonObject2.get("OuterUrl").toString();
												Intent intent = new Intent();
												intent.putExtra("AD_URL", url);
												intent.setClass(WelfareActivity.this, AdActivity.class);
												startActivity(intent);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
								// Serves the prebuilt pages: instantiateItem attaches the page and
								// returns it as its key, which isViewFromObject matches by
								// identity.
								PagerAdapter pagerAdapter = new PagerAdapter() {

									// 判断是否由对象生成界面
									@Override
									public boolean isViewFromObject(View view, Object object) {
										return view == object;

									}

									// 返回页卡的数量
									@Override
									public int getCount() {
										return views.size();
									}

									// 销毁position位置的界面
									@Override
									public void destroyItem(ViewGroup container, int position, Object object) {
										container.removeView(views.get(position));
									}

									// 返回item的position位置
									@Override
									public int getItemPosition(Object object) {
										return super.getItemPosition(object);
									}

									// 初始化position位置的界面
									@Override
									public Object instantiateItem(ViewGroup container, int position) {
										container.addView(views.get(position));
										return views.get(position);
									}

								};
								// One navigation dot per page goes into ll_dot; every dot after
								// the first gets 10 px of padding on both sides.
								points = new ImageView[views.size()];
								// 获取控制焦点的ViewGroup
								group = (ViewGroup) findViewById(R.id.ll_dot);
								for (int i = 0; i < views.size(); i++) {
									// 初始化一个ImageView对象
									imageView = new ImageView(WelfareActivity.this);
									// 存入导航点数组
									points[i] = imageView;
									if (i != 0) {
										// 第一个之后的导航点设置间距
										points[i].setPadding(10, 0, 10, 0);
									}
									// 将上述索引项加到容器中
									group.addView(points[i]);
								}

								// 获取自定义的ViewPager
								viewPager = (ViewPager) findViewById(R.id.life_ViewPager);
								// 设置成员变量的页卡适配器
								viewPager.setAdapter(pagerAdapter);
								// 启动自动轮播
								initRunnable();
								// 设置页卡切换监听
								viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

									@Override
									public void onPageScrolled(int position, float positionOffset,
											int positionOffsetPixels) {

									}

									// 监听展示在界面里的是哪一张
									@Override
									public void onPageSelected(int position) {
										// On each page change, every dot except the selected one
										// has its 10 px horizontal padding set again; the selected
										// dot is left as it is.
										for (int i = 0; i < points.length; i++) {
											if (position != i) {
												// 非当前页的导航点设置间距
												points[i].setPadding(10, 0, 10, 0);
											}
										}
									}

									// 滑动状态改变
									@Override
									public void onPageScrollStateChanged(int state) {
									}
								});
							}
						} else {
							// A failed banner query shows the server's errMessage in a warning
							// dialog.
							showSimpleWarnDialog(jsonObject.get("errMessage")
									.toString());
						}
					} catch (Exception e) {
						// Any parsing or layout failure in the banner response is only printed, so
						// the screen is left without a banner.
						e.printStackTrace();
					}
				}
				
			}
		}, 0, "/SyroTorServer/QueryFront");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page and session tracking; onPause ends both.
		MobclickAgent.onPageStart("WelfareActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WelfareActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 停止自动轮播
		handler.removeCallbacks(viewpagerRunnable);
		super.onDestroy();
	}

	/**
	 * Handles only the return_top view, finishing with the same result code 1 that onBackPressed
	 * sets.
	 */
	class WelfareOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.return_top:
				WelfareActivity.this.setResult(1, new Intent());
				WelfareActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
}
