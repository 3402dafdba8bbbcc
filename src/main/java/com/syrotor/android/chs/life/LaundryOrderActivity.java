/*
 * Order screen for one service category, where the user picks goods, an optional coupon, a service
 * time and an address, then submits and pays by balance or WeChat. For a new order the loads run
 * as a chain, each started from the previous callback: category supplier and threshold discounts,
 * then goods, then the user's coupons. The default address loads in parallel in an AsyncTask. A
 * pending order passed in as a UserOrder is shown read-only, and its goods quantities are fetched
 * by order number. jiSuan recomputes every amount whenever goods or coupon selection change, and
 * orderChanged drops the submitted order number so the next submit creates a new order.
 */
package com.syrotor.android.chs.life;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.UserOrder.QueryOrderBean;
import com.syrotor.android.chs.UserOrder.UserOrder;
import com.syrotor.android.chs.bean.AddressXBean;
import com.syrotor.android.chs.bean.FavorableBean;
import com.syrotor.android.chs.bean.LaundryBean1;
import com.syrotor.android.chs.bean.LaundryBean1.LaundryData1;
import com.syrotor.android.chs.bean.LaundryBean2;
import com.syrotor.android.chs.bean.LaundryBean2.LaundryData2;
import com.syrotor.android.chs.bean.LaundryBean3;
import com.syrotor.android.chs.bean.LaundryBean3.LaundryData3;
import com.syrotor.android.chs.bean.TempBean;
import com.syrotor.android.chs.innjiaproject.AddressActivity;
import com.syrotor.android.chs.innjiaproject.ForgetPassword;
import com.syrotor.android.chs.innjiaproject.IndentActivity;
import com.syrotor.android.chs.innjiaproject.ModificationPassword;
import com.syrotor.android.chs.net.RemoteService;
import com.syrotor.android.chs.net.RequestCallback;
import com.syrotor.android.chs.net.RequestParameter;
import com.syrotor.android.chs.servertime.servertime_intervalActivity;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.util.ToastUtil;
import com.syrotor.android.chs.utils.BaseUtils;
import com.syrotor.android.chs.view.InputPassWord;
import com.syrotor.android.chs.view.LaundryFavorableView;
import com.syrotor.android.chs.view.LaundryView;
import com.syrotor.android.chs.wxapi.Constants;
import com.syrotor.android.chs.wxapi.WXPay;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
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

/**
 * 下单：选择商品、优惠券、服务时间与地址，提交订单并支付（余额或微信）。
 * 新订单收到 "CategoryID"、"CategoryName" 与 "bean"（LaundryBean2，可为null）；
 * 待付款的订单收到 "UserOrderBundle" = {"UserOrder": UserOrder, "id": 0或1}，只能付款，不能修改。
 */
public class LaundryOrderActivity extends AnimationActivity implements View.OnClickListener,
		LaundryView.OnLaundryInterface, LaundryFavorableView.OnSelectedChanged {

	/**
	 * Request codes for the time and address pickers. onActivityResult also checks each picker's
	 * result code: 1 for time, 2 or 3 for address.
	 */
	private static final int REQUEST_TIME = 1;
	private static final int REQUEST_ADDRESS = 2;
	/**
	 * Payment methods held in payType; PAY_YUE pays from the account balance.
	 */
	private static final int PAY_YUE = 0;
	private static final int PAY_WEIXIN = 1;

	private TextView textViewTitle, textViewTime, textViewContact, textViewAddress, textViewNoCoupon;
	private TextView textViewSum, textViewCategory, textViewCoupon, textViewFee, textViewPay;
	private ImageView imageViewYue, imageViewWeixin;
	private EditText editTextRemark;
	private LinearLayout linearLayoutGoods, linearLayoutCoupons;
	private RelativeLayout relativeLayout_pw, relativeLayoutBack_pw;
	private InputPassWord inputPassWord;
	private LaundryView laundryView;
	private LaundryFavorableView favorableView;
	/**
	 * Callback of the latest RemoteService request; each request method replaces it before
	 * invoking.
	 */
	private RequestCallback callback;
	/**
	 * Kept so that onDestroy can cancel the address lookup.
	 */
	private AsyncTask<Void, Void, Message> asyncTaskAddress;

	private String categoryID;
	private String categoryName;
	/** 供应商与服务费 */
	private LaundryData2 laundryData2;
	/** 分类的满减（系统券） */
	private List<LaundryData2> manJianList = new ArrayList<LaundryData2>();
	/**
	 * Holds both threshold discounts (system entries) and personal coupons. The coupon view edits
	 * the selection flags on these beans, and jiSuan reads them back.
	 */
	private List<FavorableBean> favorableList = new ArrayList<FavorableBean>();
	/** 待付款的订单（为null时是新订单） */
	private UserOrder userOrder;
	/**
	 * True for a pending order. It blocks editing and makes loadGoods continue with loadBody
	 * instead of loadCoupons.
	 */
	private boolean isSecond = false;

	/**
	 * All amounts are in yuan and rounded to cents: amountSum is the goods total, amtCategory the
	 * chosen threshold discount, catCoupSum that discount's threshold, amtCoupon the coupon
	 * deduction, and amtPay the amount due.
	 */
	private double amountSum, amtCategory, catCoupSum, amtCoupon, serviceFee, amtPay;
	/**
	 * fuWuShiJian is the reservation time ID returned by the time picker; while it is null,
	 * submission is refused.
	 */
	private String fuWuShiJian, serviceDate;
	private String contactName, contactPhone, address;
	/**
	 * Starts on balance; onCreate also calls setPayType(PAY_YUE) so the icons match.
	 */
	private int payType = PAY_YUE;
	/** 已提交的订单号；订单内容再有改动时清空，重新提交 */
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_laundry_order);
		// Views are bound first because showOrder and every loader write into them.
		initView();
		Bundle orderBundle = getIntent().getBundleExtra("UserOrderBundle");
		if (orderBundle != null) {
			userOrder = (UserOrder) orderBundle.getSerializable("UserOrder");
		}
		// A pending order skips the address lookup and the coupon list; its amounts come from the
		// order itself.
		if (userOrder != null) {
			isSecond = true;
			categoryID = String.valueOf(userOrder.getCategoryID());
			categoryName = userOrder.getCategoryName();
			showOrder();
			loadGoods();
		} else {
			// A new order requires the intent to carry extras with CategoryID and CategoryName.
			Bundle bundle = getIntent().getExtras();
			categoryID = bundle.getString("CategoryID");
			categoryName = bundle.getString("CategoryName");
			LaundryBean2 bean = (LaundryBean2) bundle.getSerializable("bean");
			// With no bean passed in, the category is fetched first and that callback starts
			// loadGoods. This keeps manJianList complete before loadCoupons turns it into entries.
			if (bean == null) {
				loadCategory();
			} else {
				setCategory(bean);
				loadGoods();
			}
			loadAddress();
			// Shows zero amounts until the goods arrive.
			jiSuan();
		}
		textViewTitle.setText(categoryName);
		setPayType(PAY_YUE);
	}

	private void initView() {
		textViewTitle = (TextView) findViewById(R.id.laundry_order_title);
		textViewTime = (TextView) findViewById(R.id.laundry_time);
		textViewContact = (TextView) findViewById(R.id.laundry_contact);
		textViewAddress = (TextView) findViewById(R.id.laundry_address);
		textViewNoCoupon = (TextView) findViewById(R.id.laundry_no_coupon);
		textViewSum = (TextView) findViewById(R.id.laundry_amount_sum);
		textViewCategory = (TextView) findViewById(R.id.laundry_amount_category);
		textViewCoupon = (TextView) findViewById(R.id.laundry_amount_coupon);
		textViewFee = (TextView) findViewById(R.id.laundry_amount_fee);
		textViewPay = (TextView) findViewById(R.id.laundry_amount_pay);
		imageViewYue = (ImageView) findViewById(R.id.laundry_pay_balance_img);
		imageViewWeixin = (ImageView) findViewById(R.id.laundry_pay_weixin_img);
		editTextRemark = (EditText) findViewById(R.id.laundry_remark);
		linearLayoutGoods = (LinearLayout) findViewById(R.id.laundry_goods);
		linearLayoutCoupons = (LinearLayout) findViewById(R.id.laundry_coupons);
		findViewById(R.id.laundry_order_back).setOnClickListener(this);
		findViewById(R.id.laundry_time_row).setOnClickListener(this);
		findViewById(R.id.laundry_address_row).setOnClickListener(this);
		findViewById(R.id.laundry_pay_balance).setOnClickListener(this);
		findViewById(R.id.laundry_pay_weixin).setOnClickListener(this);
		findViewById(R.id.laundry_submit).setOnClickListener(this);

		relativeLayout_pw = (RelativeLayout) findViewById(R.id.relativeLayout_pw);
		relativeLayoutBack_pw = (RelativeLayout) findViewById(R.id.relativeLayoutBack_pw);
		inputPassWord = (InputPassWord) findViewById(R.id.inputPassWord);
		inputPassWord.setOnInputPWListener(new InputPassWord.OnInputPWListener() {
			@Override
			public void onInputOver(String password) {
				// The typed password is compared with the locally stored pay password; only a
				// match goes on to update, which settles the order.
				if (password.equals(HSGlobal.getInstance().getPayPaswd())) {
					update();
				} else {
					inputPassWord.clearUI();
					ToastUtil.getInstance(LaundryOrderActivity.this).showToast("密码错误,请重新输入密码");
				}
			}

			@Override
			public void onForget() {
				startActivity(new Intent(LaundryOrderActivity.this, ForgetPassword.class));
			}

			@Override
			public void onClosed() {
				closePassWord();
			}
		});
	}

	/** 待付款订单：显示它的时间、地址与金额 */
	private void showOrder() {
		// Keeping the existing order number makes submit go straight to pay instead of creating a
		// new order.
		orderNo = userOrder.getOrderNo();
		fuWuShiJian = String.valueOf(userOrder.getTimeReservationID());
		serviceDate = userOrder.getDateReservation();
		String time = userOrder.getTimeStart();
		// An end time that is null or the text "NULL" leaves only the start time shown.
		if (userOrder.getTimeEnd() != null && !"NULL".equals(userOrder.getTimeEnd())) {
			time = time + "-" + userOrder.getTimeEnd();
		}
		textViewTime.setText(serviceDate + " " + time);
		contactName = userOrder.getSerContact();
		contactPhone = userOrder.getSerCustomer();
		address = userOrder.getSerAddress();
		showAddress();
		editTextRemark.setEnabled(false);

		amountSum = userOrder.getAmountSum();
		amtCoupon = userOrder.getAmtCoupon();
		// The fee applies only below the free-fee threshold. For example, with a threshold of 50
		// and a fee of 5, a sum of 30 pays 5 and a sum of 60 pays 0.
		serviceFee = amountSum >= userOrder.getNoServiceFee() ? 0 : userOrder.getServiceFee();
		amtPay = userOrder.getAmtPay();
		// The threshold discount is taken as the remaining gap. For example, sum 60 minus coupon 5
		// plus fee 0 minus paid 45 gives 10; the result is rounded and never negative.
		amtCategory = Math.max(0, round(amountSum - amtCoupon + serviceFee - amtPay));
		// A used coupon is added as one enabled, preselected entry so the read-only coupon view
		// shows it.
		if (amtCoupon > 0) {
			FavorableBean bean = new FavorableBean();
			bean.setMessage("优惠券减" + amtCoupon + "元");
			bean.setMin(amtCoupon);
			bean.setEnable(true);
			bean.setXuanZhong(1);
			favorableList.add(bean);
		}
		showCoupons();
		showAmounts();
	}

	/**
	 * Identity fields for GET query strings; callers append their own parameters to the returned
	 * list.
	 */
	private List<NameValuePair> getQueryParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal.getInstance().getUserID())));
		params.add(new BasicNameValuePair("deviceToken", HSGlobal.getInstance().getToken()));
		params.add(new BasicNameValuePair("appVersion", HSGlobal.getInstance().getAppVersion()));
		params.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal.getInstance().getLogin_flae())));
		return params;
	}

	/**
	 * The same identity fields in RemoteService's parameter form.
	 */
	private List<RequestParameter> getRequestParameters() {
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
		return parameters;
	}

	/** 分类的供应商、服务费与满减（LaundryActivity没有带来时） */
	private void loadCategory() {
		List<NameValuePair> params = getQueryParams();
		params.add(new BasicNameValuePair("CategoryID", categoryID));
		sendGet(params, new OnJieGuoListener() {
			@Override
			public void onJieGuo(Message msg) {
				// A failed request or an unparsable reply leaves the category unset, so no service
				// fee or threshold discount applies; goods still load afterwards.
				if (msg.what != -1) {
					try {
						setCategory(JSON.parseObject(dealNull(msg.obj.toString()), LaundryBean2.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				loadGoods();
			}
		}, 0, "/SyroTorServer/QuerySysCatcoupon");
	}

	/**
	 * The first data entry supplies the supplier and the fee rules. Every entry with a positive
	 * FullAmt, the first included, becomes a threshold discount, and a second call appends to
	 * manJianList without replacing the supplier.
	 */
	private void setCategory(LaundryBean2 bean) {
		if (bean.getData() == null) {
			return;
		}
		for (LaundryData2 data : bean.getData()) {
			if (laundryData2 == null) {
				laundryData2 = data;
			}
			if (data.getFullAmt() > 0) {
				manJianList.add(data);
			}
		}
	}

	/** 分类的商品 */
	private void loadGoods() {
		List<NameValuePair> params = getQueryParams();
		params.add(new BasicNameValuePair("CategoryID", categoryID));
		sendGet(params, new OnJieGuoListener() {
			@Override
			public void onJieGuo(Message msg) {
				// A what value of -1 marks a failed request, with the error text in obj.
				if (msg.what == -1) {
					showAlertDialog(msg.obj.toString());
					return;
				}
				LaundryBean1 bean;
				try {
					bean = JSON.parseObject(dealNull(msg.obj.toString()), LaundryBean1.class);
				} catch (Exception e) {
					e.printStackTrace();
					showAlertDialog("加载数据出错!");
					return;
				}
				if (!bean.isSuccessful() || bean.getData() == null) {
					showAlertDialog(bean.getErrMessage());
					return;
				}
				// LaundryView is created only once goods arrive, so until then laundryView is null
				// and jiSuan counts the sum as zero.
				laundryView = new LaundryView(LaundryOrderActivity.this, bean.getData(), isSecond);
				laundryView.setOnLaundryInterface(LaundryOrderActivity.this);
				linearLayoutGoods.addView(laundryView);
				laundryView.setJiaZaiShuJuOver();
				// A pending order fetches its saved quantities; a new order goes on to build the
				// coupon list.
				if (isSecond) {
					loadBody();
				} else {
					loadCoupons();
				}
			}
		}, 0, "/SyroTorServer/QueryGoods");
	}

	/** 待付款订单的商品与数量 */
	private void loadBody() {
		callback = new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				try {
					// refresh fills the goods view with the order's saved lines; if parsing fails,
					// the quantities stay as loaded.
					laundryView.refresh(JSON.parseArray(content, QueryOrderBean.class));
				} catch (Exception e) {
					e.printStackTrace();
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
		List<RequestParameter> parameters = getRequestParameters();
		// orderNo was set from the pending order in showOrder.
		parameters.add(new RequestParameter("OrderNo", orderNo, RequestParameter.STRINGTYPE));
		RemoteService.getInstance().invoke(this, "userOrderBody", parameters, callback, true, true, "");
	}

	/** 我的优惠券：未使用、未过期的可以选用 */
	private void loadCoupons() {
		sendGet(getQueryParams(), new OnJieGuoListener() {
			@Override
			public void onJieGuo(Message msg) {
				// Threshold discounts are added before the reply is checked, so they stay usable
				// even when the coupon request fails.
				for (LaundryData2 data : manJianList) {
					FavorableBean bean = new FavorableBean();
					bean.setSystem(true);
					// The amounts are cast to int for the label, so a threshold of 30.5 shows as
					// 30.
					bean.setMessage("满" + (int) data.getFullAmt() + "减" + (int) data.getCouponAmt());
					bean.setMax(data.getFullAmt());
					bean.setMin(data.getCouponAmt());
					favorableList.add(bean);
				}
				if (msg.what != -1) {
					try {
						LaundryBean3 bean3 = JSON.parseObject(dealNull(msg.obj.toString()), LaundryBean3.class);
						if (bean3.isSuccessful() && bean3.getData() != null) {
							for (LaundryData3 data : bean3.getData()) {
								// Only coupons flagged as neither used nor expired are offered.
								if (data.getFlgUsed() == 0 && data.getFlgOverTime() == 0) {
									FavorableBean bean = new FavorableBean();
									bean.setCouponID(data.getCouponID());
									bean.setQid(data.getQid());
									bean.setMessage(data.getCouponName() + "（满" + data.getCouponFitAmt() + "减" + data.getCouponAmount() + "）");
									// For both kinds of entry, Max holds the threshold and Min
									// holds the deduction.
									bean.setMax(data.getCouponFitAmt());
									bean.setMin(data.getCouponAmount());
									favorableList.add(bean);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				showCoupons();
				jiSuan();
			}
		}, 0, "/SyroTorServer/QueryMyCoupon");
	}

	/**
	 * Replaces any earlier coupon view with a new one built from favorableList, and shows the
	 * empty-state text when the list has no entries.
	 */
	private void showCoupons() {
		favorableView = new LaundryFavorableView(this, favorableList, isSecond);
		favorableView.setOnSelectedChanged(this);
		linearLayoutCoupons.removeAllViews();
		linearLayoutCoupons.addView(favorableView);
		favorableView.setJiaZaiShuJuOver();
		textViewNoCoupon.setVisibility(favorableList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/** 默认地址 */
	private void loadAddress() {
		asyncTaskAddress = new AsyncTask<Void, Void, Message>() {
			@Override
			protected Message doInBackground(Void... voids) {
				Message message = new Message();
				List<NameValuePair> params = getQueryParams();
				// Asks for the first page of at most 20 contacts.
				params.add(new BasicNameValuePair("offset", "1"));
				params.add(new BasicNameValuePair("limit", "20"));
				String url = "http://wx.example/api/LifeServer/QueryCustomerContact?" + URLEncodedUtils.format(params, "UTF-8");
				try {
					// Runs on a background thread; a non-200 status or any exception becomes what
					// = -1.
					HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(url));
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						message.what = 1;
						message.obj = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					} else {
						message.what = -1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = -1;
				}
				return message;
			}

			@Override
			protected void onPostExecute(Message message) {
				// If the user picked an address before this reply arrives, the default does not
				// overwrite the choice.
				if (isCancelled() || message.what == -1 || address != null) {
					return;
				}
				try {
					AddressXBean bean = JSON.parseObject(dealNull(message.obj.toString()), AddressXBean.class);
					if (bean.getIsSuccessful()) {
						setDefaultAddress(bean.getData());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		asyncTaskAddress.execute();
	}

	/**
	 * The contact is cleared first, so a list with no default entry leaves no address. If several
	 * entries are flagged default, the last one wins.
	 */
	private void setDefaultAddress(List<AddressXBean.AddressBean> list) {
		contactName = null;
		contactPhone = null;
		address = null;
		if (list != null) {
			for (AddressXBean.AddressBean bean : list) {
				if (bean.getFlgDefault() == 1) {
					contactName = bean.getContactName();
					contactPhone = bean.getContactPhone();
					address = bean.getFulladdress();
				}
			}
		}
		showAddress();
	}

	private void showAddress() {
		// An empty address shows the choose-address prompt, which matches the submit check in
		// onClick.
		if (TextUtils.isEmpty(address)) {
			textViewContact.setText("");
			textViewAddress.setText(R.string.placing_choose_address);
		} else {
			textViewContact.setText(contactName + "  " + contactPhone);
			textViewAddress.setText(address);
		}
	}

	@Override
	public void onLaundry(List<LaundryData1> list, boolean isFromRefresh) {
		// Called by LaundryView when quantities change. Pending orders ignore the call because
		// their amounts come from the order.
		if (isSecond) {
			return;
		}
		orderChanged();
		jiSuan();
	}

	@Override
	public void onSelectedChanged(int position, List<FavorableBean> list) {
		// The view hands back the list with the user's choice, and it replaces favorableList
		// before the recalculation.
		favorableList = list;
		orderChanged();
		jiSuan();
	}

	/** 订单内容改了：已提交的订单不再对应，付款时重新提交 */
	private void orderChanged() {
		// Pending orders keep their number because they cannot be edited.
		if (!isSecond) {
			orderNo = null;
		}
	}

	/** 计算金额：商品金额、满减（取能用的最大一档）、选中的优惠券、未满免服务费金额时的服务费 */
	private void jiSuan() {
		amountSum = 0;
		if (laundryView != null) {
			for (LaundryData1 data : laundryView.getList()) {
				// Line total is quantity times unit price.
				amountSum += data.getCurrentNumber() * data.getPrice();
			}
		}
		amountSum = round(amountSum);
		amtCategory = 0;
		catCoupSum = 0;
		amtCoupon = 0;
		FavorableBean manJian = null;
		// Example of the enable rule below: at a sum of exactly 50, a system entry with threshold
		// 50 stays disabled while a coupon with threshold 50 is enabled. At a sum of 0, nothing is
		// enabled.
		for (FavorableBean bean : favorableList) {
			// 满减超过门槛才减（与订单详情一致），优惠券达到门槛即可用
			bean.setEnable((bean.isSystem() ? amountSum > bean.getMax() : amountSum >= bean.getMax()) && amountSum > 0);
			// System entries are never user choices. All of them are cleared here, and only the
			// enabled one with the largest deduction is reselected below. For example, 50/5 and
			// 100/15 at a sum of 120 selects 15.
			if (bean.isSystem()) {
				bean.setXuanZhong(0);
				if (bean.isEnable() && (manJian == null || bean.getMin() > manJian.getMin())) {
					manJian = bean;
				}
			} else if (bean.getXuanZhong() == 1) {
				// A selected coupon that no longer qualifies is unselected, so shrinking the order
				// drops it. If several are selected, the last enabled one sets amtCoupon.
				if (bean.isEnable()) {
					amtCoupon = bean.getMin();
				} else {
					bean.setXuanZhong(0);
				}
			}
		}
		if (manJian != null) {
			manJian.setXuanZhong(1);
			amtCategory = manJian.getMin();
			catCoupSum = manJian.getMax();
		}
		// Pushes the adjusted flags back into the coupon view.
		if (favorableView != null && favorableList.size() > 0) {
			favorableView.setXuanZhong(favorableList);
		}
		serviceFee = 0;
		// The fee is charged only for a nonzero sum below the free-fee threshold; without category
		// data, no fee applies.
		if (laundryData2 != null && amountSum > 0 && amountSum < laundryData2.getNoServiceFee()) {
			serviceFee = laundryData2.getServiceFee();
		}
		// Discounts cannot take the goods below zero, but the fee is added after that clamp. For
		// example, sum 20, discount 15, coupon 10 and fee 5 give max(0, -5) + 5 = 5.
		amtPay = round(Math.max(0, amountSum - amtCategory - amtCoupon) + serviceFee);
		showAmounts();
	}

	private void showAmounts() {
		textViewSum.setText("￥" + amountSum);
		textViewCategory.setText("-￥" + amtCategory);
		textViewCoupon.setText("-￥" + amtCoupon);
		textViewFee.setText("￥" + serviceFee);
		textViewPay.setText("实付：￥" + amtPay);
	}

	/**
	 * Rounds to cents: 19.999 becomes 1999.9, rounds to 2000, and gives 20.0.
	 */
	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/**
	 * Returns the first personal coupon that is both selected and enabled, or null; system entries
	 * are never returned.
	 */
	private FavorableBean getSelectedCoupon() {
		for (FavorableBean bean : favorableList) {
			if (!bean.isSystem() && bean.getXuanZhong() == 1 && bean.isEnable()) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * Stores the method and swaps the selected and unselected icons on the two rows.
	 */
	private void setPayType(int type) {
		payType = type;
		imageViewYue.setBackgroundResource(type == PAY_YUE ? R.mipmap.selected : R.mipmap.unselected);
		imageViewWeixin.setBackgroundResource(type == PAY_WEIXIN ? R.mipmap.selected : R.mipmap.unselected);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.laundry_order_back:
				finish();
				break;
			case R.id.laundry_time_row:
				if (isSecond) {
					ToastUtil.getInstance(this).showToast("待付款的订单不能够修改");
				} else {
					Intent intent = new Intent(this, servertime_intervalActivity.class);
					intent.putExtra("CategoryID", categoryID);
					startActivityForResult(intent, REQUEST_TIME);
				}
				break;
			case R.id.laundry_address_row:
				if (isSecond) {
					ToastUtil.getInstance(this).showToast("待付款的订单不能够修改");
				} else {
					Intent intent = new Intent(this, AddressActivity.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, REQUEST_ADDRESS);
				}
				break;
			case R.id.laundry_pay_balance:
				setPayType(PAY_YUE);
				break;
			case R.id.laundry_pay_weixin:
				setPayType(PAY_WEIXIN);
				break;
			case R.id.laundry_submit:
				// Once an order number exists, submit goes straight to payment. The checks below
				// run only before the first submission or after a change has cleared the number.
				if (orderNo != null) {
					pay();
				} else if (amountSum <= 0) {
					ToastUtil.getInstance(this).showToast("请选择商品");
				} else if (fuWuShiJian == null) {
					ToastUtil.getInstance(this).showToast("请选择服务时间");
				} else if (TextUtils.isEmpty(address)) {
					ToastUtil.getInstance(this).showToast("请选择服务地址");
				} else {
					submitOrder();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no data and changes nothing.
		if (data == null || data.getExtras() == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		// The time picker returns the reservation ID, the date and the display range.
		if (requestCode == REQUEST_TIME && resultCode == 1) {
			fuWuShiJian = bundle.getString("fuWuShiJian");
			serviceDate = bundle.getString("message2");
			textViewTime.setText(serviceDate + " " + bundle.getString("message1"));
			orderChanged();
		} else if (requestCode == REQUEST_ADDRESS && resultCode == 2) {
			contactName = bundle.getString("name");
			contactPhone = bundle.getString("phone");
			address = bundle.getString("address");
			showAddress();
			orderChanged();
		} else if (requestCode == REQUEST_ADDRESS && resultCode == 3) {
			// 地址簿改过：选中的地址被删了，改用默认地址
			TempBean tempBean = (TempBean) bundle.getSerializable("bean");
			// resultCode 3 carries the whole address book. The current address is kept if any
			// entry's full address equals it; otherwise the default from that list is used.
			boolean found = false;
			if (tempBean != null && tempBean.getList() != null) {
				for (AddressXBean.AddressBean bean : tempBean.getList()) {
					if (bean.getFulladdress() != null && bean.getFulladdress().equals(address)) {
						found = true;
					}
				}
				if (!found) {
					setDefaultAddress(tempBean.getList());
					orderChanged();
				}
			}
		}
	}

	/** 提交订单（待付款），成功后付款 */
	private void submitOrder() {
		try {
			JSONObject orderHead = new JSONObject();
			orderHead.put("CategoryID", categoryID);
			orderHead.put("CategoryName", categoryName);
			// Supplier fields are left out when the category never loaded.
			if (laundryData2 != null) {
				orderHead.put("SupplyId", laundryData2.getSupplyID());
				orderHead.put("SupplyName", laundryData2.getSupplyName());
				orderHead.put("noServiceFee", laundryData2.getNoServiceFee());
			}
			orderHead.put("ServiceFee", serviceFee);
			orderHead.put("TimeReservationID", fuWuShiJian);
			orderHead.put("Days", serviceDate);
			orderHead.put("SerContact", contactName);
			orderHead.put("SerCustomer", contactPhone);
			orderHead.put("SerAddress", address);
			orderHead.put("ReMark", editTextRemark.getText().toString().trim());
			orderHead.put("AmountSum", amountSum);
			orderHead.put("AmtCategory", amtCategory);
			orderHead.put("CatCoupSum", catCoupSum);
			// CouponID and Qid are sent only when an enabled coupon is selected.
			FavorableBean coupon = getSelectedCoupon();
			if (coupon != null) {
				orderHead.put("CouponID", coupon.getCouponID());
				orderHead.put("Qid", coupon.getQid());
			}
			orderHead.put("AmtCoupon", amtCoupon);
			orderHead.put("AmtPay", amtPay);
			JSONArray orderBody = new JSONArray();
			// Only lines with a positive quantity are sent. laundryView is set here because submit
			// requires amountSum > 0, which needs loaded goods.
			for (LaundryData1 data : laundryView.getList()) {
				if (data.getCurrentNumber() > 0) {
					JSONObject line = new JSONObject();
					line.put("GoodsID", data.getGoodsID());
					line.put("GoodsName", data.getGoodsName());
					line.put("NumberGoods", data.getCurrentNumber());
					line.put("Price", data.getPrice());
					orderBody.put(line);
				}
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userID", HSGlobal.getInstance().getUserID() + "");
			jsonObject.put("deviceToken", HSGlobal.getInstance().getToken());
			jsonObject.put("appVersion", HSGlobal.getInstance().getAppVersion());
			jsonObject.put("isLogin", HSGlobal.getInstance().getLogin_flae() + "");
			jsonObject.put("Orderhead", orderHead);
			jsonObject.put("Orderbody", orderBody);
			showSimpleProgress();
			sendJsonPost(jsonObject, new OnJieGuoListener() {
				@Override
				public void onJieGuo(Message message) {
					hideSimpleProgress();
					if (message.what == -1) {
						showAlertDialog(message.obj.toString());
						return;
					}
					try {
						JSONObject result = new JSONObject(message.obj.toString());
						if (!result.getBoolean("isSuccessful")) {
							showAlertDialog(result.getString("errMessage"));
							return;
						}
						JSONObject head = result.getJSONArray("data").getJSONObject(0);
						// The server's OrderNo and AmtPay replace the local values, so payment
						// charges the amount the server computed.
						orderNo = head.getString("OrderNo");
						amtPay = head.getDouble("AmtPay");
						showAmounts();
						pay();
					} catch (Exception e) {
						e.printStackTrace();
						showAlertDialog("提交订单出错!");
					}
				}
			}, 1, "/SyroTorServer/InsertOrder");
		} catch (Exception e) {
			// If building the JSON fails, the error is only logged and no request is sent.
			e.printStackTrace();
		}
	}

	/**
	 * Uses whichever method is selected at the moment submit is pressed.
	 */
	private void pay() {
		if (payType == PAY_WEIXIN) {
			payweixin();
		} else {
			payyue(amtPay);
		}
	}

	/** 余额支付：先查余额，再输入支付密码 */
	private void payyue(double money) {
		callback = new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				// The checkMoney reply "没钱" means the balance is too low.
				if (content.equals("没钱")) {
					new SweetAlertDialog(LaundryOrderActivity.this, SweetAlertDialog.NORMAL_TYPE)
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
					// A pay password that is empty or the text "null" counts as unset; the dialog
					// opens the password page with password_int 3.
					if (TextUtils.isEmpty(password) || password.equals("null")) {
						new SweetAlertDialog(LaundryOrderActivity.this, SweetAlertDialog.NORMAL_TYPE)
								.setTitleText("您还没有设置支付密码")
								.setConfirmText("去设置")
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismissWithAnimation();
										Intent intent = new Intent(LaundryOrderActivity.this, ModificationPassword.class);
										Bundle bundle = new Bundle();
										bundle.putInt("password_int", 3);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								}).setCancelText("取消")
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismissWithAnimation();
									}
								}).show();
					} else {
						// The password panel slides up showing amtPay, and InputPassWord's
						// onInputOver continues the flow.
						inputPassWord.clearUI();
						inputPassWord.setJinE("" + amtPay);
						translateUp(relativeLayout_pw, relativeLayoutBack_pw);
					}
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
		List<RequestParameter> parameters = getRequestParameters();
		// The balance check is made against the amount due.
		parameters.add(new RequestParameter("checkMoney", String.valueOf(money), RequestParameter.STRINGTYPE));
		RemoteService.getInstance().invoke(this, "checkMoney", parameters, callback, true, true, "");
	}

	/** 密码正确：用余额付款，然后看待服务的订单 */
	private void update() {
		callback = new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				// On success, opens the order list with id 3 and closes this screen.
				closePassWord();
				Intent intent = new Intent(LaundryOrderActivity.this, IndentActivity.class);
				intent.putExtra("id", 3);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFail(String errorMessage) {
				closePassWord();
				showSimpleWarnDialog(errorMessage);
			}

			@Override
			public void onCookieExpired() {
			}
		};
		List<RequestParameter> parameters = getRequestParameters();
		JSONObject orderHead = new JSONObject();
		try {
			orderHead.put("OrderNo", orderNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		FavorableBean coupon = getSelectedCoupon();
		parameters.add(new RequestParameter("Orderhead", orderHead.toString(), RequestParameter.JSONOBJECT));
		// Qid is sent as empty text when no coupon is selected.
		parameters.add(new RequestParameter("Qid", coupon == null ? "" : String.valueOf(coupon.getQid()), RequestParameter.STRINGTYPE));
		RemoteService.getInstance().invoke(this, "updateorderwithpaymoney", parameters, callback, true, true, "");
	}

	/** 微信支付：统一下单后调起微信；微信没有付款时订单仍待付款 */
	private void payweixin() {
		showSimpleProgress();
		callback = new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				hideSimpleProgress();
				boolean sent = false;
				try {
					// WXPay.send receives the server's reply. A false return or an exception shows
					// the warning, and the order stays pending.
					sent = WXPay.send(LaundryOrderActivity.this, new JSONObject(content));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!sent) {
					showSimpleWarnDialog("未能调起微信支付，订单尚未支付，可在“我的订单”中继续付款");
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
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// Converts yuan to cents, for example 45.5 becomes 4550.
		String totalFee = String.valueOf(Math.round(amtPay * 100));//单位：分
		parameters.add(new RequestParameter("total_fee", totalFee, RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("body", BaseUtils.UrlEncodeUnicode(categoryName), RequestParameter.STRINGTYPE));
		// attach repeats the cent amount and the user ID as semicolon-separated key=value pairs.
		parameters.add(new RequestParameter("attach", "total_fee=" + totalFee + ";customerId=" + HSGlobal.getInstance().getUserID() + ";typepay=0;payItem=payOrder;", RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("trade_type", "0", RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("appid", Constants.APPID, RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("orderno", orderNo, RequestParameter.STRINGTYPE));
		// The identity parameters are appended after the payment fields.
		parameters.addAll(getRequestParameters());
		RemoteService.getInstance().invoke(this, "weixinApi", parameters, callback, true, true, "");
	}

	private void closePassWord() {
		inputPassWord.clearUI();
		// Slides down only while visible, so calling it again does nothing extra.
		if (relativeLayout_pw.getVisibility() == View.VISIBLE) {
			translateDown(relativeLayout_pw, relativeLayoutBack_pw);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the password panel is open, Back closes it instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && relativeLayout_pw.getVisibility() == View.VISIBLE) {
			closePassWord();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking for the analytics library, paired with the calls in onPause.
		MobclickAgent.onPageStart("LaundryOrderActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LaundryOrderActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (asyncTaskAddress != null) {
			// Cancelling makes onPostExecute return early through its isCancelled check, so no
			// view is touched after the screen is destroyed.
			asyncTaskAddress.cancel(true);
			asyncTaskAddress = null;
		}
	}
}
