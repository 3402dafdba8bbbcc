/*
 * Rent-payment entry screen. It estimates a repayment total from a typed monthly rent and a chosen
 * period count. Either main button asks the server whether the signed-in phone number already has
 * a rent application. initData fills parallel index-keyed tables of period counts and rates that
 * showPopWindow reads. getInfoFromNet posts the lookup to a thread pool, and the HTTP callback
 * stores the reply in result and messages handler. On the main thread, handler caches the JSON,
 * parses it into MemberBean and lets checkData open the next activity.
 */
package com.syrotor.android.chs.rent.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.model.db.UserDBModel;
import com.syrotor.android.chs.net.ServerSetting;
import com.syrotor.android.chs.rent.Bean.MemberBean;
import com.syrotor.android.chs.rent.utils.SharePreferencesUtil;
import com.syrotor.android.chs.rent.utils.ThreadManager;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 此类用于
 * 申请租金支付的入口
 */
public class RentApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fields marked ViewInject are assigned by ViewUtils.inject in initView, so they stay null
     * until initView runs.
     */
    @ViewInject(R.id.rl_apply_rent)
    private RelativeLayout rl_apply_rent;
    @ViewInject(R.id.rl_pay_plan)
    private RelativeLayout rl_pay_plan;
    @ViewInject(R.id.tv_apply_weeks)
    private TextView tv_apply_weeks;
    @ViewInject(R.id.tv_apply_rate)
    private TextView tv_apply_rate;
    @ViewInject(R.id.tv_apply_amount)
    private TextView tv_apply_amount;
    @ViewInject(R.id.iv_back_rl)
    private RelativeLayout iv_back_rl;
    @ViewInject(R.id.rt_apply_mouth_count)
    private EditText rt_apply_mouth_count;

    private int apply_weeks;
    private AlertDialog dialog;
    private UserDBModel userDBModel;
    private ThreadManager.ThreadPoolProxy threadPoolProxy;

    private Context mContext;
    private ProgressDialog progressDialog;
    /**
     * Message codes sent from the HTTP callbacks to handler.
     */
    private static final int CONNECT_OK = 0;
    private static final int CONNECT_ERROR = 1;
    /**
     * Written by the HTTP success callback before CONNECT_OK is sent, then read by handler and by
     * checkData as this.result.
     */
    private String result;//获取的网络数据
    private MemberBean memberBean;
    /**
     * Phone number taken from HSGlobal in initData; it is posted as the mobile parameter and used
     * as the SharedPreferences file name.
     */
    private String phoneNo;

    private List<Map<Integer, Integer>> datas_weeks = new ArrayList<Map<Integer, Integer>>(); //期数
    /**
     * Maps list position to number of periods; keys must run from 0 to size-1 because
     * showPopWindow stores each label at index key.
     */
    private Map<Integer, Integer> map = new HashMap<Integer, Integer>(); // 各期数
    /**
     * Rate per list position, parallel to map: position 1 gives 5 periods at 0.03.
     */
    List<Double> lilv = new ArrayList<>(); // 该期数对应的利率
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_rent_apply);
        // Taken before initView and initData, so the pool is ready by the time a button calls
        // getInfoFromNet.
        threadPoolProxy = ThreadManager.getInstance();
        initView();
        initData();
    }

    /**
     * Created on the main thread, so handleMessage runs there; whatever thread the HTTP callback
     * runs on, the UI work happens on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case CONNECT_OK:
                    //取消对话框
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    //将获取的数据缓存到本地
                    SharePreferencesUtil.make(mContext).setStringData("MemberBean", result);
                    processData(result);
                    break;
                case CONNECT_ERROR:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ToastUtil.getInstance(RentApplyActivity.this).showToast("联网失败");
                    break;
            }
        }
    };
    private void processData(String result) {
        Gson gson = new Gson();
        // Gson gives null for an empty reply, which leads to the failure toast below.
        memberBean = gson.fromJson(result, MemberBean.class);
        if(memberBean != null){
            checkData(memberBean);
        }else{
            ToastUtil.getInstance(mContext).showToast("联网失败");
        }
    }

    private void checkData(MemberBean memberBean) {
        String code = memberBean.code;
        // Code "1" means no earlier application, code "0" means a member record exists, and any
        // other code opens nothing.
        if(TextUtils.equals(code,"1")){
            //code = 1  还没有申请过租金支付
            SharedPreferences sp = getSharedPreferences(phoneNo, MODE_APPEND);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("memberId", "");// 先清除之前的缓存数据
            // commit writes synchronously, so the empty memberId is stored before the next screen
            // starts.
            editor.commit();
            Intent intent = new Intent(mContext,RentPersonInfoActivity.class);
            startActivity(intent);
        }else if(TextUtils.equals(code,"0")){
            SharedPreferences sp = getSharedPreferences(phoneNo, MODE_APPEND);
            SharedPreferences.Editor editor = sp.edit();

            // Saves the server's memberId in the same phone-named file, overwriting any earlier
            // value.
            editor.putString("memberId", memberBean.res.data.memberId);
            editor.commit();
            List<MemberBean.OrderInfo> orderInfos = memberBean.res.data.orderInfos;
            // A null or empty order list is handled like a first application.
            if(orderInfos == null || orderInfos.size() == 0){
                Intent intent = new Intent(mContext,RentPersonInfoActivity.class);
                startActivity(intent);
            }else{
                // Only the first order's status decides the route.
                MemberBean.OrderInfo o = orderInfos.get(0);
                // This local name shadows the field result, which is why the raw JSON is passed
                // further down as this.result.
                String result = o.orderProcessStatus;
                if(TextUtils.equals(result,"OrderCancelled")){
                    //取消
                    Intent intent = new Intent(mContext,RentCheckResultAccessActivity.class);
                    // Result "1" makes RentCheckResultAccessActivity show its failed image.
                    intent.putExtra("result", "1");
                    startActivity(intent);

                }else if(TextUtils.equals(result,"OrderWaitReview")||TextUtils.equals(result,"OrderWaitReceive")||TextUtils.equals(result,"OrderEffective")){
                    //审核中或已生效
                    Intent intent = new Intent(mContext,RentCheckResultAccessActivity.class);
                    // Result "0" makes RentCheckResultAccessActivity show the in-progress image
                    // and return to this screen on back.
                    intent.putExtra("result", "0");
                    startActivity(intent);
                }else if(TextUtils.equals(result,"OrderIsOver")){
                    //允许再次申请
                    Intent intent = new Intent(mContext,RentPersonInfoActivity.class);
                    startActivity(intent);
                }else{
                    //详情
                    Intent intent = new Intent(mContext,RentPaymentPlanActivity.class);
                    // Passes the whole raw JSON reply as a String extra, not the parsed bean.
                    intent.putExtra("memberBean", this.result);
                    startActivity(intent);
                }

            }
        }

    }



    private void initData() {
        phoneNo = HSGlobal.getInstance().getTelephone();
        /**
         * 数据组装
         */
        map.clear();
        // Maps position 0 to 2 periods, 1 to 5 and 2 to 11; the clear() first keeps a repeat call
        // from mixing in old entries.
        map.put(0,2);
        map.put(1,5);
        map.put(2,11);
        lilv.clear();
        // Rates parallel to map by position: 0.00 for 2 periods, 0.03 for 5, 0.02 for 11.
        lilv.add(0.00);
        lilv.add(0.03);
        lilv.add(0.02);

    }

    private void initView() {
        ViewUtils.inject(this);
        /**
         * 点击申请租金支付
         */
        rl_apply_rent.setOnClickListener(this);
        /**
         * 点击还租金计划
         */
        rl_pay_plan.setOnClickListener(this);
        /**
         * 点击获取期数
         */
        tv_apply_weeks.setOnClickListener(this);
        /**
         * 点击返回键
         */
        iv_back_rl.setOnClickListener(this);
        // The month count field gets this listener too, but onClick has no case for its id, so
        // taps on it do nothing.
        rt_apply_mouth_count.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch(vId){
            // 申请租金
            case R.id.rl_apply_rent:
                getInfoFromNet();
                break;
            // 还租金
            case R.id.rl_pay_plan:
                getInfoFromNet();
                break;
            case R.id.tv_apply_weeks:
                String count = rt_apply_mouth_count.getText().toString();
                // Empty input stops here with a toast; otherwise the text is expected to parse as
                // a decimal number.
                if(TextUtils.isEmpty(count)){
                    ToastUtil.getInstance(RentApplyActivity.this).showToast("请先输入月租金金额");
                    return;
                }
                double yuejuzin = Double.parseDouble(count);
                // Passes the periods table and the rent along, so the popup can fill in the rate
                // and total once a row is chosen.
                showPopWindow(this,tv_apply_weeks,map,yuejuzin);
                break;
            //点击回退键
            case R.id.iv_back_rl:
                finish();
                break;
        }
    }

    /**
     * 弹出期数选择框，选中后显示相应的利率和应还款金额
     */

    public void showPopWindow(Context context, final TextView textview , final Map<Integer, Integer> map, final double yuejuzin) {
        // The label array is sized by entry count and written at index key, so keys must run from
        // 0 to size-1; with the initData table it holds 2期, 5期 and 11期.
        final int size = map.size();
        final String[] arrays = new String[size];

        Set<Integer> datas = map.keySet();
        for (Integer key : datas) {
            Integer periods = map.get(key);
            arrays[key] = periods + "期";
        }
        // Width of the anchor view, which is zero before layout; the popup takes this width and
        // half of it as its height.
        int width = textview.getWidth();
        View contentView = View.inflate(this, R.layout.rent_popup_item_lilv, null);
        final ListView lv_rent_listview = (ListView) contentView.findViewById(R.id.lv_rent_listview);
        // 设置适配器
        lv_rent_listview.setAdapter(new ArrayAdapter<String>(context,
                R.layout.rent_listview_item_textview, arrays));
        final PopupWindow popupWindow = new PopupWindow(this);
        // Outside-touchable and focusable together with a background drawable let a tap outside
        // the popup or the back key dismiss it.
        popupWindow.setOutsideTouchable(true);
        // 获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(width / 2);
        // 相对某个控件的位置（正左下方），无偏移
        popupWindow.showAsDropDown(textview);

        lv_rent_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                // The list position equals the map key because labels were written at index key,
                // so this is the period count shown in the tapped row.
                Integer qishu = map.get(position);

                TextView v = (TextView) view;
                CharSequence text = v.getText();
                textview.setText(text);

                // 获取利率
                Double rate = lilv.get(position);
                tv_apply_rate.setText(rate + "");
                // 月租金+利率 =应还款金额
                double amount = yuejuzin*qishu +yuejuzin*qishu*rate;
                // Shown using Double's string form, so no rounding or currency format is applied.
                tv_apply_amount.setText(amount+"");

            }
        });
    }

    /**
     * 查询用户是否申请过租金支付
     * 1、联网
     * 2、view联动
     */
    public void getInfoFromNet() {
        // Replaces any earlier dialog reference, so handler dismisses only the newest dialog.
        progressDialog = null;
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("联网获取数据中...");
        progressDialog.show();
        //获取网络数据
        threadPoolProxy.excute(new Runnable() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                String URL = ServerSetting.local("http://203.0.113.10:9090/app-service/service/queryMemberByMobile.json");
                RequestParams params = new RequestParams();
                // The phone number is the only lookup key sent to the server.
                params.addBodyParameter("mobile", phoneNo);
                httpUtils.send(HttpRequest.HttpMethod.POST, URL, params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Assigned before sending the message, because handler reads this
                                // field when it runs.
                                result = responseInfo.result;
                                handler.sendEmptyMessage(CONNECT_OK);
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // A failure only dismisses the dialog and shows a toast; no retry
                                // is made.
                                handler.sendEmptyMessage(CONNECT_ERROR);
                            }
                        });
            }
        });
    }

    /**
     * 处理返回键
     */
    @Override
    public void onBackPressed() {
        // Default back handling closes the screen, and the log line is written after it.
        super.onBackPressed();
        Log.e("tag","点击了回退键");
    }

    /**
     * 清除缓存数据
     */
    private void clearCach() {
        SharePreferencesUtil.make(this).clearCatch();
    }
}
