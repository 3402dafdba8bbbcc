/*
 * Shows one order's details fetched from the server and lets the user call support or go on to
 * pay. onCreate reads an order number and a serialized UserOrder from the launching intent.
 * loadData then requests the order head, fills the contact, time and price views, and keeps the
 * raw head JSON in orderhead. Only after that does it call loadbody, which adds one row per goods
 * line and sets clickenable. The pay button relies on this chain, and so do update, payyue and
 * payweixin, which all re-parse orderhead. returnfinish records whether the contact action sheet
 * is open, so back can close the sheet rather than the screen.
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.UserOrder.UserOrder;
import com.syrotor.android.chs.UserOrder.UserOrderDetail;
import com.syrotor.android.chs.bean.ShufflingBean;
import com.syrotor.android.chs.fragment.MyLaundryFragment;
import com.syrotor.android.chs.helper.com.baoyz.ActionSheet;
import com.syrotor.android.chs.life.LaundryActivity;
import com.syrotor.android.chs.life.LaundryOrderActivity;
import com.syrotor.android.chs.net.RemoteService;
import com.syrotor.android.chs.net.RequestCallback;
import com.syrotor.android.chs.net.RequestParameter;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.util.ToastUtil;
import com.syrotor.android.chs.utils.BaseUtils;
import com.syrotor.android.chs.view.InputPassWord;
import com.syrotor.android.chs.wxapi.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, action-sheet listener and carousel item listener, so onClick,
 * onOtherButtonClick, onDismiss and onClickItemListener are all callbacks from those sources.
 */
public class OrderFromActivity extends AnimationActivity implements MyLaundryFragment.OnClickItemListener, View.OnClickListener, ActionSheet.ActionSheetListener {

	private TextView contacts_title, address_title, ident_all_pic, total_pic, coupon_pic, jianmian_pic, visiting_time, lijian_pic;
	private TextView order_number, order_time, Isp_title, service_type, remark_edit, category_name, serremark_edit;
	private TextView small_count, middle_count, big_count, home_count, shoes_count;
	private RelativeLayout return_top, contact_relative, pay_now_relative;
	private LinearLayout from_linear;
	private ScrollView src1;
	/**
	 * Shared by update, loadData, payyue and payweixin, each of which replaces it just before
	 * invoking its request; loadbody uses a local callback instead.
	 */
	private RequestCallback callback;
	/**
	 * Read from the intent extra and used both as the displayed order number and as the OrderNo
	 * parameter of the head and body requests.
	 */
	private String OrderNo;
	private RelativeLayout relativeLayout_viewpager, visiting_time_container;
	private RelativeLayout relativeLayout_pw,relativeLayoutBack_pw;
	private InputPassWord inputPassWord;

	/**
	 * Becomes true only once at least one body row has been added, so an empty body array leaves
	 * the pay button blocked.
	 */
	private boolean clickenable = false;
	/**
	 * orderhead is the JSON text of the first element of the head response and stays null until
	 * that response parses; orderBody holds the raw body response.
	 */
	private String orderhead, orderBody;
	/**
	 * Taken from the intent and handed on unchanged to LaundryOrderActivity by the pay button.
	 */
	private UserOrder userorder;
	/**
	 * False while the contact action sheet is showing, true otherwise; onBackPressed branches on
	 * it.
	 */
	private boolean returnfinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_from);
		// If the bundle extra is missing, getSerializable is called on null and throws; the empty
		// catch swallows that, so OrderNo may still be set while userorder stays null.
		try {
			OrderNo = getIntent().getStringExtra("OrderNo");
			userorder = (UserOrder) getIntent().getBundleExtra("UserOrderBundle").getSerializable("UserOrder");
		} catch (Exception e) {
		}

		// Only a toast is shown here; loading carries on, and the pay button checks userorder
		// again before using it.
		if (userorder == null) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
		// initView has to run before loadData because the response callbacks write straight into
		// the views found here.
		initView();
		loadData();
		loadCarousel();
	}

	private void initView() {
		return_top = (RelativeLayout) findViewById(R.id.return_top);
		contact_relative = (RelativeLayout) findViewById(R.id.contact_relative);
		pay_now_relative = (RelativeLayout) findViewById(R.id.pay_now_relative);
		return_top.setOnClickListener(this);
		contact_relative.setOnClickListener(this);
		pay_now_relative.setOnClickListener(this);
		contacts_title = (TextView) findViewById(R.id.contacts_title);
		address_title = (TextView) findViewById(R.id.address_title);
		order_number = (TextView) findViewById(R.id.order_number);
		order_time = (TextView) findViewById(R.id.Overbooking_time);
		visiting_time = (TextView) findViewById(R.id.visiting_time);
		ident_all_pic = (TextView) findViewById(R.id.indent_all_pic);
		coupon_pic = (TextView) findViewById(R.id.coupon_pic);
		lijian_pic = (TextView) findViewById(R.id.lijian_pic);
		jianmian_pic = (TextView) findViewById(R.id.jianmian_pic);
		total_pic = (TextView) findViewById(R.id.total_pic);
		Isp_title = (TextView) findViewById(R.id.ISP_title);
		remark_edit = (TextView) findViewById(R.id.remark_edit);
		serremark_edit = (TextView) findViewById(R.id.kefu_remark_edit);
		service_type = (TextView) findViewById(R.id.clean_text);
		relativeLayout_viewpager = (RelativeLayout) findViewById(R.id.relativeLayout_viewpager);
		src1 = (ScrollView) findViewById(R.id.myScrollView);
		from_linear = (LinearLayout) findViewById(R.id.from_linear);
		visiting_time_container = (RelativeLayout) findViewById(R.id.visiting_time_container);

		relativeLayout_pw = (RelativeLayout) findViewById(R.id.relativeLayout_pw);
		relativeLayoutBack_pw = (RelativeLayout) findViewById(R.id.relativeLayoutBack_pw);
		inputPassWord = (InputPassWord) findViewById(R.id.inputPassWord);
		// On a complete entry the digits are compared with the pay password held in HSGlobal. A
		// match submits the payment through update, while a mismatch shows a toast and leaves the
		// panel open for another try.
		inputPassWord.setOnInputPWListener(new InputPassWord.OnInputPWListener() {
			@Override
			public void onInputOver(String string) {
				String password = HSGlobal.getInstance().getPayPaswd();

				if (password == string || password.equals(string)) {
					update();
				} else {
					ToastUtil.getInstance(OrderFromActivity.this).showToast("密码错误,请重新输入密码");
				}
			}

			@Override
			public void onForget() {

			}

			@Override
			public void onClosed() {
				// Closing clears the entered digits before sliding the panel back down, so
				// reopening starts empty.
				inputPassWord.clearUI();
				translateDown(relativeLayout_pw,relativeLayoutBack_pw);
			}
		});
	}


	/**
	 * Marks the order as paid from balance by posting updateorderwithpaymoney. The Orderhead
	 * object carries only the order number re-parsed from orderhead, so loadData must have
	 * succeeded first. On success it opens IndentActivity with id 3, and a failure shows the
	 * server message.
	 */
	private void update() {
		callback = new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {

				Intent intent = new Intent(OrderFromActivity.this, IndentActivity.class);
				intent.putExtra("id", 3);
				startActivity(intent);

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
		parameters.add(new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
		JSONObject orderHead = new JSONObject();
		try {
			// The order number comes from the stored head JSON rather than the OrderNo field, so
			// it is the value the server returned.
			orderHead.put("OrderNo", JSON.parseObject(orderhead, UserOrderDetail.class).getOrderNo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		parameters.add(new RequestParameter("Orderhead",orderHead.toString(), RequestParameter.JSONOBJECT));
		parameters.add(new RequestParameter("Qid", "", RequestParameter.STRINGTYPE));
		RemoteService.getInstance().invoke(this, "updateorderwithpaymoney", parameters, callback, true, true, "");
	}

	/**
	 * Once dealLunBoTu reports back through the listener, the scroll view is reset to its top.
	 */
	private void loadCarousel() {//加载轮播图
		dealLunBoTu(relativeLayout_viewpager, new AnimationActivity.OnJieGuoListener() {
			@Override
			public void onJieGuo(Message msg) {
				src1.scrollTo(0, 0);
			}
		}, this);
	}

	private void loadData() {
		callback = new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				Log.d("Inn", content);
				try {
					// Only element 0 of the returned array is used; an empty array makes
					// getJSONObject throw, which lands in the outer catch and shows the reload
					// warning.
					JSONArray jsonArray = new JSONArray(content);
					UserOrderDetail userOrderDetail = JSON.parseObject(jsonArray.getJSONObject(0).toString(), UserOrderDetail.class);
					// Saved after parsing, so later payment calls can rebuild a UserOrderDetail
					// without another request.
					orderhead = jsonArray.getJSONObject(0).toString();

					if (userOrderDetail == null) {
						onFail("userorder==null");
					} else {
						contacts_title.setText(userOrderDetail.getSerContact() + "  " + userOrderDetail.getSerCustomer());
						address_title.setText(userOrderDetail.getSerAddress());
						order_number.setText(OrderNo);
						// Turns an ISO-style timestamp such as yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd
						// HH:mm:ss for display.
						order_time.setText(userOrderDetail.getDateOrder().replace("T", " "));
						try {
							// Strips the midnight suffix from Days and appends the time window
							// built by timeHandler. For example, from 09:00 and to 11:00 give the
							// date followed by 09:00-11:00, a NULL from gives 00:00, and a NULL to
							// adds nothing. Any exception here, such as a null Days, hides the
							// whole visiting-time row instead of failing the page.
							visiting_time.setText(userOrderDetail.getDays().replace("T00:00:00", " ") + " " + timeHandler(userOrderDetail.getFromTime(), "from") + timeHandler(userOrderDetail.getToTime(), "to"));
						} catch (Exception e) {
							visiting_time_container.setVisibility(View.GONE);
						}

						// The order total before reductions; it is compared against the thresholds
						// below.
						double sum = userOrderDetail.getAmountSum();
						ident_all_pic.setText("￥" + String.valueOf(sum));

						try {
							// The category reduction is shown only when the total exceeds
							// CatCoupSum. For example, a total of 120 against a threshold of 100
							// shows -￥ plus CatCoupAmt. At or below the threshold the view keeps
							// its layout text, and an exception writes -￥0.0.
							if (sum > userOrderDetail.getCatCoupSum()) {
								lijian_pic.setText("-￥" + String.valueOf(userOrderDetail.getCatCoupAmt()));
							}
						} catch (Exception e) {
							lijian_pic.setText("-￥" + "0.0");
						}

						coupon_pic.setText("-￥" + String.valueOf(userOrderDetail.getAmtCoupon()));

						// The service fee counts as waived once the total passes NoserFee. For
						// example, a total of 50 against 80 shows -￥0.0, and a total of 100
						// against 80 shows -￥ plus SerFee.
						if (sum > userOrderDetail.getNoserFee()) {
							jianmian_pic.setText("-￥" + userOrderDetail.getSerFee());
						} else {
							jianmian_pic.setText("-￥" + "0.0");
						}
						// The payable amount is displayed as sent by the server, not computed from
						// the figures above.
						total_pic.setText("￥" + String.valueOf(userOrderDetail.getAmtPay()));
						Isp_title.setText(userOrderDetail.getSupplyName());
						remark_edit.setText(userOrderDetail.getReMark());
						serremark_edit.setText(userOrderDetail.getSerRemark());
						service_type.setText(userOrderDetail.getCategoryName());
						// The body request starts only after a successful head parse, so
						// clickenable can never turn true without orderhead being set.
						loadbody();
					}
				} catch (Exception e) {
					// Any exception in this block, including a malformed date or a missing field,
					// ends in the same warning dialog through onFail.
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
		parameters.add(new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("OrderNo", OrderNo, RequestParameter.STRINGTYPE));
		RemoteService.getInstance().invoke(this, "userOrderDetail", parameters, callback, true, true, "");
	}

	/**
	 * Fetches the goods lines of the order and appends one inflated item_order_body row per array
	 * element to from_linear. Each row shows GoodsName and NumberGoods, with a trailing .0
	 * removed, so 3.0 displays as 3.
	 */
	private void loadbody() {
		RequestCallback callback = new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				try {
					JSONArray jsonArray = new JSONArray(content);
					orderBody = content;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						View view = View.inflate(OrderFromActivity.this, R.layout.item_order_body, null);
						((TextView) view.findViewById(R.id.order_body_type)).setText(jsonObject.getString("GoodsName"));
						((TextView) view.findViewById(R.id.order_body_num)).setText(jsonObject.getString("NumberGoods").replace(".0", ""));
						from_linear.addView(view);
						// Set inside the loop, so it needs at least one row. If a later element
						// fails to parse, the earlier rows stay and the flag stays true.
						clickenable = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed body request is silent; the head stays visible but clickenable remains
			// false.
			@Override
			public void onFail(String errorMessage) {

			}

			@Override
			public void onCookieExpired() {

			}
		};
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("OrderNo", OrderNo, RequestParameter.STRINGTYPE));
		RemoteService.getInstance().invoke(this, "userOrderBody", parameters, callback, true, true, "");
	}

	//服务端取回的字符串可能是"NULL"，需要单独判断（typeOfStr可以为from,to）
	private String timeHandler(String time, String typeOfStr) {
		// A type of from yields the time or 00:00, and to yields "-" plus the time or nothing, so
		// the two results can be concatenated directly; any other type yields an empty string.
		String strToReturn = "";
		if (typeOfStr.equals("from")) {
			// Only the exact uppercase text NULL and a real null are treated as missing; other
			// spellings pass through as the time.
			if ("NULL".equals(time) || time == null) {
				strToReturn = "00:00";
			} else strToReturn = time;
		} else if (typeOfStr.equals("to")) {
			if (!"NULL".equals(time) && time != null) {
				strToReturn = "-" + time;
			}
		}
		return strToReturn;
	}

	/**
	 * Maps a null reference or the literal text null to 0.0 and returns every other value
	 * unchanged.
	 */
	private String priceHandler(String price) {
		String strToReturn = "0.0";
		if (!"null".equals(price) && price != null) {
			strToReturn = price;
		}
		return strToReturn;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id: back arrow, contact row or pay row.
		switch (v.getId()) {
			case R.id.return_top:
				finish();
				break;

			case R.id.contact_relative:
				// The theme is applied before the sheet is built so it takes that style, and
				// returnfinish stays false until onDismiss runs.
				setTheme(R.style.ActionSheetStyleIOS7);
				returnfinish = false;
				ActionSheet.createBuilder(this, getSupportFragmentManager())
						.setCancelButtonTitle("取消")
						.setOtherButtonTitles(HSGlobal.getInstance().getCompanyPhone())
						.setCancelableOnTouchOutside(true).setListener(this).show();
				break;

			case R.id.pay_now_relative:
				// Two guards apply in turn: the intent must have supplied a UserOrder, and the
				// body must have finished loading.
				if (userorder == null) {
					showSimpleWarnDialog("数据错误，请重新进入该界面");
					break;
				}
				if (!clickenable) {
					showSimpleWarnDialog("数据加载未完成，请等待");
					break;
				}
				// Repackages the same UserOrder under the same bundle key with id 1, then finishes
				// this screen so back from the next screen skips it.
				Intent intent = new Intent(this, LaundryOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("UserOrder", userorder);
				bundle.putInt("id", 1);
				intent.putExtra("UserOrderBundle", bundle);
				startActivity(intent);
				finish();
				break;
		}
	}

	/**
	 * Asks the server through checkMoney whether the balance covers money. A fixed reply string
	 * means insufficient balance and shows an alert. Otherwise a stored pay password opens the
	 * password panel, and a missing one offers to create it. The panel and amount come from
	 * orderhead, so loadData must have completed first.
	 */
	private void payyue(double money) {

		callback = new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				UserOrderDetail userOrderDetail = JSON.parseObject(orderhead, UserOrderDetail.class);
				if (content.equals("没钱")) {
					new SweetAlertDialog(OrderFromActivity.this, SweetAlertDialog.NORMAL_TYPE)
							.setTitleText("余额不足")
							.setConfirmText("确定")
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismissWithAnimation();
								}
							}).show();
				} else {

					String password = HSGlobal.getInstance().getPayPaswd();
					// A stored literal text null is treated the same as having no password.
					if (password==null||password=="null"||password.equals("null")) {
						new SweetAlertDialog(OrderFromActivity.this, SweetAlertDialog.NORMAL_TYPE)
								.setTitleText("您还没有设置支付密码")
								.setConfirmText("去设置")
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismissWithAnimation();
										Intent intent6 = new Intent(OrderFromActivity.this, ModificationPassword.class);
										Bundle bundle = new Bundle();
										// ModificationPassword is opened with password_int 3 as
										// its mode selector.
										bundle.putInt("password_int", 3);
										intent6.putExtras(bundle);
										startActivity(intent6);
									}
								}).setCancelText("取消")
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismissWithAnimation();
									}
								}).show();
					} else {
						// The panel shows AmtPay from the stored head, not the money argument that
						// was checked.
						inputPassWord.setJinE(""+userOrderDetail.getAmtPay());
						translateUp(relativeLayout_pw,relativeLayoutBack_pw);
					}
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
		parameters.add(new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("checkMoney", String.valueOf(money), RequestParameter.STRINGTYPE));
		RemoteService.getInstance().invoke(this, "checkMoney", parameters, callback, true, true, "");
	}

	/**
	 * Registers the app id first, then reports true only when the client is both installed and
	 * supports the API.
	 */
	private boolean isWXAppInstalledAndSupported() {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp(Constants.APPID);
		return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
	}

	/**
	 * Requests prepay data from the server's weixinApi endpoint, then copies the returned fields
	 * into a PayReq and hands it to the installed client. The progress indicator is hidden on both
	 * success and failure.
	 */
	private void payweixin() {
		showSimpleProgress();
		callback = new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				try {
					hideSimpleProgress();
					Toast.makeText(OrderFromActivity.this, content, Toast.LENGTH_LONG).show();

					// The response must be a JSON object with exactly these lowercase keys; a
					// missing key throws, is caught and printed, and no request is sent.
					JSONObject data = new JSONObject(content);
					PayReq req = new PayReq();
					req.appId = data.getString("appid");
					req.partnerId = data.getString("partnerid");
					req.prepayId = data.getString("prepayid");
                    req.nonceStr = data.getString("noncestr");
                    req.timeStamp = data.getString("timestamp");
                    req.packageValue = data.getString("package");
                    req.sign = data.getString("sign");
					req.extData = "app data";

					IWXAPI api = WXAPIFactory.createWXAPI(OrderFromActivity.this, Constants.APPID, true);
					boolean b = api.sendReq(req);
					Toast.makeText(OrderFromActivity.this, String.valueOf(b), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(String errorMessage) {
				hideSimpleProgress();
				showSimpleWarnDialog(errorMessage);
			}

			@Override
			public void onCookieExpired() {
			}
		};
		List<RequestParameter> parameters = new ArrayList<>();
		UserOrderDetail userOrderDetail = JSON.parseObject(orderhead, UserOrderDetail.class);
		// The amount is sent in the smallest currency unit. The int cast drops any fraction, so
		// for example 12.5 × 100 gives 1250.
		parameters.add(new RequestParameter("total_fee", String.valueOf((int) (userOrderDetail.getAmtPay() * 100)), RequestParameter.STRINGTYPE));//单位：分
		parameters.add(new RequestParameter("body", BaseUtils.UrlEncodeUnicode("123123"), RequestParameter.STRINGTYPE));
		// The attach string repeats the same fen amount and adds the customer id plus fixed
		// typepay and payItem markers, as semicolon-separated key=value pairs.
		parameters.add(new RequestParameter("attach", "total_fee=" + String.valueOf((int) (userOrderDetail.getAmtPay() * 100)) + ";customerId=" + userOrderDetail.getCustomerID() + ";typepay=0;payItem=payOrder;", RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("trade_type", "0", RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("appid", Constants.APPID, RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("orderno", userOrderDetail.getOrderNo(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
		RemoteService.getInstance().invoke(this, "weixinApi", parameters, callback, true, true, "");

	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		// Runs when the sheet closes by any means, so back finishes the screen again.
		returnfinish = true;
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index is ignored because the sheet has only one extra button, the company phone; the
		// dialer opens with the number prefilled.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HSGlobal.getInstance().getCompanyPhoneNo()));
		startActivity(intent);
	}

	@Override
	public void onClickItemListener(ShufflingBean.ShufflingData data) {
		Intent intent = new Intent();
		intent.putExtra("CategoryID", String.valueOf(data.getCategoryID()));
		intent.putExtra("CategoryName", data.getGoodsName());
		intent.setClass(this, LaundryActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// With the sheet open, back is left to the default handling so the sheet receives it
		// instead of the activity finishing outright.
		if (returnfinish) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics agent
		// pairs the start and end.
		MobclickAgent.onPageStart("OrderFromActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume so each page visit and its session time are closed.
		MobclickAgent.onPageEnd("OrderFromActivity");
		MobclickAgent.onPause(this);
	}
}
