/*
 * Shows the details of a closed order. It reads the order number and a serialized UserOrder from
 * the starting Intent, asks the server for the order header through "userOrderDetail" and fills
 * the summary views from it. Only after that succeeds does it request "userOrderBody", which adds
 * one row per item. The clickenable flag is set only by that second response and gates the
 * re-order button, which opens LaundryActivity with the order's category. The contact button opens
 * an ActionSheet with the company phone, and returnfinish tracks whether that sheet is open so
 * onBackPressed can act on it.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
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

/**
 * 已关闭订单详情页
 *
 */
public class CanaeledActivity extends AnimationActivity implements MyLaundryFragment.OnClickItemListener, View.OnClickListener,ActionSheet.ActionSheetListener{
    //上面四个组件
    private RelativeLayout return_top;
    /**
     * Container that dealLunBoTu fills with the carousel in loadCarousel.
     */
    private RelativeLayout relativeLayout_viewpager;
    private RelativeLayout contact_relative;
    private RelativeLayout again_Buy_relative;
    //用户信息
    private TextView contacts_title;
    private TextView address_title;
    private TextView coupon_pic;
    private TextView lijian_pic;
    //预约时间
    private TextView order_time;
    private TextView visiting_time;
    //订单信息
    private TextView order_number;
    private TextView ident_all_pic;
    private TextView total_pic;
    private TextView Isp_title;
    private TextView remark_edit;

    private TextView jianmian_pic;//减免融的金额
    private TextView serremark_edit;//客服备注
    //用户订单body
    private LinearLayout from_linear;
    private ScrollView src1;

	private TextView shoes_count;
	private TextView big_count;
	private TextView middle_count;
	private TextView small_count;
	private TextView home_count;
	private TextView category_name;
    private RequestCallback callback;
    private TextView service_type;
    private RelativeLayout visiting_time_container;


    private String orderhead;
    private String orderBody;
    /**
     * Set only in the loadbody callback, which is requested only after the header has loaded, so
     * re-ordering stays blocked until both responses have arrived.
     */
    private boolean clickenable=false;
    //根据要关闭订单号，获取详细信息
    private String OrderNo;
    private UserOrderDetail userOrderDetail;
    /**
     * Used only to give the re-order button its category. It stays null when the bundle is missing
     * or holds another type, because the exception is swallowed in onCreate.
     */
    private UserOrder userorder;
	/**
	 * True except while the contact ActionSheet is showing; onBackPressed reads it to choose
	 * between finishing the page and the default back handling.
	 */
	private boolean returnfinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.canceled);
        // If getBundleExtra returns null or the cast fails, the exception ends the block, but
        // OrderNo has already been read and stays set.
        try {
            OrderNo = getIntent().getStringExtra("OrderNo");
            userorder=(UserOrder) getIntent().getBundleExtra("UserOrderBundle").getSerializable("UserOrder");
        }catch (Exception e){
        }
        // A missing UserOrder only shows a toast; the page still loads by OrderNo, and the
        // re-order button later reports the error.
        if (userorder==null){
            Toast.makeText(this,"失败",Toast.LENGTH_LONG).show();
        }
        // initView must run first because the request callbacks and the carousel listener write
        // into the views it looks up.
        initView();
        loadData();
        loadCarousel();
    }
    private void initView(){
    	return_top = (RelativeLayout) findViewById(R.id.return_top);
        contact_relative = (RelativeLayout) findViewById(R.id.contact_relative);
        again_Buy_relative = (RelativeLayout) findViewById(R.id.again_Buy_relative);
        return_top.setOnClickListener(this);
        contact_relative.setOnClickListener(this);
        again_Buy_relative.setOnClickListener(this);
        contacts_title= (TextView) findViewById(R.id.contacts_title);
        address_title= (TextView) findViewById(R.id.address_title);
        order_number= (TextView) findViewById(R.id.order_number);
        order_time=(TextView)findViewById(R.id.Overbooking_time);
        visiting_time=(TextView)findViewById(R.id.visiting_time);
        ident_all_pic=(TextView)findViewById(R.id.indent_all_pic);
        coupon_pic=(TextView)findViewById(R.id.coupon_pic);
        lijian_pic=(TextView)findViewById(R.id.lijian_pic);
        jianmian_pic=(TextView)findViewById(R.id.jianmian_pic);
        total_pic=(TextView)findViewById(R.id.total_pic);
        Isp_title=(TextView)findViewById(R.id.ISP_title);
        remark_edit=(TextView)findViewById(R.id.remark_edit);
        serremark_edit=(TextView)findViewById(R.id.kefu_remark_edit);

        relativeLayout_viewpager=(RelativeLayout)findViewById(R.id.relativeLayout_viewpager);
        src1=(ScrollView)findViewById(R.id.myScrollView);
        service_type=(TextView)findViewById(R.id.clean_text);
        from_linear=(LinearLayout)findViewById(R.id.from_linear);
        visiting_time_container = (RelativeLayout) findViewById(R.id.visiting_time_container);
    }
	
	/**
	 * With flag "from", a null or "NULL" time becomes "00:00"; with flag "to", it becomes empty,
	 * and any other value gets a leading dash, so "09:00" and "11:00" join as "09:00-11:00". Any
	 * other flag returns an empty string.
	 */
	private String timeHandler(String time,String flag) {
		String relStr = "";
		if (flag.equals("from")) {
			if ("NULL".equals(time)||time==null) {
				relStr = "00:00";
			}
			else {
				relStr = time;
			}
		}
		else if (flag.equals("to")) {
			if ("NULL".equals(time)||time==null) {
				relStr = "";
			}
			else {
				relStr = "-"+time;
			}
		}
		return relStr;
	}
	
	/**
	 * Maps null or the lowercase text "null" to "0.0" and returns any other price unchanged.
	 */
	private String priceHandler(String price) {
		String relStr = "";
		if ("null".equals(price)||price==null) {
			relStr = "0.0";
		}
		else {
			relStr = price;
		}
		return relStr;
	}

    /**
     * Resets the scroll view to the top each time dealLunBoTu reports a result through the
     * listener.
     */
    private void loadCarousel() {
        dealLunBoTu(relativeLayout_viewpager, new OnJieGuoListener() {
            @Override
            public void onJieGuo(Message msg) {
                src1.scrollTo(0,0);
            }
        },this);
    }

    private void loadData(){
        callback = new RequestCallback() {
            @Override
            public void onSuccess(String content, String totalnum) {
                try {
                    Log.d("Inn",content);
                    // The response is a JSON array, and only its first element is used: fastjson
                    // maps it onto UserOrderDetail and orderhead keeps its raw text. An empty
                    // array makes getJSONObject(0) throw, so the outer catch reports the failure.
                    JSONArray jsonArray =new JSONArray(content);
                    UserOrderDetail userOrderDetail = JSON.parseObject(jsonArray.getJSONObject(0).toString(),UserOrderDetail.class);
                    orderhead=jsonArray.getJSONObject(0).toString();
                    if (userOrderDetail == null) {
                        onFail("userorder==null");
                    } else {
                        contacts_title.setText(userOrderDetail.getSerContact()+"  "+userOrderDetail.getSerCustomer());
                        address_title.setText(userOrderDetail.getSerAddress());

                        order_number.setText(OrderNo);
                        // The order time's "T" date-time separator is shown as a space.
                        order_time.setText(userOrderDetail.getDateOrder().replace("T", " "));
                        try {
                        	// The midnight suffix of Days is replaced by a space and the from/to
                        	// range is appended. Any exception here, such as a null Days or
                        	// FromTime, hides the whole visiting-time row instead of failing the
                        	// page.
                        	String timeFrom = userOrderDetail.getDays().replace("T00:00:00", " ") + " ";
                        	String timeTo = timeHandler(userOrderDetail.getFromTime(),"from")+timeHandler(userOrderDetail.getToTime(),"to");
                        	visiting_time.setText(timeFrom+timeTo);
                        }catch (Exception e){
                        	visiting_time_container.setVisibility(View.GONE);
                        }

                        double sum=userOrderDetail.getAmountSum();
                        ident_all_pic.setText("￥"+String.valueOf(sum));
                        try {
                            // The category discount is shown only when the amount exceeds its
                            // threshold, e.g. sum 50 against CatCoupSum 30 shows CatCoupAmt.
                            // Otherwise the view keeps its layout text, and on an exception it
                            // shows "-￥0.0".
                            if (sum>userOrderDetail.getCatCoupSum()) {
                                lijian_pic.setText("-￥"+String.valueOf(userOrderDetail.getCatCoupAmt()));
                            }
                        }catch (Exception e){
                            lijian_pic.setText("-￥0.0");
                        }
                        coupon_pic.setText("-￥"+String.valueOf(userOrderDetail.getAmtCoupon()));
                        // The service-fee reduction is shown only when the amount exceeds
                        // NoserFee, e.g. sum 20 against NoserFee 30 shows "-￥0.0".
                        if (sum>userOrderDetail.getNoserFee()) {
                            jianmian_pic.setText("-￥" + userOrderDetail.getSerFee());
                        }else {
                            jianmian_pic.setText("-￥0.0");
                        }
                        total_pic.setText("￥" + String.valueOf(userOrderDetail.getAmtPay()));
                        Isp_title.setText(userOrderDetail.getSupplyName());
                        remark_edit.setText(userOrderDetail.getReMark());
                        serremark_edit.setText(userOrderDetail.getSerRemark());
                        service_type.setText(userOrderDetail.getCategoryName());
                        // Chaining the body request here means the item rows are requested only
                        // after the header has filled the views.
                        loadbody();
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    // Any parse or getter exception ends up in onFail, which shows this message in
                    // a warning dialog.
                    onFail("数据错误，请重新进入该界面");
                }
            }

            @Override
            public void onFail(String errorMessage) {
                // Shows the message in a warning dialog.
                showSimpleWarnDialog(errorMessage);



            }

            @Override
            public void onCookieExpired() {

            }
        };
        // Both requests send the same five string parameters: device token, app version, login
        // flag, user ID and order number.
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        RequestParameter rp = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE);
        RequestParameter rp1 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE);
        RequestParameter rp2 = new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
        RequestParameter rp3 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE);
        RequestParameter rp5 = new RequestParameter("OrderNo", OrderNo, RequestParameter.STRINGTYPE);
        parameters.add(rp);
        parameters.add(rp1);
        parameters.add(rp2);
        parameters.add(rp3);
        parameters.add(rp5);
        // Differs from the loadbody call only in the method name and the first boolean flag.
        RemoteService.getInstance().invoke(this, "userOrderDetail", parameters, callback, false,true,"");
    }
    private void loadbody(){
        // Replaces the callback field, so from here on it refers to the body handler.
        callback = new RequestCallback() {
            @Override
            public void onSuccess(String content, String totalnum) {

                try {
                    // orderBody keeps the raw text. Each element inflates one item_order_body row
                    // with GoodsName and NumberGoods, with ".0" removed so "2.0" shows as "2".
                    // Rows are appended to from_linear without clearing it first.
                    JSONArray jsonArray = new JSONArray(content);
                    orderBody=content;
                    for (int i = 0;i < jsonArray.length();i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        View view = View.inflate(CanaeledActivity.this, R.layout.item_order_body, null);
                        TextView order_body_type=(TextView)view.findViewById(R.id.order_body_type);
                        order_body_type.setText(jsonObject.getString("GoodsName"));
                        TextView order_body_num=(TextView)view.findViewById(R.id.order_body_num);
                        order_body_num.setText(jsonObject.getString("NumberGoods").replace(".0",""));
                        from_linear.addView(view);
                        clickenable=true;
                    }
                    // Also set for an empty array. A JSONException before this point leaves
                    // clickenable false, and onFail does nothing, so re-ordering stays blocked.
                    clickenable=true;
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
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        RequestParameter rp = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE);
        RequestParameter rp1 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE);
        RequestParameter rp2 = new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
        RequestParameter rp3 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE);
        RequestParameter rp5 = new RequestParameter("OrderNo", OrderNo, RequestParameter.STRINGTYPE);
        parameters.add(rp);
        parameters.add(rp1);
        parameters.add(rp2);
        parameters.add(rp3);
        parameters.add(rp5);
        // Same parameters as loadData, sent to "userOrderBody".
        RemoteService.getInstance().invoke(this, "userOrderBody", parameters, callback, true,true,"");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_top:
                this.finish();
                break;
            case R.id.contact_relative:
                // The theme is set before the sheet is built so that the sheet uses the iOS7
                // style. returnfinish is cleared so a back press goes to super.onBackPressed while
                // the sheet is open.
                setTheme(R.style.ActionSheetStyleIOS7);
                returnfinish = false;
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(HSGlobal.getInstance().getCompanyPhone())
                        .setCancelableOnTouchOutside(true)
                        .setListener(this).show();
                break;
            case R.id.again_Buy_relative:
                // The order's presence is checked before the loading state. Both fields must be
                // ready; the category ID is sent as a string with its name, and this page then
                // finishes.
                if (userorder==null){
                    showSimpleWarnDialog("数据错误，请重新进入该界面");
                }else if (!clickenable){
                    showSimpleWarnDialog("数据加载未完成，请等待");
                } else {
                    Intent intent=new Intent();
                    intent.putExtra("CategoryID", String.valueOf(userorder.getCategoryID()));
                    intent.putExtra("CategoryName", userorder.getCategoryName());
                    intent.setClass(this,LaundryActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		// Restores the default back behaviour whether the sheet was cancelled or a button was
		// used.
		returnfinish = true;
	}
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// ACTION_DIAL opens the dialer with getCompanyPhoneNo filled in without placing the call.
		// The button itself shows getCompanyPhone, and the index is not read.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+HSGlobal.getInstance().getCompanyPhoneNo()));//android.intent.action.DIAL
		startActivity(intent);
	}
	@Override
	public void onClickItemListener(ShufflingBean.ShufflingData data) {
		Intent intent=new Intent();
        intent.putExtra("CategoryID", String.valueOf(data.getCategoryID()));
        intent.putExtra("CategoryName",data.getGoodsName());
        intent.setClass(this,LaundryActivity.class);
        startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// While no ActionSheet is showing, back finishes the page directly.
		if(returnfinish){
			finish();
		}else{
			super.onBackPressed();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page-start and resume calls pair with the page-end and pause calls in onPause, so
		// the time on this screen is measured between them.
		MobclickAgent.onPageStart("CanaeledActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CanaeledActivity");
		MobclickAgent.onPause(this);
	}

}
