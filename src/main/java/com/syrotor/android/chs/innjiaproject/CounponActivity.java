/*
 * Lists the signed-in user's coupons, fetched with sendGet from /SyroTorServer/QueryMyCoupon using
 * the user ID, device token, app version and login flag. onCreate binds an adapter over an empty
 * list and then queries. Each successful response becomes one Hashtable per coupon, swapped into
 * that same adapter's list. The field number keeps the count from the last successful parse. It is
 * returned as the "number" extra with result code 1 whenever the screen is left by the back bar or
 * the back key, and a return from the welfare screen with result 1 queries again.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.service.HSGlobal;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CounponActivity extends AnimationActivity {

    private RelativeLayout return_top;
    private RelativeLayout welfare_text;
    private ListView listView;
    private CounponAdapter counponAdapter;
    /**
     * Stays 0 until a response parses successfully; a failed or unsuccessful query leaves the
     * previous count.
     */
    private int number=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.coupon_my);
        inits();
        listView = (ListView) findViewById(R.id.lv_coupon);
        // The adapter starts on an empty list that it keeps as its own, and later queries refill
        // that list in place, so it must be set before QueryCoupons runs.
        counponAdapter = new CounponAdapter(CounponActivity.this, new ArrayList<Hashtable<String, Object>>());
        listView.setAdapter(counponAdapter);
        QueryCoupons();
    }
    private void QueryCoupons(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", Integer.toString(HSGlobal.getInstance().getUserID())));
        params.add(new BasicNameValuePair("deviceToken", getDeviceToken()));
        params.add(new BasicNameValuePair("appVersion", getVersionName()));
        params.add(new BasicNameValuePair("isLogin", Integer.toString(HSGlobal.getInstance().getLogin_flae())));// 是否为登录状态
        sendGet(params, new OnJieGuoListener() {

            @Override
            public void onJieGuo(Message msg) {
                // A what of -1 marks a failed request, whose text is shown in an alert; any other
                // value carries the response body in obj.
                if (msg.what == -1) {
                    showAlertDialog(msg.obj.toString());
                } else {
                    String str = msg.obj.toString();
                    try {
                        JSONObject dataJson = new JSONObject(str);
                        dataJson.getString("data");
                        JSONArray jarrCoupon = dataJson.getJSONArray("data");
                        // isSuccessful is compared through its string form, so a boolean true and
                        // the string "true" both pass; otherwise the list and number stay as they
                        // were.
                        if (dataJson.get("isSuccessful").toString().equals("true") && jarrCoupon != null) {
                            List<Hashtable<String, Object>> listContent = new ArrayList<Hashtable<String, Object>>();
                            for (int i = 0; i < jarrCoupon.length(); i++) {
                                Hashtable<String, Object> table = new Hashtable<String, Object>();
                                // Each coupon is read in its own try, so a coupon missing any of
                                // the eight keys throws JSONException, is logged and left out
                                // while the others are kept; number then counts only the kept
                                // coupons.
                                try {
                                    JSONObject jso = (JSONObject) jarrCoupon.get(i);
                                    table.put("CouponID", jso.get("CouponID"));
                                    table.put("CouponName", jso.get("CouponName"));
                                    table.put("CouponAmount", jso.get("CouponAmount"));
                                    table.put("CouponFitAmt", jso.get("CouponFitAmt"));
                                    table.put("CouponBeging", jso.get("CouponBeging"));
                                    table.put("CouponEnd", jso.get("CouponEnd"));
                                    table.put("FlgOverTime", jso.get("FlgOverTime"));
                                    table.put("FlgUsed", jso.get("FlgUsed"));
                                    listContent.add(table);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            number=listContent.size();
                            // Clearing and refilling the adapter's own list keeps the same adapter
                            // on the ListView, so two queries do not stack their coupons;
                            // notifyDataSetChanged redraws it.
                            counponAdapter.getDataList().clear();
                            counponAdapter.getDataList().addAll(listContent);
                            counponAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, "/SyroTorServer/QueryMyCoupon");

    }

    private void inits() {
        return_top = (RelativeLayout) findViewById(R.id.return_top);
        welfare_text= (RelativeLayout) findViewById(R.id.welfare_text);

        return_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries the coupon count back to the caller; onBackPressed sends the
                // same result.
                Intent intent =new Intent();
                intent.putExtra("number", number);
                setResult(1, intent);
                finish();
            }
        });
        welfare_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CounponActivity.this, WelfareActivity.class);
                // Request code 1 is matched in onActivityResult below.
                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with result 1 reloads; any other return leaves the shown coupons as they
        // are.
        if (requestCode == 1 && resultCode == 1) {
            QueryCoupons();
        }
    }

     @Override
    public void onBackPressed() {
        // Finishes with the same result as the back bar instead of the default back handling, so
        // the back key also hands the count to the caller.
        Intent intent = new Intent();
        intent.putExtra("number", number);
        setResult(1, intent);
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CounponActivity"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("CounponActivity"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }

}
