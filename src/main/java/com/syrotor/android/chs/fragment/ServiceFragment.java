/*
 * Shows the user's orders one page at a time in a pull-to-refresh list, fetched through the remote
 * "userOrder" call. onCreateView starts the first load with both pulls off. Pulling down resets
 * the page counter and reloads through loadDatafresh, and pulling up moves it forward and appends
 * through loadMoreData. All three loaders build the same seven request parameters from the shared
 * offset, limit and flagstatus fields plus HSGlobal values, and each one replaces the shared
 * callback field. Each success wraps the returned JSON array into an object, parses it into
 * UserOrders, and turns off load-more when a full reload returns fewer rows than limit.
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

public class ServiceFragment extends Fragment {
    /**
     * Prefix for the Log.d line that each successful response writes, holding the wrapped JSON
     * followed by the row count.
     */
    final String Tag="SyroTor->ServiceFrag";
    private XListView orderlistview;
    private UserOrderAdapter adapter;
    private RequestCallback callback;

    /**
     * offset is a page counter starting at 1 and moves by one per page, not by limit, so the third
     * page is sent as offset 3; limit is both the page size sent to the server and the threshold
     * for showing "no more data".
     */
    int offset=1,limit=5;
    /**
     * Each flag is set when its request starts and cleared in both onSuccess and onFail, so a
     * pending page request or refresh blocks a second one of the same kind.
     */
    private boolean isloadingmore=false,isfreshing=false;
    private void resetOffset(){
        offset=1;
    }
    private void increaseOffset(){
        offset++;
    }
    private void decreaseOffset(){
        offset--;
    }
    /**
     * Sent as FlgStatus on every request and never changed in this class.
     */
    String flagstatus= "1";
    /**
     * Returns true when the fragment has no arguments bundle, because the null dereference is
     * caught and the default survives; if a bundle exists but lacks the key, Bundle.getBoolean
     * gives false.
     */
    private Boolean getBooleanBykey(String key){
        boolean s=true;
        try {
            s = getArguments().getBoolean(key);
        }
        catch (Exception e){

        }
        return s;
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
     * Returning false leaves every touch event unconsumed, so the view's own handling still runs.
     */
    private class NoTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.servicefragment,null);
        orderlistview=(XListView)v.findViewById(R.id.servicefragment_lv);
        orderlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched back on here because an earlier short or empty batch may
                // have turned it off.
                resetOffset();
                orderlistview.setPullLoadEnable2(true);
                loadDatafresh(true);
            }

            @Override
            public void onLoadMore() {
                // The offset moves forward before the request is made; loadMoreData moves it back
                // when the page is empty, the request fails, or another page request is still
                // pending.
                increaseOffset();
                loadMoreData();
            }
        });
        orderlistview.setPullLoadEnable(true);
        orderlistview.setAdapter(null);
        orderlistview.getmFooterView().setfooterText("加载数据中...");
        // Both pulls stay off until the first load succeeds. onSuccess turns them back on, while
        // onFail turns on pull-to-refresh alone, to try again.
        setlistviewdisable();
        // With no arguments this forces an update, per getBooleanBykey's default.
        loadData(getBooleanBykey("forceupdate"));

        return v;
    }
    private void loadData(boolean forceupdate){
        // Overwrites the shared callback field, which later loads replace in turn.
        callback=new RequestCallback() {
            @Override
            public void onSuccess(String result, String totalnum) {

                // the server returns a bare array; wrap it so it maps onto UserOrders
                String json="{\"userOrder\":"+result+"}";
                UserOrders userOrders=JSON.parseObject(json,UserOrders.class);
                Log.d(Tag,json+userOrders.getUserOrder().size());
                // Both pulls are switched on before the size check, so that the check can turn
                // load-more back off for a short batch.
                setlistviewenable();
                // With limit 5, a reply of 3 orders shows the "no more data" footer and disables
                // load-more, while exactly 5 leaves it on; an empty reply takes this branch with
                // the same effect.
                if( userOrders.getUserOrder().size()==0){
                    orderlistview.getmFooterView().setfooterText("没有更多数据");
                    orderlistview.setPullLoadEnable2(false);
                }else{
                    if(userOrders.getUserOrder().size()<limit){
                        orderlistview.getmFooterView().setfooterText("没有更多数据");
                        orderlistview.setPullLoadEnable2(false);
                    }
                }
                // A new adapter replaces the whole list, and loadMoreData appends to this
                // instance, so a page can only be added after a full load has succeeded.
                adapter=new UserOrderAdapter(getActivity(),userOrders.getUserOrder());
                orderlistview.setAdapter(adapter);

                orderlistview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date()));
                orderlistview.stopRefresh();
            }

            @Override
            public void onFail(String errorMessage) {
                ((BaseActivity) getActivity()).showSimpleWarnDialog(errorMessage);
                // The footer shows the error, and pull-to-refresh comes back on to try again.
                orderlistview.getmFooterView().setfooterText("数据加载出错，请检查网络");
                // Load-more stays off after a failure, so the only way on from here is a
                // pull-down.
                orderlistview.setPullRefreshEnable(true);
            }

            @Override
            public void onCookieExpired() {

            }
        };
        // offset is read when the request is built, so it reflects any reset or increment made
        // just before the call.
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
        RemoteService.getInstance().invoke((BaseActivity) getActivity(), "userOrder", parameters, callback, forceupdate, true, "");
    }

    private void loadMoreData(){
        // Guards against a second pull-up starting another page request before the first one
        // returns; the page that onLoadMore added for it is taken back.
        if (!isloadingmore) {
            isloadingmore = true;
            callback=new RequestCallback() {
                @Override
                public void onSuccess(String result, String totalnum) {
                    // Cleared before parsing, so the next pull-up is not blocked by this request.
                    isloadingmore=false;
                    String json="{\"userOrder\":"+result+"}";
                    UserOrders userOrders=JSON.parseObject(json,UserOrders.class);
                    Log.d(Tag,json+userOrders.getUserOrder().size());
                    if( userOrders.getUserOrder().size()==0){
                        // Example: if page 3 comes back empty, offset returns to 2, the last page
                        // that held data, and load-more is turned off.
                        decreaseOffset();
                        orderlistview.stopLoadMore();
                        orderlistview.getmFooterView().setfooterText("没有更多数据");
                        orderlistview.setPullLoadEnable2(false);
                    }
                    else{
                        // Rows are appended to the adapter from the last full load, so earlier
                        // pages stay on screen.
                        adapter.addItems(userOrders.getUserOrder());
                        orderlistview.stopLoadMore();
                    }
                }

                @Override
                public void onFail(String errorMessage) {
                    isloadingmore=false;
                    // Undoing the increment means the next pull-up asks for the same page again.
                    decreaseOffset();
                    orderlistview.stopLoadMore();
                    // The dialog call is wrapped so that an exception from it, such as a null
                    // activity once the fragment has detached, does not escape the callback.
                    try {
                        ((BaseActivity) getActivity()).showSimpleWarnDialog(errorMessage);
                    }
                    catch (Exception e){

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
            // Page requests always pass true for the force-update flag, unlike the first load,
            // which takes it from the arguments.
            RemoteService.getInstance().invoke((BaseActivity) getActivity(), "userOrder", parameters, callback, true, true, "");
        } else {
            // Another page request is pending, so the increment from onLoadMore is undone and
            // offset keeps pointing at the page already in flight.
            decreaseOffset();
        }
    }
    private void loadDatafresh(boolean forceupdate){
        // There is no else branch, so a pull-down made while a refresh is pending is dropped, even
        // though onRefresh has already reset offset to 1.
        if (!isfreshing) {
            isfreshing = true;
            callback=new RequestCallback() {
                @Override
                public void onSuccess(String result, String totalnum) {
                    isfreshing=false;
                    String json="{\"userOrder\":"+result+"}";
                    UserOrders userOrders=JSON.parseObject(json,UserOrders.class);
                    Log.d(Tag,json+userOrders.getUserOrder().size());
                    // Same size rule as loadData, but the pulls are not re-enabled here, since a
                    // refresh can only start from a list whose pulls are already on.
                    if( userOrders.getUserOrder().size()==0){
                        orderlistview.getmFooterView().setfooterText("没有更多数据");
                        orderlistview.setPullLoadEnable2(false);
                    }else{
                        if(userOrders.getUserOrder().size()<limit){
                            orderlistview.getmFooterView().setfooterText("没有更多数据");
                            orderlistview.setPullLoadEnable2(false);
                        }
                    }
                    // Replacing the adapter drops every page that load-more appended, leaving only
                    // this first page.
                    adapter=new UserOrderAdapter(getActivity(),userOrders.getUserOrder());
                    orderlistview.setAdapter(adapter);

                    orderlistview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date()));
                    orderlistview.stopRefresh();
                }

                @Override
                public void onFail(String errorMessage) {
                    isfreshing=false;
                    ((BaseActivity) getActivity()).showSimpleWarnDialog(errorMessage);

                    // close the screen shortly after the warning is shown
                    final Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {

                            if(getActivity()!=null){

                                getActivity().finish();
                            }
                        }
                    };
                    handler.postDelayed(runnable, 1000);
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
            // When started from onRefresh, the force-update flag is always true.
            RemoteService.getInstance().invoke((BaseActivity) getActivity(), "userOrder", parameters, callback, forceupdate, true, "");
        }

    }

}
