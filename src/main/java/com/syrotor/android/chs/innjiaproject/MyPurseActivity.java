/*
 * Wallet screen. On creation it requests the balance through RemoteService and the recharge
 * options through sendGet, and shows the options in a grid. Tapping a grid cell records its
 * position in selected. The recharge row then checks that WeChat is installed, asks the server's
 * weixinApi method for payment parameters with the amount in fen, and passes the reply to
 * WXPay.send. The other rows open the consumption details, change-password and forgot-password
 * screens.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.adapter.ChongZhiGridViewAdapt;
import com.syrotor.android.chs.net.RemoteService;
import com.syrotor.android.chs.net.RequestCallback;
import com.syrotor.android.chs.net.RequestParameter;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.wxapi.Constants;
import com.syrotor.android.chs.wxapi.WXPay;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的钱包：余额、充值金额（微信支付）、消费明细、支付密码
 */
public class MyPurseActivity extends AnimationActivity implements View.OnClickListener
{
	private RelativeLayout return_top, chongzhi_relative, mingxi_relative, xiugai_relative, wangji_relative;
	private TextView yue_text;
	private GridView chongzhi_gridview;
	private ChongZhiGridViewAdapt chongZhiAdapt;
	/**
	 * Each map holds the server's RechargeAmt, AddAmt and firstrecharge strings. The adapter is
	 * built on this list and is notified after the list is refilled.
	 */
	private List<HashMap<String, String>> chongzhi_list = new ArrayList<HashMap<String, String>>();
	// 选中的充值金额，-1为未选
	private int selected = -1;
	/**
	 * Reassigned by each RemoteService request, so it holds the most recent request's handler.
	 */
	private RequestCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypurse_layout);
		inits();
		getbalance();
		getRecharge();
	}

	private void inits()
	{
		return_top = (RelativeLayout) findViewById(R.id.return_top);
		chongzhi_relative = (RelativeLayout) findViewById(R.id.chongzhi_relative);
		mingxi_relative = (RelativeLayout) findViewById(R.id.mingxi_relative);
		xiugai_relative = (RelativeLayout) findViewById(R.id.xiugai_relative);
		wangji_relative = (RelativeLayout) findViewById(R.id.wangji_relative);
		yue_text = (TextView) findViewById(R.id.yue_text);
		chongzhi_gridview = (GridView) findViewById(R.id.chongzhi_gridview);
		return_top.setOnClickListener(this);
		chongzhi_relative.setOnClickListener(this);
		mingxi_relative.setOnClickListener(this);
		xiugai_relative.setOnClickListener(this);
		wangji_relative.setOnClickListener(this);

		chongZhiAdapt = new ChongZhiGridViewAdapt(chongzhi_list, this);
		chongzhi_gridview.setAdapter(chongZhiAdapt);
		chongzhi_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// selected indexes chongzhi_list, and the adapter highlights the same position.
				selected = position;
				chongZhiAdapt.setSeclection(position);
				chongZhiAdapt.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.return_top:
				finish();
				break;

			case R.id.chongzhi_relative:
				recharge();
				break;

			case R.id.mingxi_relative:
				//消费明细
				startActivity(new Intent(this, ConSumer_Details.class));
				break;

			case R.id.xiugai_relative:
				//修改支付密码
				Intent intent = new Intent(this, ModificationPassword.class);
				Bundle bundle = new Bundle();
				bundle.putInt("password_int", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				break;

			case R.id.wangji_relative:
				//忘记支付密码
				startActivity(new Intent(this, ForgetPassword.class));
				break;

			default:
				break;
		}
	}

	//获取余额
	private void getbalance()
	{
		callback = new RequestCallback()
		{
			@Override
			public void onSuccess(String result, String totalNum)
			{
				try {
					// The reply holds a Table array. Each row overwrites the text, so the last
					// row's totalmoney is shown; an empty array leaves the text unchanged.
					JSONArray array = new JSONObject(result).getJSONArray("Table");
					for (int i = 0; i < array.length(); i++)
					{
						yue_text.setText(array.getJSONObject(i).getString("totalmoney"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String errorMessage)
			{
				// A failure shows the server's message. onCookieExpired does nothing.
				showSimpleWarnDialog(errorMessage);
			}

			@Override
			public void onCookieExpired()
			{
			}
		};
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("userID", Integer.toString(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
		RemoteService.getInstance().invoke(this, "GetTotalMoney", parameters, callback, true, true, "");
	}

	//获取充值金额
	private void getRecharge()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal.getInstance().getUserID())));
		sendGet(params, new OnJieGuoListener() {
			@Override
			public void onJieGuo(Message message)
			{
				if (message.what == -1)
				{
					// Here a what value of -1 shows the text of message.obj itself, not a fixed
					// network message.
					showSimpleWarnDialog(message.obj.toString());
					return;
				}
				try {
					JSONObject json = new JSONObject(message.obj.toString());
					if (!json.getBoolean("isSuccessful"))
					{
						showSimpleWarnDialog(json.getString("errMessage"));
						return;
					}
					JSONArray array = json.getJSONArray("data");
					// The list is cleared only after isSuccessful, so a rejected request keeps the
					// options already shown.
					chongzhi_list.clear();
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject item = array.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("RechargeAmt", item.getString("RechargeAmt"));
						map.put("AddAmt", item.getString("AddAmt"));
						map.put("firstrecharge", item.getString("firstrecharge"));
						chongzhi_list.add(map);
					}
					chongZhiAdapt.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0, "/api/myWallet/QueryRecharge");
	}

	//充值：微信支付
	private void recharge()
	{
		// selected stays -1 until a grid cell is tapped.
		if (selected < 0)
		{
			showSimpleWarnDialog("请选择充值金额");
			return;
		}
		if (!isWXAppInstalledAndSupported())
		{
			showSimpleWarnDialog("未安装微信或微信版本过低，无法充值");
			return;
		}
		// RechargeAmt is the amount in yuan as sent by the server; it is also used in the body
		// text.
		final String amount = chongzhi_list.get(selected).get("RechargeAmt");
		showSimpleProgress();
		callback = new RequestCallback()
		{
			@Override
			public void onSuccess(String content, String totalnum)
			{
				hideSimpleProgress();
				try {
					// The reply is parsed as JSON and handed to WXPay.send. A parse error is only
					// logged, and the progress dialog has already been hidden.
					WXPay.send(MyPurseActivity.this, new JSONObject(content));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String errorMessage)
			{
				hideSimpleProgress();
				showSimpleWarnDialog(errorMessage);
			}

			@Override
			public void onCookieExpired()
			{
			}
		};
		// Converts yuan to fen for total_fee, and the cast drops any fraction: "50" gives 5000,
		// and "50.5" gives 5050.
		int fee = (int) (Double.parseDouble(amount) * 100);
		int userID = HSGlobal.getInstance().getUserID();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("total_fee", String.valueOf(fee), RequestParameter.STRINGTYPE));//单位：分
		parameters.add(new RequestParameter("body", "充值" + amount + "元", RequestParameter.STRINGTYPE));
		// With a fee of 5000 and a user of 12, attach reads
		// total_fee=5000;customerId=12;typepay=1;payItem=recharge; so the fee and the customer
		// travel with the payment.
		parameters.add(new RequestParameter("attach", "total_fee=" + fee + ";customerId=" + userID + ";typepay=1;payItem=recharge;", RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("trade_type", "0", RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("appid", Constants.APPID, RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE));
		parameters.add(new RequestParameter("userID", String.valueOf(userID), RequestParameter.STRINGTYPE));
		RemoteService.getInstance().invoke(this, "weixinApi", parameters, callback, true, true, "");
	}

	private boolean isWXAppInstalledAndSupported()
	{
		// The app is registered with Constants.APPID before the checks run. Recharge goes ahead
		// only when WeChat is installed and also supports the API.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp(Constants.APPID);
		return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("MyPurseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("MyPurseActivity");
		MobclickAgent.onPause(this);
	}
}
