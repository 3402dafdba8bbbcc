/*
 * Shows a paged list of the user's orders with status flag "4", loaded from the remote "userOrder"
 * service into a pull-to-refresh XListView. onCreateView wires the list and starts the first load.
 * Pulling down resets to page 1 and replaces the list through loadDatafresh, while pulling up
 * raises the page and appends through loadMoreData. All three loads send the same seven parameters
 * and share the offset, limit and callback fields. They wrap the returned JSON array under a
 * "userOrder" key before parsing, and a page shorter than limit turns pull-to-load off.
 */
package com.syrotor.android.chs.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.UserOrder.UserOrderAdapter;
import com.syrotor.android.chs.UserOrder.UserOrders;
import com.syrotor.android.chs.net.RemoteService;
import com.syrotor.android.chs.net.RequestCallback;
import com.syrotor.android.chs.net.RequestParameter;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.view.XListView.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CancelFragment extends Fragment{


    final String Tag="SyroTor->CancelFrag";
    /**
     * Guards loadDatafresh so only one refresh is in flight: it is set before the request and
     * cleared in onSuccess and onFail, while onCookieExpired leaves it unchanged.
     */
    private boolean isfreshing=false;

    /**
     * Pages are counted from 1, so a refresh always asks for the first page again.
     */
    private void resetOffset(){

        offset=1;
    }
    private void increaseOffset(){

        offset++;
    }
    private void decreaseOffset(){

        offset--;
    }
    private XListView orderlistview;
    private UserOrderAdapter adapter;

    /**
     * Page number sent as "offset": it is reset to 1 on refresh, raised by one per pull-up, and
     * lowered by one when a load-more is dropped, fails or returns nothing. For example, after two
     * pull-ups that both return rows it is 3.
     */
    int offset=1;
    /**
     * Rows per page; any reply with fewer rows than this is taken as the last page.
     */
    int limit=5;
    /**
     * Sent as "FlgStatus" on every request to choose which orders the server returns.
     */
    String flagstatus="4"; //已取消的
    /**
     * Set while a load-more request is pending and cleared by its onSuccess or onFail.
     */
    private boolean isloadingmore=false;
    /**
     * Each load overwrites this with a new callback just before passing it to invoke, so it holds
     * only the most recently started request's callback.
     */
    private RequestCallback callback;




    public CancelFragment(){



    }

    /**
     * If there is no arguments bundle, getArguments() returns null, the exception is caught and
     * the result stays true. If a bundle exists but lacks the key, Bundle.getBoolean returns
     * false.
     */
    private Boolean getBooleanBykey(String key){


        Boolean s=true;
        try {

            s= getArguments().getBoolean(key);
        }catch (Exception e){


        }
        return s;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.cancelfragment,null);

        orderlistview=(XListView)v.findViewById(R.id.cancelfragment_lv);
        orderlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // Refresh starts over from page 1 and turns pull-to-load back on, since an earlier
                // short page may have switched it off.
                resetOffset();
                orderlistview.setPullLoadEnable2(true);
                loadDatafresh(true);
            }

            @Override
            public void onLoadMore() {

                // The page number is raised before the request so the request asks for the next
                // page. loadMoreData lowers it again if that page comes back empty, fails or is
                // dropped.
                increaseOffset();
                loadMoreData();
            }
        });
        orderlistview.setPullLoadEnable(true);
        // The list has no adapter until a load succeeds, and loadMoreData appends to whichever
        // adapter that load creates.
        orderlistview.setAdapter(null);
        orderlistview.getmFooterView().setfooterText("加载数据中...");
        // Both pulls stay off until the first load ends: a success turns both on, a failure
        // pull-to-refresh alone, to try again.
        setlistviewdisable();
        // The "forceupdate" argument is passed through to RemoteService.invoke for the first load
        // only.
        loadData(getBooleanBykey("forceupdate"));
        return v;
    }

    private void setlistviewenable(){

        orderlistview.setPullLoadEnable2(true);
        orderlistview.setPullRefreshEnable(true);
    }
    private void setlistviewdisable(){

        orderlistview.setPullLoadEnable2(false);
        orderlistview.setPullRefreshEnable(false);
    }

    /**
     * Replaces the whole list with the page at the current offset, which onRefresh has just set to
     * 1.
     */
    private void loadDatafresh(final boolean forceupdate){


        // A refresh is already pending, so this call does nothing.
        if (isfreshing){


        }else{

            isfreshing=true;
            callback=new RequestCallback() {
                @Override
                public void onSuccess(String content,String totalnum) {

                    isfreshing=false;
                    // The service content is a bare JSON array. Wrapping it, for example
                    // "[{..},{..}]" into {"userOrder":[{..},{..}]}, lets fastjson fill
                    // UserOrders.getUserOrder(), here with 2 items.
                    String s="{\"userOrder\":"+content+"}";
                    UserOrders userOrders = JSON.parseObject(s, UserOrders.class);

                    Log.d(Tag,s+userOrders.getUserOrder().size());

                    // With limit 5, a reply of 0 or 3 rows sets the end-of-data footer and
                    // disables pull-to-load. A reply of 5 rows leaves it on, so the next pull-up
                    // asks for page 2.
                    if (userOrders.getUserOrder().size()==0){

                        orderlistview.getmFooterView().setfooterText("没有更多数据");
                        orderlistview.setPullLoadEnable2(false);
                    }else if (userOrders.getUserOrder().size()<limit){
                        //加载完毕

                        orderlistview.getmFooterView().setfooterText("没有更多数据");
                        orderlistview.setPullLoadEnable2(false);

                    }

                    // A new adapter is built each time, so a refresh discards any rows appended by
                    // earlier load-mores.
                    adapter=new UserOrderAdapter(getActivity(),userOrders.getUserOrder());
                    orderlistview.setAdapter(adapter);
                    orderlistview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    // Closes the pull-down header that the refresh opened.
                    orderlistview.stopRefresh();
                }

                @Override
                public void onFail(String errorMessage) {

                    // After a failed refresh the warning is shown and the host activity is
                    // finished 1000 ms later. The null check covers the fragment having been
                    // detached during the delay.
                    isfreshing=false;
                    ((BaseActivity) getActivity()).showSimpleWarnDialog(errorMessage);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity()!=null){
                                getActivity().finish();
                            }
                        }
                    },1000);

                }

                @Override
                public void onCookieExpired() {


                }
            };

            // offset and limit are read when the request is built, so the request carries the page
            // number as it stands at this moment.
            List<RequestParameter> parameters = new ArrayList<>();
            RequestParameter rp1 = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE);
            RequestParameter rp2 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE);
            RequestParameter rp3 = new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
            RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE);
            RequestParameter rp5 = new RequestParameter("offset", String.valueOf(offset), RequestParameter.STRINGTYPE);
            RequestParameter rp6 = new RequestParameter("limit", String.valueOf(limit), RequestParameter.STRINGTYPE);
            RequestParameter rp7 = new RequestParameter("FlgStatus", flagstatus, RequestParameter.STRINGTYPE);

            parameters.add(rp1);
            parameters.add(rp2);
            parameters.add(rp3);
            parameters.add(rp4);
            parameters.add(rp5);
            parameters.add(rp6);
            parameters.add(rp7);

            RemoteService.getInstance().invoke((BaseActivity) getActivity(),"userOrder", parameters,callback,forceupdate,true,"");


        }
    }

    private void loadData(final boolean forceupdate){

        callback=new RequestCallback() {
            @Override
            public void onSuccess(String content,String totalnum) {

                String s="{\"userOrder\":"+content+"}";
                UserOrders userOrders = JSON.parseObject(s, UserOrders.class);
                Log.d(Tag,s+userOrders.getUserOrder().size());
                // Both pulls are turned on before the size check, so that a short page can then
                // turn pull-to-load off again. Reversing the order would leave pull-to-load on at
                // the end of the data.
                setlistviewenable();

                if (userOrders.getUserOrder().size()==0){

                    orderlistview.getmFooterView().setfooterText("没有更多数据");
                    orderlistview.setPullLoadEnable2(false);
                }else if (userOrders.getUserOrder().size()<limit){
                    //加载完毕

                    orderlistview.getmFooterView().setfooterText("没有更多数据");
                    orderlistview.setPullLoadEnable2(false);

                }

                adapter=new UserOrderAdapter(getActivity(),userOrders.getUserOrder());
                orderlistview.setAdapter(adapter);
                orderlistview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                orderlistview.stopRefresh();


            }

            @Override
            public void onFail(String errorMessage) {
                ((BaseActivity) getActivity()).showSimpleWarnDialog(errorMessage);
                // On failure the footer shows the network error text and only pull-to-refresh is
                // turned back on. Load-more stays off because no adapter exists yet.
                orderlistview.getmFooterView().setfooterText("数据加载出错，请检查网络");
                orderlistview.setPullRefreshEnable(true);

            }

            @Override
            public void onCookieExpired() {


            }
        };

        List<RequestParameter> parameters = new ArrayList<>();
        RequestParameter rp1 = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE);
        RequestParameter rp2 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE);
        RequestParameter rp3 = new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
        RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE);
        RequestParameter rp5 = new RequestParameter("offset", String.valueOf(offset), RequestParameter.STRINGTYPE);
        RequestParameter rp6 = new RequestParameter("limit", String.valueOf(limit), RequestParameter.STRINGTYPE);
        RequestParameter rp7 = new RequestParameter("FlgStatus", flagstatus, RequestParameter.STRINGTYPE);

        parameters.add(rp1);
        parameters.add(rp2);
        parameters.add(rp3);
        parameters.add(rp4);
        parameters.add(rp5);
        parameters.add(rp6);
        parameters.add(rp7);

        RemoteService.getInstance().invoke((BaseActivity) getActivity(),"userOrder", parameters,callback,forceupdate,true,"");



    }


    /**
     * Appends the next page to the current adapter. Calls made while a load-more is pending are
     * dropped, and the page that onLoadMore raised is taken back.
     */
    private void loadMoreData(){

        if (isloadingmore){
            decreaseOffset();

        }else{
            isloadingmore=true;
            callback=new RequestCallback() {
                @Override
                public void onSuccess(String content,String totalnum) {
                    isloadingmore=false;
                    String s="{\"userOrder\":"+content+"}";
                    UserOrders userOrders = JSON.parseObject(s, UserOrders.class);
                    Log.d(Tag,s+userOrders.getUserOrder().size());

                    if (userOrders.getUserOrder().size()==0){

                        // An empty page takes back the page raised in onLoadMore. For example,
                        // offset 3 returning nothing goes back to 2, so a later pull-up asks for
                        // page 3 again.
                        decreaseOffset();
                        orderlistview.stopLoadMore();
                        orderlistview.getmFooterView().setfooterText("没有更多数据");
                        orderlistview.setPullLoadEnable2(false);
                    }else {
                        // The new rows are appended to the adapter, which the initial load or a
                        // refresh creates.
                        adapter.addItems(userOrders.getUserOrder());
                        // Ends the pull-up footer animation once the rows are added.
                        orderlistview.stopLoadMore();
                    }

                }

                @Override
                public void onFail(String errorMessage) {
                    isloadingmore=false;
                    // The page is taken back so a retry asks for the same page that failed.
                    decreaseOffset();
                    orderlistview.stopLoadMore();
                    // Any exception from showing the dialog, such as getActivity() returning null
                    // after detach, is caught and ignored, so the list state above is already
                    // restored.
                    try {
                        ((BaseActivity) getActivity()).showSimpleWarnDialog(errorMessage);
                    }catch (Exception e){

                    }


                }

                @Override
                public void onCookieExpired() {


                }
            };

            List<RequestParameter> parameters = new ArrayList<>();
            RequestParameter rp1 = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE);
            RequestParameter rp2 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE);
            RequestParameter rp3 = new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
            RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE);
            RequestParameter rp5 = new RequestParameter("offset", String.valueOf(offset), RequestParameter.STRINGTYPE);
            RequestParameter rp6 = new RequestParameter("limit", String.valueOf(limit), RequestParameter.STRINGTYPE);
            RequestParameter rp7 = new RequestParameter("FlgStatus", flagstatus, RequestParameter.STRINGTYPE);

            parameters.add(rp1);
            parameters.add(rp2);
            parameters.add(rp3);
            parameters.add(rp4);
            parameters.add(rp5);
            parameters.add(rp6);
            parameters.add(rp7);

            // Unlike the first load, load-more always passes true for the update flag, whatever
            // "forceupdate" was in the arguments.
            RemoteService.getInstance().invoke((BaseActivity) getActivity(),"userOrder", parameters,callback,true,true,"");
        }
    }


    /**
     * Returns false so the listener never consumes a touch, and the event goes on to the view's
     * normal handling.
     */
    private class NoTouch implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

}
