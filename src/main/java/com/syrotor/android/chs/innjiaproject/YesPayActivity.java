/*
 * Shows the detail screen for one paid order, identified by the "OrderNo" extra, with the
 * UserOrder passed in a bundle used for the reorder button. onCreate binds the views, then
 * loadData requests the order header ("userOrderDetail") and fills contact, time and price fields.
 * Only after that succeeds does it call loadbody, which requests the line items ("userOrderBody")
 * and adds one row per item. Once at least one item row exists, the reorder click is enabled. A
 * customer-service ActionSheet offers a phone call, and the returnfinish flag decides whether Back
 * closes the sheet or the whole screen.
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

public class YesPayActivity extends AnimationActivity implements MyLaundryFragment.OnClickItemListener, View.OnClickListener,ActionSheet.ActionSheetListener {
	private RelativeLayout return_top;
	private RelativeLayout contact_relative;
	private RelativeLayout again_Buy_relative;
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
	private TextView remark_edit;
	private TextView serremark_edit;
	private RelativeLayout relativeLayout_viewpager;
	private RequestCallback callback;
	private String OrderNo;
	private ScrollView src1;
	private TextView service_type;
	private LinearLayout from_linear;
	private TextView category_name;
	private RelativeLayout visiting_time_container;
	/**
	 * Becomes true only in loadbody's success handler when at least one item row is added; an
	 * empty item array leaves it false, so reorder keeps showing the still-loading warning.
	 */
	private boolean clickenable = false;//再来一单点击监听生效标志
	private UserOrder userorder;  //传递过来的UserOrder
	/**
	 * False only while the customer-service ActionSheet is showing; set in onClick and reset in
	 * onDismiss, and read by onBackPressed.
	 */
	private boolean returnfinish = true;
	/**
	 * Raw JSON of the first header element, stored after a successful detail parse.
	 */
	private String orderhead;  //订单头部
	/**
	 * Raw JSON array of the order items, stored once it parses.
	 */
	private String orderBody;  //订单身体
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yes_pay);
		
		// Any failure reading the extras, such as a missing bundle, is swallowed and userorder
		// stays null; the toast below then reports it, and the reorder button later refuses to
		// proceed.
		try {
			OrderNo = getIntent().getStringExtra("OrderNo");
			userorder = (UserOrder)getIntent().getBundleExtra("UserOrderBundle").getSerializable("UserOrder");
		} catch (Exception e) {
		}
		if (userorder == null) {
			Toast.makeText(YesPayActivity.this, "失败", Toast.LENGTH_LONG).show();
		}
		
		// Views must be bound before loadData, because its success callback writes into these
		// fields.
		initView();
		loadData();
		loadCarousel();      //轮播图
	}
	
	private void loadCarousel(){
		dealLunBoTu(relativeLayout_viewpager, new OnJieGuoListener() {
			@Override
			public void onJieGuo(Message msg) {
				// When the carousel helper reports back through this listener, the scroll view is
				// returned to the top.
				src1.scrollTo(0, 0);
				}
			}, YesPayActivity.this);
	}
	
	private void initView() {
		return_top    = (RelativeLayout)findViewById(R.id.return_top);
		contact_relative = (RelativeLayout)findViewById(R.id.contact_relative);
		again_Buy_relative = (RelativeLayout)findViewById(R.id.again_Buy_relative);
		return_top.setOnClickListener(this);
		contact_relative.setOnClickListener(this);
		again_Buy_relative.setOnClickListener(this);
		contacts_title = (TextView)findViewById(R.id.contacts_title);
		address_title = (TextView)findViewById(R.id.address_title);
		order_number = (TextView)findViewById(R.id.order_number);
		order_time = (TextView)findViewById(R.id.Overbooking_time);
		visiting_time = (TextView)findViewById(R.id.visiting_time);
		ident_all_pic = (TextView) findViewById(R.id.indent_all_pic);
		coupon_pic = (TextView) findViewById(R.id.coupon_pic);
		lijian_pic = (TextView) findViewById(R.id.lijian_pic);
		jianmian_pic = (TextView) findViewById(R.id.jianmian_pic);
		total_pic = (TextView) findViewById(R.id.total_pic);
		Isp_title = (TextView) findViewById(R.id.ISP_title);
		remark_edit = (TextView) findViewById(R.id.remark_edit);
		visiting_time_container = (RelativeLayout) findViewById(R.id.visiting_time_container);
		serremark_edit = (TextView) findViewById(R.id.kefu_remark_edit);
		relativeLayout_viewpager = (RelativeLayout) findViewById(R.id.relativeLayout_viewpager);
		src1 = (ScrollView) findViewById(R.id.myScrollView);
		service_type = (TextView) findViewById(R.id.catergory_text);
		from_linear = (LinearLayout) findViewById(R.id.from_linear);
	}

	/**
	 * 加载订单明细
	 */
	private void loadbody(){
		// Replaces the shared callback field; this runs only from loadData's success path, after
		// the header callback has already been handled.
		callback = new RequestCallback() {

			@Override
			public void onSuccess(String content, String totalnum) {
				JSONArray array;
				try {
					array = new JSONArray(content);
					orderBody = content;
					// Each element becomes one inflated row showing GoodsName and NumberGoods,
					// with ".0" removed, so "3.0" shows as "3".
					for (int i = 0;i<array.length();i++) {
						JSONObject object = array.getJSONObject(i);
						View view = View.inflate(YesPayActivity.this, R.layout.item_order_body, null);
						((TextView)view.findViewById(R.id.order_body_type)).setText(object.getString("GoodsName"));
						((TextView)view.findViewById(R.id.order_body_num)).setText(object.getString("NumberGoods").replace(".0", ""));
						from_linear.addView(view);
						clickenable = true;
					}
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
		
		// Same five parameters as the header request; only the service name and the invoke flags
		// differ.
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		RequestParameter rp1 = new RequestParameter("deviceToken",
				HSGlobal.getInstance().getToken(),
				RequestParameter.STRINGTYPE);
		RequestParameter rp2 = new RequestParameter("appVersion",
				HSGlobal.getInstance().getAppVersion(),
				RequestParameter.STRINGTYPE);
		RequestParameter rp3 = new RequestParameter("isLogin",
				String.valueOf(HSGlobal.getInstance().getLogin_flae()),
				RequestParameter.STRINGTYPE);
		RequestParameter rp4 = new RequestParameter("userID",
				String.valueOf(HSGlobal.getInstance().getUserID()),
				RequestParameter.STRINGTYPE);
		RequestParameter rp5 = new RequestParameter("OrderNo",
				OrderNo,
				RequestParameter.STRINGTYPE);
		parameters.add(rp1);
		parameters.add(rp2);
		parameters.add(rp3);
		parameters.add(rp4);
		parameters.add(rp5);
		RemoteService.getInstance().invoke(this,
				"userOrderBody", parameters,
				callback, true, true,"");
	}
	
	private void loadData() {

		callback = new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				try{
					Log.d("Inn", content);
					// Only the first element of the returned array is read as the order header.
					JSONArray data= new JSONArray(content);
					UserOrderDetail userOrderDetail = 
		            		JSON.parseObject(data.getJSONObject(0).toString(), UserOrderDetail.class);
					orderhead = data.getJSONObject(0).toString();
		            if (userOrderDetail!=null){
		            	contacts_title.setText(userOrderDetail.getSerContact()+"  "+userOrderDetail.getSerCustomer());
		            	address_title.setText(userOrderDetail.getSerAddress());
		            	order_number.setText(OrderNo);
		            	order_time .setText(userOrderDetail.getDateOrder().replace("T", " "));
		            	try {
		            		// Builds the visit text from the day with "T00:00:00" replaced by a
		            		// space, then the time range. With from "09:00" and to "11:00" the
		            		// range is "09:00-11:00". If any part throws, for example a null day,
		            		// the whole visit-time row is hidden instead.
		            		visiting_time .setText(
	            			userOrderDetail.getDays().replace("T00:00:00", " ")+" "+
	            			timeHandler(userOrderDetail.getFromTime(), "from")+
	            			timeHandler(userOrderDetail.getToTime(),"to"));
						} catch (Exception e) {
							visiting_time_container.setVisibility(View.GONE);
						}
		            	double sum = userOrderDetail.getAmountSum();
		            	ident_all_pic.setText("￥"+String.valueOf(sum));
		            	try {
		            		// The first discount line is filled only when the order sum exceeds
		            		// getCatCoupSum; otherwise it keeps its layout text, and if the
		            		// comparison throws it shows zero.
		            		if (sum > userOrderDetail.getCatCoupSum()){
			            		lijian_pic.setText("-￥"+String.valueOf(userOrderDetail.getCatCoupAmt()));
			            	}
						} catch (Exception e) {
							lijian_pic.setText("-￥"+"0.0");
						}
		            	coupon_pic.setText("-￥"+String.valueOf(userOrderDetail.getAmtCoupon()));
		            	// The fee-waiver line shows getSerFee only when the sum is above
		            	// getNoserFee. For example, with a sum of 50 and a threshold of 30 the fee
		            	// is shown; at 30 or below it shows 0.0.
		            	if (sum > userOrderDetail.getNoserFee()){
		                	jianmian_pic.setText("-￥"+userOrderDetail.getSerFee());
		                } else {
		                	jianmian_pic.setText("-￥"+"0.0");
		                } 
		            	total_pic.setText("￥"+String.valueOf(userOrderDetail.getAmtPay()));
		            	Isp_title.setText(userOrderDetail.getSupplyName());
		            	remark_edit.setText(userOrderDetail.getReMark());
		            	serremark_edit.setText(userOrderDetail.getSerRemark());
		            	service_type.setText(userOrderDetail.getCategoryName());
		            	// Item rows are requested only after the header has been rendered, so the
		            	// body never loads without a header.
		            	loadbody();
		            }else{
		            	// A null parse result and any exception both end in onFail, which shows
		            	// the message in a warning dialog.
		            	onFail("userorder==null");
		            }
				}catch(Exception ex){
					onFail("数据错误，请重新进入该界面");
				}
			}

			@Override
			public void onFail(String errorMessage) {
				showSimpleWarnDialog(errorMessage);
			}

			@Override
			public void onCookieExpired() {

			}
		};

		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		RequestParameter rp1 = new RequestParameter("deviceToken",
				HSGlobal.getInstance().getToken(),
				RequestParameter.STRINGTYPE);
		RequestParameter rp2 = new RequestParameter("appVersion",
				HSGlobal.getInstance().getAppVersion(),
				RequestParameter.STRINGTYPE);
		RequestParameter rp3 = new RequestParameter("isLogin",
				String.valueOf(HSGlobal.getInstance().getLogin_flae()),
				RequestParameter.STRINGTYPE);
		RequestParameter rp4 = new RequestParameter("userID",
				String.valueOf(HSGlobal.getInstance().getUserID()),
				RequestParameter.STRINGTYPE);
		RequestParameter rp5 = new RequestParameter("OrderNo",
				OrderNo,
				RequestParameter.STRINGTYPE);
		parameters.add(rp1);
		parameters.add(rp2);
		parameters.add(rp3);
		parameters.add(rp4);
		parameters.add(rp5);
		RemoteService.getInstance().invoke(this,
				"userOrderDetail", parameters,
				callback, false, true,"");
	}
	
	/**
	 * Formats one end of the visit range. For "from", null or "NULL" becomes "00:00". For "to",
	 * null or "NULL" becomes empty and any other value gets a leading "-". Any other selector
	 * yields "".
	 */
	private String timeHandler(String time,String from_or_to){
		if(from_or_to.equals("from")){
			if("NULL".equals(time)||time==null){
				time="00:00";
			}
		}else if(from_or_to.equals("to")){
			if("NULL".equals(time)||time==null){
				time="";
			}else{
				time="-"+time;
			}
		}else{
			time="";
		}
		return time;
	}

	/**
	 * Maps null or the literal "null" to "0.0" and returns any other price unchanged.
	 */
	private String priceHandler(String price){
		if("null".equals(price)||price==null){
			price="0.0";
		}
		return price;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.return_top:
			finish();
			break;
		case R.id.contact_relative:  //客服
			// The theme is set before createBuilder so the sheet is built with this style.
			// returnfinish is cleared so Back dismisses the sheet rather than the activity.
			setTheme(R.style.ActionSheetStyleIOS7);
			returnfinish=false;
	        ActionSheet.createBuilder(this, getSupportFragmentManager())
	                .setCancelButtonTitle("取消")
	                .setOtherButtonTitles(HSGlobal.getInstance().getCompanyPhone())
	                .setCancelableOnTouchOutside(true).setListener(this).show();
	        
			break;
		case R.id.again_Buy_relative:  //再来一单
			// Reorder needs both the passed-in order, for the category id and name, and a finished
			// item load; each missing condition gets its own warning.
			if (userorder == null) {
				showSimpleWarnDialog("数据错误，请重新进入该界面");
			} else if (!clickenable){
				showSimpleWarnDialog("数据加载未完成，请等待");
			} else {
				intent = new Intent();
				intent.putExtra("CategoryID", String.valueOf(userorder.getCategoryID()));
				intent.putExtra("CategoryName", userorder.getCategoryName());
				intent.setClass(this, LaundryActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		// Runs on both cancel and selection, so Back finishes the screen again once the sheet is
		// gone.
		returnfinish=true;
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:"+HSGlobal.getInstance().getCompanyPhoneNo()));  
		startActivity(intent);
	}

	@Override
	public void onClickItemListener(ShufflingBean.ShufflingData data) {
		Intent intent=new Intent();  
        intent.putExtra("CategoryID", String.valueOf(data.getCategoryID()));
        intent.putExtra("CategoryName", data.getGoodsName());
		intent.setClass(this, LaundryActivity.class);  
        startActivity(intent);
	}
	
	//返回键关闭ActionSheet
	@Override
	public void onBackPressed() {
		// While the sheet is showing, returnfinish is false and the default back handling runs
		// instead of finish().
		if(returnfinish){
			finish();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here is paired with onPageEnd under the same name in onPause, so the
		// analytics count each visible period of this screen.
		MobclickAgent.onPageStart( "YesPayActivity" );
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "YesPayActivity" );
		MobclickAgent.onPause(this);
	}
}
