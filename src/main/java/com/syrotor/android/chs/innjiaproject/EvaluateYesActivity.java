/*
 * Shows the details of one finished order and lets the user re-order, call the company or open a
 * carousel item. onCreate reads the order number and a serialized UserOrder from the Intent, binds
 * the views, then starts the detail request and the carousel. loadData calls userOrderDetail, and
 * only after that succeeds and fills the header and price rows does loadbody call userOrderBody to
 * add one row per item to from_linear. Both requests share the callback field, which loadbody
 * reassigns, and the body callback sets clickenable, which gates the re-order button. The contact
 * row opens an action sheet whose button starts a dial intent, and returnfinish records whether
 * that sheet is open so back behaves differently.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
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

public class EvaluateYesActivity extends AnimationActivity
  implements MyLaundryFragment.OnClickItemListener, View.OnClickListener, ActionSheet.ActionSheetListener
{
  /**
   * Becomes true only once the body request has added at least one item row; until then the
   * re-order button only warns that loading is not finished.
   */
  private boolean clickenable = false;
  private RelativeLayout return_top;
  private RelativeLayout contact_relative;
  private RelativeLayout again_Buy_relative;
  /**
   * False while the contact action sheet is showing; onBackPressed finishes the activity directly
   * only when this is true.
   */
  private boolean returnfinish = true;
  private RequestCallback callback;
  /**
   * Order number from the Intent, sent as the OrderNo parameter of both requests and shown in the
   * order-number row.
   */
  private String OrderNo;
  /**
   * Order passed inside a Bundle extra; it stays null when the bundle or entry is missing, which
   * blocks the re-order button.
   */
  private UserOrder userorder;
  /**
   * Raw JSON text of the first detail element, stored after a successful detail parse.
   */
  private String orderhead;
  /**
   * Raw JSON array text of the body response.
   */
  private String orderBody;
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
  private ViewPager other_viewpager;
  private RelativeLayout visiting_time_container;
  private RelativeLayout relativeLayout_viewpager;
  private TextView service_type;
  private LinearLayout from_linear;
  private TextView big_count;
  private TextView middle_count;
  private TextView small_count;
  private TextView shoes_count;
  private TextView home_count;
  private TextView category_name;
  private ScrollView src1;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.evaluate_yes);
    // A missing bundle makes getSerializable throw inside this try, and the exception is
    // swallowed, so OrderNo can be set while userorder stays null.
    try {
      this.OrderNo = getIntent().getStringExtra("OrderNo");
      this.userorder = (UserOrder)getIntent().getBundleExtra("UserOrderBundle").getSerializable("UserOrder");
    }
    catch (Exception e)
    {
    }
    // A null order only shows a toast; the screen still binds its views and the detail request
    // still runs with whatever OrderNo was read, possibly null.
    if (this.userorder == null) {
      Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
    }
    initView();
    loadData();
    loadCarousel();
  }

  private void initView()
  {
    this.return_top = (RelativeLayout)findViewById(R.id.return_top);
    this.contact_relative = (RelativeLayout)findViewById(R.id.contact_relative);
    this.again_Buy_relative = (RelativeLayout)findViewById(R.id.again_Buy_relative);
    this.return_top.setOnClickListener(this);
    this.contact_relative.setOnClickListener(this);
    this.again_Buy_relative.setOnClickListener(this);
    this.contacts_title = (TextView)findViewById(R.id.contacts_title);
    this.address_title = (TextView)findViewById(R.id.address_title);
    this.order_number = (TextView)findViewById(R.id.order_number);
    this.order_time = (TextView)findViewById(R.id.Overbooking_time);
    this.visiting_time = (TextView)findViewById(R.id.visiting_time);
    this.ident_all_pic = (TextView)findViewById(R.id.indent_all_pic);
    this.coupon_pic = (TextView)findViewById(R.id.coupon_pic);
    this.lijian_pic = (TextView)findViewById(R.id.lijian_pic);
    this.jianmian_pic = (TextView)findViewById(R.id.jianmian_pic);
    this.total_pic = (TextView)findViewById(R.id.total_pic);
    this.Isp_title = (TextView)findViewById(R.id.ISP_title);
    this.remark_edit = (TextView)findViewById(R.id.remark_edit);
    this.serremark_edit = (TextView)findViewById(R.id.kefu_remark_edit);
    this.relativeLayout_viewpager = (RelativeLayout)findViewById(R.id.relativeLayout_viewpager);
    this.src1 = (ScrollView)findViewById(R.id.myScrollView);
    this.service_type = (TextView)findViewById(R.id.clean_text);
    this.from_linear = (LinearLayout)findViewById(R.id.from_linear);
    this.visiting_time_container = (RelativeLayout)findViewById(R.id.visiting_time_container);
  }

  private void loadCarousel()
  {
    // The listener handed to dealLunBoTu scrolls src1 back to the top whenever onJieGuo is called.
    AnimationActivity.OnJieGuoListener onJieGuoListener = new AnimationActivity.OnJieGuoListener()
    {
      public void onJieGuo(Message msg) {
        src1.scrollTo(0, 0);
      }
    };
    dealLunBoTu(this.relativeLayout_viewpager, onJieGuoListener, this);
  }

  private void loadData()
  {
    this.callback = new RequestCallback()
    {
      public void onSuccess(String data, String total)
      {
        try
        {
          JSONArray ja = new JSONArray(data);
          Log.d("Inn", data);
          // Only the first array element is read. An empty array throws, and the outer catch
          // tells the user that the data is wrong.
          UserOrderDetail uod = JSON.parseObject(ja.getJSONObject(0).toString(), UserOrderDetail.class);
          // This runs after parseObject, so a parse failure leaves orderhead unchanged.
          orderhead = ja.getJSONObject(0).toString();
          if (uod == null) onFail("userorder==null"); else
          {
            contacts_title.setText(uod.getSerContact() + "  " + uod.getSerCustomer());
            address_title.setText(uod.getSerAddress());
            order_number.setText(OrderNo);
            // The T between date and time becomes a space.
            order_time.setText(uod.getDateOrder().replace("T", " "));
            try {
              // The row reads as day, start and optional end: a from time of 09:00 and a to time
              // of 11:00 give the day followed by "09:00-11:00". Any exception, such as a null
              // day, hides the whole visiting-time row instead.
              visiting_time.setText(uod.getDays().replace("T00:00:00", " ") + " " + timeHandler(uod.getFromTime(), "from") + timeHandler(uod.getToTime(), "to"));
            } catch (Exception e) {
              visiting_time_container.setVisibility(View.GONE);
            }
            double amountSum = uod.getAmountSum();
            ident_all_pic.setText("￥" + String.valueOf(amountSum));
            try {
              // This row is filled only when the amount exceeds getCatCoupSum; otherwise it keeps
              // its layout text, and any exception sets it to zero.
              if (amountSum > uod.getCatCoupSum())
              {
                lijian_pic.setText("-￥" + String.valueOf(uod.getCatCoupAmt()));
              }
            } catch (Exception e) {
              lijian_pic.setText("-￥0.0");
            }
            coupon_pic.setText("-￥" + String.valueOf(uod.getAmtCoupon()));
            // The service fee is shown as deducted only when the amount exceeds getNoserFee;
            // otherwise zero is shown.
            if (amountSum > uod.getNoserFee())
            {
              jianmian_pic.setText("-￥" + uod.getSerFee());
            }
            else {
              jianmian_pic.setText("-￥0.0");
            }

            total_pic.setText("￥" + String.valueOf(uod.getAmtPay()));
            Isp_title.setText(uod.getSupplyName());
            remark_edit.setText(uod.getReMark());
            serremark_edit.setText(uod.getSerRemark());
            service_type.setText(uod.getCategoryName());
            // The body request starts only after the header is filled, so clickenable cannot turn
            // true unless the detail request succeeded.
            loadbody();
          }
        }
        catch (Exception e)
        {
          // Any exception while parsing or filling the views ends in this single warning dialog.
          onFail("数据错误，请重新进入该界面");
        }
      }

      public void onFail(String msg)
      {
        showSimpleWarnDialog(msg);
      }

      public void onCookieExpired() {
      }
    };
    // Both requests send the same five string parameters: device token, app version, login flag,
    // user ID and order number.
    List<RequestParameter> parameters = new ArrayList<RequestParameter>();
    RequestParameter rp1 = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE);
    RequestParameter rp2 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE);
    RequestParameter rp3 = new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
    RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE);
    RequestParameter rp5 = new RequestParameter("OrderNo", this.OrderNo, RequestParameter.STRINGTYPE);
    parameters.add(rp1);
    parameters.add(rp2);
    parameters.add(rp3);
    parameters.add(rp4);
    parameters.add(rp5);
    RemoteService.getInstance().invoke(this, "userOrderDetail", parameters, this.callback, true, true, "");
  }

  private void loadbody()
  {
    this.callback = new RequestCallback()
    {
      public void onSuccess(String data, String total) {
        try {
          // A response that is not an array throws JSONException, which is only logged, leaving
          // the item list empty and clickenable false.
          JSONArray array = new JSONArray(data);

          orderBody = data;
          for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // Each element inflates one item row with its goods name and count; removing ".0"
            // turns a count of 3.0 into 3. A missing key throws and stops the loop, keeping the
            // rows already added.
            View view = View.inflate(EvaluateYesActivity.this, R.layout.item_order_body, null);
            ((TextView)view.findViewById(R.id.order_body_type)).setText(jsonObject.getString("GoodsName"));
            ((TextView)view.findViewById(R.id.order_body_num)).setText(jsonObject.getString("NumberGoods").replace(".0", ""));
            from_linear.addView(view);
            // Set inside the loop, so an empty array never enables re-ordering.
            clickenable = true;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      public void onFail(String msg)
      {
      }

      public void onCookieExpired()
      {
      }
    };
    List<RequestParameter> parameters = new ArrayList<RequestParameter>();
    RequestParameter rp1 = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE);
    RequestParameter rp2 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE);
    RequestParameter rp3 = new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
    RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE);
    RequestParameter rp5 = new RequestParameter("OrderNo", this.OrderNo, RequestParameter.STRINGTYPE);
    parameters.add(rp1);
    parameters.add(rp2);
    parameters.add(rp3);
    parameters.add(rp4);
    parameters.add(rp5);
    RemoteService.getInstance().invoke(this, "userOrderBody", parameters, this.callback, true, true, "");
  }

  // "from" yields the start time (default 00:00), "to" yields "-end" or nothing
  private String timeHandler(String time, String flag)
  {
    // Both null and the literal text NULL count as missing; a flag other than from or to returns
    // an empty string.
    String relStr = "";
    if (flag.equals("from")) {
      if ("NULL".equals(time) || time == null) relStr = "00:00";
      else relStr = time;
    }
    else if (flag.equals("to")) {
      if ("NULL".equals(time) || time == null) relStr = "";
      else
        relStr = "-" + time;
    }
    return relStr;
  }

  private String priceHandler(String price)
  {
    String relStr = "";
    // Null and the lowercase text null become 0.0, unlike the uppercase NULL that timeHandler
    // checks; any other text passes through unchanged.
    if ("null".equals(price) || price == null) relStr = "0.0";
    else relStr = price;
    return relStr;
  }

  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.return_top:
      finish();
      break;
    case R.id.contact_relative:
      // The sheet style is set on the activity theme before the sheet is built, and returnfinish
      // is cleared so back is passed to the default handling while the sheet is open.
      setTheme(R.style.ActionSheetStyleIOS7);
      this.returnfinish = false;
      ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles(HSGlobal.getInstance().getCompanyPhone()).setCancelableOnTouchOutside(true).setListener(this).show();

      break;
    case R.id.again_Buy_relative:
      // Re-ordering needs both the passed-in order and a loaded item list; it opens the laundry
      // screen for the order's category ID and name.
      if (this.userorder == null) {
        showSimpleWarnDialog("数据错误，请重新进入该界面");
      } else if (!this.clickenable) showSimpleWarnDialog("数据加载未完成，请等待"); else {
        Intent intent = new Intent();
        intent.putExtra("CategoryID", String.valueOf(this.userorder.getCategoryID()));
        intent.putExtra("CategoryName", this.userorder.getCategoryName());
        intent.setClass(this, LaundryActivity.class);
        startActivity(intent);
      }break;
    }
  }

  public void onDismiss(ActionSheet actionSheet, boolean isCancel)
  {
    // Called whether the sheet was cancelled or its button used, so back finishes the activity
    // directly again.
    this.returnfinish = true;
  }

  public void onOtherButtonClick(ActionSheet actionSheet, int index)
  {
    // The sheet has one other button, so the index is not checked; the dial intent prefills
    // getCompanyPhoneNo, while the button label shows getCompanyPhone.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HSGlobal.getInstance().getCompanyPhoneNo()));
    startActivity(intent);
  }

  /**
   * A carousel item click opens the laundry screen for that item's category, with its goods name
   * passed as the category name.
   */
  public void onClickItemListener(ShufflingBean.ShufflingData data)
  {
    Intent intent = new Intent();
    intent.putExtra("CategoryID", String.valueOf(data.getCategoryID()));
    intent.putExtra("CategoryName", data.getGoodsName());
    intent.setClass(this, LaundryActivity.class);
    startActivity(intent);
  }

  public void onBackPressed() {
    if (this.returnfinish) finish(); else
      super.onBackPressed();
  }

  public void onResume()
  {
    super.onResume();
    // Page tracking starts here and ends in onPause under the same page name.
    MobclickAgent.onPageStart("EvaluateYesActivity");
    MobclickAgent.onResume(this);
  }

  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("EvaluateYesActivity");
    MobclickAgent.onPause(this);
  }
}
