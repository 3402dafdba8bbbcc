/*
 * Shows the details of one order. onCreate reads the order number and a serialized UserOrder from
 * the launching intent, binds the views, then requests the order header ("userOrderDetail") and
 * the banner carousel. When the header arrives, its fields fill the contact, time and price views,
 * and only then are the item lines ("userOrderBody") requested, so a body request is only sent
 * after a header has been parsed. The body callback sets clickenable, which the repeat-purchase
 * button checks together with userorder. returnfinish records whether the phone action sheet is
 * open, and Back uses it to decide how to react.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.UserOrder.UserOrder;
import com.syrotor.android.chs.UserOrder.UserOrderDetail;
import com.syrotor.android.chs.bean.ShufflingBean;
import com.syrotor.android.chs.fragment.MyLaundryFragment;
import com.syrotor.android.chs.helper.com.baoyz.ActionSheet;
import com.syrotor.android.chs.life.LaundryActivity;
import com.syrotor.android.chs.net.RemoteService;
import com.syrotor.android.chs.net.RequestCallback;
import com.syrotor.android.chs.net.RequestParameter;
import com.syrotor.android.chs.service.HSGlobal;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceYesActivity extends AnimationActivity implements MyLaundryFragment.OnClickItemListener,
		View.OnClickListener, ActionSheet.ActionSheetListener {

	private RelativeLayout return_top;
	/**
	 * Taken from the "OrderNo" extra; sent as the OrderNo parameter of both requests and passed on
	 * to the evaluation screen.
	 */
	private String OrderNo;
	/**
	 * Stays null when the extras are missing or unreadable; repeat purchase reads the category
	 * from it and refuses to run while it is null.
	 */
	private UserOrder userorder = null;
	private ScrollView src1;
	private TextView contacts_title;
	private TextView address_title;
	private TextView order_number;
	private TextView order_time;
	private TextView visiting_time;

	private TextView ident_all_pic;
	private TextView coupon_pic;
	private TextView lijian_pic;
	private TextView jianmian_pic;
	private TextView total_pic;
	private TextView Isp_title;
	/**
	 * Shared field that loadData and then loadbody overwrite; each request keeps the instance it
	 * was given in its invoke call.
	 */
	private RequestCallback callback;
	private LinearLayout from_linear;

	private RelativeLayout contact_relative;
	private TextView remark_edit;
	private TextView serremark_edit;
	/**
	 * Becomes true only after at least one body row has been added, so an empty or failed body
	 * response keeps repeat purchase blocked.
	 */
	private boolean clickenable = false;
	private RelativeLayout again_Buy_relative;
	/**
	 * Raw JSON array text of the body response; orderhead below holds the first header object as
	 * text.
	 */
	private String orderBody;
	private String orderhead;
	/**
	 * False while the phone action sheet is showing, true otherwise; onDismiss sets it back to
	 * true.
	 */
	private boolean returnfinish = true;
	private TextView order_evaluation;
	// 订单详情数量
	private TextView shoes_count;
	private TextView big_count;
	private TextView middle_count;
	private TextView small_count;
	private TextView home_count;

	// 洗衣类型
	private TextView service_type;
	private RelativeLayout visiting_time_container;
	private RelativeLayout relativeLayout_viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_yes);
		// Any exception while reading the extras is swallowed, for example when the bundle is
		// missing and getSerializable is called on null; userorder then stays null.
		try {
			OrderNo = getIntent().getStringExtra("OrderNo");
			Bundle bundle = getIntent().getBundleExtra("UserOrderBundle");
			userorder = (UserOrder) bundle.getSerializable("UserOrder");
		} catch (Exception e) {
		}
		// The screen keeps loading after the toast, and the requests still send whatever OrderNo
		// was read.
		if (userorder == null) { // 有问题
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
		// initView must run before loadData, because the request callbacks write into the views it
		// looks up.
		initView();
		loadData();
		loadCarousel();
	}
	

	private void initView() {
		return_top = (RelativeLayout) findViewById(R.id.return_top);
		contact_relative = (RelativeLayout) findViewById(R.id.contact_relative);// 订单联系人布局
		again_Buy_relative = (RelativeLayout) findViewById(R.id.again_Buy_relative);
		order_evaluation = (TextView) findViewById(R.id.order_evaluation);
		// 监听
		return_top.setOnClickListener(this);
		contact_relative.setOnClickListener(this);// 点击电话
		again_Buy_relative.setOnClickListener(this);
		order_evaluation.setOnClickListener(this);

		contacts_title = (TextView) findViewById(R.id.contacts_title);// 订单联系人id
		address_title = (TextView) findViewById(R.id.address_title);// 收货地址id
		order_number = (TextView) findViewById(R.id.order_number);// 订单编号id
		order_time = (TextView) findViewById(R.id.Overbooking_time);
		visiting_time = (TextView) findViewById(R.id.visiting_time);

		ident_all_pic = (TextView) findViewById(R.id.indent_all_pic);// 订单总额
		coupon_pic = (TextView) findViewById(R.id.coupon_pic);// 优惠券金额
		lijian_pic = (TextView) findViewById(R.id.lijian_pic);// 立减
		jianmian_pic = (TextView) findViewById(R.id.jianmian_pic);// 服务费
		total_pic = (TextView) findViewById(R.id.total_pic);// 合计
		Isp_title = (TextView) findViewById(R.id.ISP_title);// 服务商名称
		remark_edit = (TextView) findViewById(R.id.remark_edit);// 要求
		serremark_edit = (TextView) findViewById(R.id.kefu_remark_edit);// 客服的备注

		// 洗衣类型
		service_type = (TextView) findViewById(R.id.clean_text);

		relativeLayout_viewpager = (RelativeLayout) findViewById(R.id.relativeLayout_viewpager);

		// 用来强制让ScrollView顶到最上面的
		src1 = (ScrollView) findViewById(R.id.myScrollView);
		service_type = (TextView) findViewById(R.id.clean_text);
		from_linear = (LinearLayout) findViewById(R.id.from_linear);
		visiting_time_container = (RelativeLayout) findViewById(R.id.visiting_time_container);
	}

	private void loadCarousel() {
		// dealLunBoTu fills the banner container; this activity is also passed as the item-click
		// listener, so onClickItemListener handles taps on the banner.
		dealLunBoTu(relativeLayout_viewpager, new AnimationActivity.OnJieGuoListener() {

			@Override
			public void onJieGuo(Message msg) {
				// Runs each time the carousel reports a result, because the content it adds can
				// leave the scroll view scrolled down.
				src1.scrollTo(0, 0);
			}
		}, this);
	}

	private void loadbody() {
		callback = new RequestCallback() {

			@Override
			public void onSuccess(String result, String totalnum) {
				try {
					JSONArray ja = new JSONArray(result);
					orderBody = result;
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jobject = ja.getJSONObject(i);
						// One item_order_body row is inflated per array element and appended to
						// from_linear, in array order.
						View view = View.inflate(ServiceYesActivity.this, R.layout.item_order_body, null);
						((TextView) view.findViewById(R.id.order_body_type)).setText(jobject.getString("GoodsName"));
						((TextView) view.findViewById(R.id.order_body_num))
								.setText(jobject.getString("NumberGoods").replace(".0", ""));
						from_linear.addView(view);
						clickenable = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(String error) {

			}

			@Override
			public void onCookieExpired() {

			}
		};
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		RequestParameter rp1 = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE);
		RequestParameter rp2 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE);
		RequestParameter rp3 = new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
		RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE);
		RequestParameter rp5 = new RequestParameter("OrderNo", OrderNo, RequestParameter.STRINGTYPE);
		parameters.add(rp1);
		parameters.add(rp2);
		parameters.add(rp3);
		parameters.add(rp4);
		parameters.add(rp5);
		RemoteService.getInstance().invoke(this, "userOrderBody", parameters, callback, true, true, "");
	}

	/**
	 * 处理时间数据，消除null
	 * 
	 * @param time
	 * @param type
	 *            from 或 to
	 * @return
	 */
	private String timeHandler(String time, String type) {
		// Fills in missing values. For "from", null or "NULL" becomes "00:00"; for "to", it
		// becomes an empty string, and a real value gets a leading dash. For example, "09:00" and
		// "11:00" give "09:00-11:00". The check is case-sensitive, and any other type returns "".
		String result = "";
		if (type.equals("from")) {
			if ("NULL".equals(time) || time == null) {
				result = "00:00";
			} else {
				result = time;
			}
		} else if (type.equals("to")) {
			if ("NULL".equals(time) || time == null) {
				result = "";
			} else {
				result = "-" + time;
			}
		}
		return result;
	}

	private String priceHandler(String price) {
		String result = "";
		// Unlike timeHandler, this compares against lowercase "null"; a null or "null" price
		// becomes "0.0".
		if ("null".equals(price) || price == null) {
			result = "0.0";
		} else {
			result = price;
		}
		return result;
	}

	private void loadData() {
		callback = new RequestCallback() {

			@Override
			public void onSuccess(String result, String totalnum) {
				try {
					Log.d("Inn", result);
					// An empty array makes getJSONObject(0) throw. The outer catch tells the user
					// that the data is wrong.
					JSONArray ja = new JSONArray(result);
					// Only the first element of the returned array is used as the order header.
					UserOrderDetail userOrderDetail = JSON
							.parseObject(ja.getJSONObject(0).toString(),
									UserOrderDetail.class);
					orderhead = ja.getJSONObject(0).toString();
					// A null parse result is reported through this callback's own onFail, which
					// shows the warning dialog.
					if (userOrderDetail == null) {
						onFail("userorder==null");
						return;
					}
					// 联系人信息
					
					contacts_title.setText(userOrderDetail.getSerContact()+"  "+userOrderDetail.getSerCustomer());
					address_title.setText(userOrderDetail.getSerAddress());
					// 订单编号
					order_number.setText(OrderNo);

					// 订单时间
					order_time.setText(userOrderDetail.getDateOrder().replace("T", " "));

					// If getDays returns null, the resulting exception hides the whole
					// visiting-time row instead of failing the page.
					try {
						// 上门时间
						visiting_time.setText(userOrderDetail.getDays().replace("T00:00:00", " ")
								+ " "+timeHandler(userOrderDetail.getFromTime(), "from")+timeHandler(userOrderDetail.getToTime(), "to"));
					} catch (Exception e2) {
						visiting_time_container.setVisibility(View.GONE);
					}

					double sum = userOrderDetail.getAmountSum();
					ident_all_pic.setText("￥" + String.valueOf(sum));// 订单金额
					// If sum does not exceed CatCoupSum, lijian_pic keeps its layout text. If
					// reading the values throws, it shows zero.
					try {
						if (sum > userOrderDetail.getCatCoupSum()) {
							lijian_pic.setText("-￥" + String.valueOf(userOrderDetail.getCatCoupAmt()));
						}
					} catch (Exception e1) {
						lijian_pic.setText("-￥" + "0.0");
					}
					coupon_pic.setText("-￥" + userOrderDetail.getAmtCoupon());
					// The service fee is shown when the order amount is greater than NoserFee;
					// otherwise zero is shown. For example, with sum 20 and NoserFee 30 the text
					// is "-￥0.0".
					if (sum > userOrderDetail.getNoserFee()) {
						jianmian_pic.setText("-￥" + userOrderDetail.getSerFee());
					} else {
						jianmian_pic.setText("-￥" + "0.0");
					}
					total_pic.setText("￥" + String.valueOf(userOrderDetail.getAmtPay()));
					Isp_title.setText(userOrderDetail.getSupplyName());
					// 要求和客服备注
					remark_edit.setText(userOrderDetail.getReMark());
					serremark_edit.setText(userOrderDetail.getSerRemark());

					// 洗衣方式
					service_type.setText(userOrderDetail.getCategoryName());
					// The item lines are requested only after every header field has been written,
					// so the body request follows a successful header.
					loadbody();
				} catch (Exception e) {
					onFail("数据错误，请重新进入该界面");
				}

			}

			@Override
			public void onFail(String error) {
				showSimpleWarnDialog(error);
			}

			@Override
			public void onCookieExpired() {
			}
		};
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		RequestParameter rp1 = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE);
		RequestParameter rp2 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE);
		RequestParameter rp3 = new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
		RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE);
		RequestParameter rp5 = new RequestParameter("OrderNo", OrderNo, RequestParameter.STRINGTYPE);
		parameters.add(rp1);
		parameters.add(rp2);
		parameters.add(rp3);
		parameters.add(rp4);
		parameters.add(rp5);
		RemoteService.getInstance().invoke(this, "userOrderDetail", parameters, callback, false, true, "");
	}

	/** 监听部分 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_top:
			finish();
			break;
		case R.id.contact_relative:// 点击联系人，拨打电话
			// Tells onBackPressed that the action sheet is open.
			returnfinish = false;
			// Applies the sheet style to the activity before the sheet is built.
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles(HSGlobal.getInstance().getCompanyPhone())
					.setCancelableOnTouchOutside(true).setListener(this).show();
			break;
		case R.id.again_Buy_relative: // 再次购买
			// Both guards must pass: userorder must have come from the intent, and the body must
			// have produced at least one row.
			if (userorder == null) {
				showSimpleWarnDialog("数据错误，请重新进入该界面");
				break;
			}
			if (!clickenable) {
				showSimpleWarnDialog("数据加载未完成，请等待");
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("CategoryID", String.valueOf(userorder.getCategoryID()));
			intent.putExtra("CategoryName", userorder.getCategoryName());
			intent.setClass(this, LaundryActivity.class);
			startActivity(intent);
			break;
		case R.id.order_evaluation: // 进行订单评价
			Intent intent5 = new Intent(this, OrderEvaluation.class);
			intent5.putExtra("OrderNo", OrderNo);
			startActivity(intent5);
			break;
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		// Runs on cancel and on button taps alike, so Back closes the screen again afterwards.
		returnfinish = true;
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The sheet offers a single button, so index is not checked. The dial uses
		// getCompanyPhoneNo, while the button label comes from getCompanyPhone.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + HSGlobal.getInstance().getCompanyPhoneNo()));
		startActivity(intent);
	}

	// 轮播图点击跳转
	@Override
	public void onClickItemListener(ShufflingBean.ShufflingData data) {
		// Opens the same laundry screen as repeat purchase, using the category of the tapped
		// banner item.
		Intent intent = new Intent();
		intent.putExtra("CategoryID", String.valueOf(data.getCategoryID()));
		intent.putExtra("CategoryName", data.getGoodsName());
		intent.setClass(this, LaundryActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// With no sheet open, Back closes the screen directly; while the sheet is showing, Back
		// goes to the default handling instead.
		if (returnfinish)
			finish();
		else
			super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and is ended in onPause, so the two calls must stay paired.
		MobclickAgent.onPageStart("ServiceYesActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ServiceYesActivity");
		MobclickAgent.onPause(this);
	}

}
