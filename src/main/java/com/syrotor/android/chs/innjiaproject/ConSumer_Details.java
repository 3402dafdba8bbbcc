/*
 * Shows the signed-in user's transaction records in a pull-to-refresh list, fetched page by page
 * from the remote service "xiaofeimingxi" with the user ID, offset and limit. onCreate turns both
 * pull gestures off and loads the first page through loadData. A pull-down resets offset to 1 and
 * reloads through loadData, which replaces the adapter. A pull-up raises offset and calls
 * loadMoreData, which appends to the existing adapter. The offset field is the page counter that
 * every request builder reads, and MyAdapt with ViewHoler draws each record's reason, time and
 * signed amount.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.UserOrder.XiaoFei;
import com.syrotor.android.chs.UserOrder.XiaoFeiMingXi_Object;
import com.syrotor.android.chs.net.RemoteService;
import com.syrotor.android.chs.net.RequestCallback;
import com.syrotor.android.chs.net.RequestParameter;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.view.XListView.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ConSumer_Details extends BaseActivity {
    final String Tag = "---消费明细界面---";
    private RelativeLayout returntops;
    private XListView consumer_listview;
    private List<HashMap<String, String>> consumer_list;
    private HashMap<String, String> ha;
    private JSONArray jrr ;
    private MyAdapt myadapt;
    private String mingxi_JSONstring="";
    private List<HashMap<String, String>> list_data = new ArrayList<HashMap<String, String>>();
    /**
     * Holds only the most recent request callback; every load method overwrites it just before
     * invoking the service.
     */
    private RequestCallback callback;
    /**
     * Counts pages, not rows: it starts at 1 and each load-more moves it by one while limit stays
     * 10, so the second page is sent as offset=2, limit=10.
     */
    int offset= 1;
    int limit = 10 ;


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.consumerdetail);
        init_view();

        consumer_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 matters after several load-mores: without it the refresh
                // would ask for the last page reached, and the new adapter would show only that
                // page.
                resetOffset();
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                // The offset is raised before the request so that it asks for the next page. If
                // that page comes back empty or fails, decreaseOffset undoes the step, so the next
                // pull asks for the same page again.
                increaseOffset();
                loadMoreData();
            }
        });
        consumer_listview.setPullLoadEnable(true);
        // The list starts with no adapter and with both pull gestures off, so no second request
        // can start while the first load is running. The success callback turns both gestures back
        // on, and a failure pull-down alone.
        consumer_listview.setAdapter(null);
        // This footer text stays until a callback replaces it with the no-more-data or
        // network-error text.
        consumer_listview.getmFooterView().setfooterText("加载数据中...");
        setlistviewdisable();
        loadData(false);
    }


    /**
     * Must run after setContentView, because findViewById looks the views up in the layout set
     * there; the back bar just finishes this activity.
     */
    private void init_view() {
        returntops = (RelativeLayout) findViewById(R.id.returntops);
        consumer_listview = (XListView) findViewById(R.id.consumer_listview);
        returntops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConSumer_Details.this.finish();
            }
        });
    }


    /**
     *  数据更新(解析部分)
     */
    private void loadData(boolean forceupdate) {
        // On success the page is parsed and shown in a brand-new adapter, so a refresh drops every
        // page appended by earlier load-mores.
        callback = new RequestCallback() {
            @Override
            public void onSuccess(String content,String totalnum) {
                // The content is wrapped as the value of XiaoFeiMingXi_Object so that it parses
                // into the list XiaoFei exposes: [{...},{...}] becomes
                // {"XiaoFeiMingXi_Object":[{...},{...}]}.
                String result = "{\"XiaoFeiMingXi_Object\":"+content+"}";
                XiaoFei userOrders = JSON.parseObject(result, XiaoFei.class);
                // Both gestures are switched on first, so the size check below can still turn
                // load-more off again for a short page while pull-down stays on.
                setlistviewenable();
                // A page shorter than limit means there is no further page: with 7 records and
                // limit 10, load-more is turned off and the footer says there is no more data. An
                // empty first page ends the same way.
                if(userOrders.getXiaoFeiMingXi_Object().size()==0){
                    consumer_listview.getmFooterView().setfooterText("没有更多数据");
                    consumer_listview.setPullLoadEnable2(false);
                }else if(userOrders.getXiaoFeiMingXi_Object().size()<limit){
                    consumer_listview.getmFooterView().setfooterText("没有更多数据");
                    consumer_listview.setPullLoadEnable2(false);
                }

                myadapt = new MyAdapt(ConSumer_Details.this,userOrders.getXiaoFeiMingXi_Object());
                consumer_listview.setAdapter(myadapt);
                // The refresh time shown in the header is the local clock at the moment the
                // response arrived.
                consumer_listview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                consumer_listview.stopRefresh();

            }

            @Override
            public void onFail(String errorMessage) {
                showSimpleWarnDialog(errorMessage);
                // The header stops spinning and pull-down stays on, so the load can be tried again;
                // load-more stays as it was before the request.
                consumer_listview.getmFooterView().setfooterText("数据加载出错，请检查网络");
                consumer_listview.stopRefresh();
                consumer_listview.setPullRefreshEnable(true);
            }

            @Override
            public void onCookieExpired() {
            }
        };

        // All three values are sent as strings, and offset is read at call time, so the caller
        // must set it before calling.
        List<RequestParameter> parameters = new ArrayList<>();
        RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance()
                    .getUserID()), RequestParameter.STRINGTYPE);
        RequestParameter rp5 = new RequestParameter("offset",String.valueOf(offset), RequestParameter.STRINGTYPE);
        RequestParameter rp6 = new RequestParameter("limit", String.valueOf(limit), RequestParameter.STRINGTYPE);
        parameters.add(rp4);
        parameters.add(rp5);
        parameters.add(rp6);

        RemoteService.getInstance()
                .invoke(ConSumer_Details.this, "xiaofeimingxi", parameters, callback, forceupdate, true,"");


    }


    /**
     *  加载更多
     */
    private void loadMoreData() {

        // Appends the next page to the adapter built by loadData. myadapt is not null here,
        // because load-more stays disabled from onCreate until a loadData success has created the
        // adapter.
        callback = new RequestCallback() {
            @Override
            public void onSuccess(String content,String totalnum) {
              String result = "{\"XiaoFeiMingXi_Object\":"+content+"}";
              XiaoFei userOrders = JSON.parseObject(result, XiaoFei.class);
             Log.d(Tag,result+""+userOrders.getXiaoFeiMingXi_Object().size());
                // Unlike loadData, only an empty page ends paging here. With 23 records, pages 1
                // and 2 hold 10 each, and page 3 holds 3 and is appended. The next pull asks for
                // page 4, gets nothing, steps offset back to 3 and turns load-more off.
                if(userOrders.getXiaoFeiMingXi_Object().size()==0){
                    decreaseOffset();
                    consumer_listview.stopLoadMore();
                    consumer_listview.getmFooterView().setfooterText("没有更多数据");
                    consumer_listview.setPullLoadEnable2(false);
                }else{
                    // addItems adds the rows to the list the adapter already holds and redraws, so
                    // earlier rows keep their positions.
                    myadapt.addItems(userOrders.getXiaoFeiMingXi_Object());
                    consumer_listview.stopLoadMore();
                }

            }

            @Override
            public void onFail(String errorMessage) {
                // Any exception thrown while showing the dialog is ignored, and the rows already
                // shown stay unchanged. The page is asked for again by the next pull.
                try {
                    showSimpleWarnDialog(errorMessage);
                } catch (Exception e) {
                }
                decreaseOffset();
                consumer_listview.stopLoadMore();
            }

            @Override
            public void onCookieExpired() {
            }
        };

        List<RequestParameter> parameters = new ArrayList<>();
            RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance()
                    .getUserID()), RequestParameter.STRINGTYPE);
            RequestParameter rp5 = new RequestParameter("offset",String.valueOf(offset), RequestParameter.STRINGTYPE);
            RequestParameter rp6 = new RequestParameter("limit",String.valueOf(limit), RequestParameter.STRINGTYPE);
            parameters.add(rp4);
            parameters.add(rp5);
            parameters.add(rp6);

            // The fifth argument is fixed to true here, while loadData passes its caller's
            // forceupdate value.
            RemoteService.getInstance().invoke(ConSumer_Details.this, "xiaofeimingxi", parameters, callback,
                    true, true,"");

    }




    /**
     *  数据刷新(解析部分)
     */
    private void loadDatafresh(boolean forceupdate) {
        callback = new RequestCallback() {
            @Override
            public void onSuccess(String content,String totalnum) {
                String result = "{\"XiaoFeiMingXi_Object\":"+content+"}";
                XiaoFei userOrders = JSON.parseObject(result, XiaoFei.class);
                Log.d(Tag,result+""+userOrders.getXiaoFeiMingXi_Object().size());
                if(userOrders.getXiaoFeiMingXi_Object().size()==0){
                    consumer_listview.getmFooterView().setfooterText("没有更多数据");
                    consumer_listview.setPullLoadEnable2(false);
                }else if(userOrders.getXiaoFeiMingXi_Object().size()<limit){
                    consumer_listview.getmFooterView().setfooterText("没有更多数据");
                    consumer_listview.setPullLoadEnable2(false);
                }

                myadapt = new MyAdapt(ConSumer_Details.this,userOrders.getXiaoFeiMingXi_Object());
                consumer_listview.setAdapter(myadapt);
                consumer_listview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                consumer_listview.stopRefresh();
            }

            @Override
            public void onFail(String errorMessage) {
                showSimpleWarnDialog(errorMessage);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ConSumer_Details.this.finish();
                    }

                }, 1000);


            }

            @Override
            public void onCookieExpired() {
            }
        };

        List<RequestParameter> parameters = new ArrayList<>();
        RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance()
                .getUserID()), RequestParameter.STRINGTYPE);
        RequestParameter rp5 = new RequestParameter("offset",String.valueOf(offset), RequestParameter.STRINGTYPE);
        RequestParameter rp6 = new RequestParameter("limit", String.valueOf(limit), RequestParameter.STRINGTYPE);
        parameters.add(rp4);
        parameters.add(rp5);
        parameters.add(rp6);

        RemoteService.getInstance()
                .invoke(ConSumer_Details.this, "xiaofeimingxi", parameters, callback, forceupdate, true,"");


    }

      /**
       * Both helpers switch the two gestures together; setlistviewenable runs on each loadData
       * success.
       */
      private void setlistviewenable(){
          consumer_listview.setPullLoadEnable2(true);
          consumer_listview.setPullRefreshEnable(true);
      }

      private void setlistviewdisable(){
          consumer_listview.setPullLoadEnable2(false);
          consumer_listview.setPullRefreshEnable(false);
      }

    /**
     * offset changes only through these three helpers. increaseOffset and decreaseOffset are
     * paired around each load-more, so offset stays advanced only after a load-more page that
     * returned rows, and a pull-down resets it to 1.
     */
    private void resetOffset(){
        offset = 1;
    }
    private void increaseOffset(){
        offset++;
    }
    private void decreaseOffset(){
        offset--;
    }

    /**
     * Keeps the list it is given, not a copy, so addItems grows the same list that came from the
     * first page's parse; getView reads rows from it by position.
     */
    class MyAdapt extends BaseAdapter{

        private LayoutInflater myinInflater;
        List<XiaoFeiMingXi_Object> muserOrders = new ArrayList<>();
        Context mcontext;

        MyAdapt(Context context, List<XiaoFeiMingXi_Object> userOrders){
            this.myinInflater = LayoutInflater.from(context);
            this.muserOrders=userOrders;
            mcontext=context;
        }

        /**
         * A null page is ignored; otherwise the rows are appended at the end and the ListView is
         * told to redraw.
         */
        public void addItems(List<XiaoFeiMingXi_Object> items){
            if(items != null){
                muserOrders.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return muserOrders.size();
        }

        @Override
        public Object getItem(int position) {
            return muserOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row ID is simply the position in the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoler holer;
            // Only a new row is inflated and has its three TextViews looked up; a recycled row
            // gets them back from its tag, which saves repeated findViewById calls.
            if(convertView==null){
                holer = new ViewHoler();
                convertView = myinInflater.inflate(R.layout.consumer_detail_listview_item,null);

                holer.xiaofei_leixing = (TextView) convertView.findViewById(R.id.xiaofei_leixing);
                holer.xiaofei_shijian = (TextView) convertView.findViewById(R.id.xiaofei_shijian);
                holer.xiaofei_jine = (TextView) convertView.findViewById(R.id.xiaofei_jine);

                convertView.setTag(holer);
            }else{
                holer = (ViewHoler) convertView.getTag();
            }

            XiaoFeiMingXi_Object userOrder = muserOrders.get(position);
                holer.xiaofei_leixing.setText(userOrder.getAccountReason());  //交易类型
                holer.xiaofei_shijian.setText(userOrder.getAccountDate());   //交易时间

            // The amount is turned into text and its first character tested. -12.5 gives "-12.5",
            // which is shown as "-￥12.5" in dark text after the minus sign is dropped. Anything
            // else gets a plus sign and green text.
            if((""+(""+userOrder.getAmount()).charAt(0)).equals("-")){  //判断是不是负数
                holer.xiaofei_jine.setText("-￥"+(""+userOrder.getAmount()).substring(1));
                holer.xiaofei_jine.setTextColor(Color.parseColor("#030303"));
            }else{
                holer.xiaofei_jine.setText("+￥"+userOrder.getAmount());
                // A null amount becomes the text "null" when joined to an empty string, so it is
                // caught here and shown as "+￥0" instead of "+￥null".
                if((""+userOrder.getAmount()).equals("null")){
                    holer.xiaofei_jine.setText("+￥0");
                }
                holer.xiaofei_jine.setTextColor(Color.parseColor("#87d95f"));
            }

            return convertView;
        }
    }


    /**
     * Row view cache that getView stores in each row's tag.
     */
    public class ViewHoler{
        TextView xiaofei_leixing;
        TextView xiaofei_shijian;
        TextView xiaofei_jine;
    }

    /**
     * Page start and session resume are reported to the analytics agent, and onPause reports the
     * matching end and pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ConSumer_Details"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("ConSumer_Details"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
