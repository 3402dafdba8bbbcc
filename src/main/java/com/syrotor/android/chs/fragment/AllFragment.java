/*
 * Shows the user's orders in a pull-to-refresh XListView, fetched page by page through
 * RemoteService "userOrder" requests. onCreateView starts the first load, and the list listener
 * then runs loadDatafresh on pull-down and loadMoreData on pull-up; each loader builds the same
 * seven request parameters. All three loaders touch the page counter offset and the shared
 * callback field, and the isloadingmore and isfreshing flags stop a second request of the same
 * kind while one is pending. The initial and refresh loads replace the adapter, while load-more
 * appends to it.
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
import com.syrotor.android.chs.utils.BaseUtils;
import com.syrotor.android.chs.view.XListView.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllFragment extends Fragment {

    final String Tag = "SyroTor->allFragment";
    private XListView orderlistview;
    private UserOrderAdapter adapter;
    /**
     * One-based page number sent as the offset parameter, not a row index: onLoadMore raises it
     * before requesting, and an empty or failed load-more lowers it again, so after pages 1 and 2
     * load and page 3 comes back empty it returns to 2.
     */
    int offset = 1;
    /**
     * Page size sent as limit; a first or refreshed page shorter than this is taken as the last
     * page.
     */
    int limit = 5;
    String flagstatus = "";

    /**
     * Each loader overwrites this with its own anonymous callback, so it only refers to the most
     * recent request's handler.
     */
    private RequestCallback callback;
    private boolean isloadingmore = false;
    private boolean isfreshing = false;

    private void resetOffset() {
        offset = 1;
    }

    private void increaseOffset() {
        offset++;
    }

    private void decreaseOffset() {
        offset--;
    }

    /**
     * Returns "" when getArguments() is null or the lookup throws; when a bundle is present but
     * lacks the key, Bundle.getString gives null, not "".
     */
    private String getStringByKey(String key) {
        String s = "";
        try {
            s = getArguments().getString(key);
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Defaults to true only when the lookup throws, such as when there is no arguments bundle; a
     * bundle without the key makes Bundle.getBoolean return false, so forceupdate is then false.
     */
    private Boolean getBooleanBykey(String key) {
        boolean s = true;
        try {
            s = getArguments().getBoolean(key);
        } catch (Exception e) {

        }
        return s;

    }

    private void setlistviewenable() {
        orderlistview.setPullLoadEnable2(true);
        orderlistview.setPullRefreshEnable(true);
    }

    private void setlistviewdisable() {
        orderlistview.setPullLoadEnable2(false);
        orderlistview.setPullRefreshEnable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout parameters of allfragment's root element are
        // not applied against container.
        View v = inflater.inflate(R.layout.allfragment, null);
        BaseUtils.createProgressDialog(getActivity(), "正在加载中...");

        orderlistview = (XListView) v.findViewById(R.id.allfragment_lv);

        orderlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1 and turns load-more back on, since an
                // earlier short or empty page may have switched it off.
                resetOffset();
                orderlistview.setPullLoadEnable2(true);
                loadDatafresh(true);
            }

            @Override
            public void onLoadMore() {
                increaseOffset();
                loadMoreData();
            }
        });
        orderlistview.setPullLoadEnable(true);
        orderlistview.setAdapter(null);
        orderlistview.getmFooterView().setfooterText("加载数据中...");
        // Both pull gestures stay off until the first load succeeds and onSuccess calls
        // setlistviewenable; on failure pull-to-refresh alone comes back on, to try again.
        setlistviewdisable();
        // Whether this first request is forced comes from the fragment's arguments, through
        // getBooleanBykey's defaults.
        loadData(getBooleanBykey("forceupdate"));


        return v;
    }


    private void loadData(boolean forceupdate) {
        callback = new RequestCallback() {
            @Override
            public void onSuccess(String content, String totalnum) {
                // The raw content is wrapped as the value of a userOrder field so fastjson can map
                // it onto UserOrders; for example, content [a,b] becomes {"userOrder":[a,b]}.
                String s = "{\"userOrder\":" + content + "}";
                UserOrders userOrders = JSON.parseObject(s, UserOrders.class);
                Log.d(Tag, s + userOrders.getUserOrder().size());
                setlistviewenable();
                // Both branches mark the last page: with limit 5, a reply of 0 or 3 orders shows
                // the no-more footer and turns load-more off, while a reply of 5 orders leaves it
                // on.
                if (userOrders.getUserOrder().size() == 0) {
                    orderlistview.getmFooterView().setfooterText("没有更多数据");
                    orderlistview.setPullLoadEnable2(false);
                } else if (userOrders.getUserOrder().size() < limit) {
                    orderlistview.getmFooterView().setfooterText("没有更多数据");
                    orderlistview.setPullLoadEnable2(false);
                }
                // A new adapter replaces any old one, so this load shows only the orders just
                // received.
                adapter = new UserOrderAdapter(getActivity(), userOrders.getUserOrder());
                orderlistview.setAdapter(adapter);
                orderlistview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                orderlistview.stopRefresh();
            }

            @Override
            public void onFail(String errorMessage) {
                ((BaseActivity) getActivity()).showSimpleWarnDialog(errorMessage);
                orderlistview.getmFooterView().setfooterText("数据加载出错，请检查网络");
                // Only pull-to-refresh is turned back on, leaving load-more off until a refresh
                // switches it on again.
                orderlistview.setPullRefreshEnable(true);
            }

            @Override
            public void onCookieExpired() {

            }
        };
        // All three loaders send these same seven string parameters; only FlgStatus differs,
        // taking flagstatus in loadDatafresh and a literal empty string here and in loadMoreData.
        List<RequestParameter> parameters = new ArrayList<>();
        RequestParameter rp1 = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE);
        RequestParameter rp2 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE);
        RequestParameter rp3 = new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
        RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE);
        RequestParameter rp5 = new RequestParameter("offset", String.valueOf(offset), RequestParameter.STRINGTYPE);
        RequestParameter rp6 = new RequestParameter("limit", String.valueOf(limit), RequestParameter.STRINGTYPE);
        RequestParameter rp7 = new RequestParameter("FlgStatus", "", RequestParameter.STRINGTYPE);

        parameters.add(rp1);
        parameters.add(rp2);
        parameters.add(rp3);
        parameters.add(rp4);
        parameters.add(rp5);
        parameters.add(rp6);
        parameters.add(rp7);
        // The caller's forceupdate flag is passed through, and the result arrives later through
        // the callback above.
        RemoteService.getInstance().invoke((BaseActivity) getActivity(), "userOrder", parameters, callback, forceupdate, true, "");


    }


    private void loadMoreData() {
        // Drops a load-more while one is in flight, taking back the page that onLoadMore added.
        // Only onSuccess and onFail clear the flag.
        if (!isloadingmore) {
            isloadingmore = true;
            callback = new RequestCallback() {
                @Override
                public void onSuccess(String content, String totalnum) {
                    isloadingmore = false;
                    String s = "{\"userOrder\":" + content + "}";
                    UserOrders userOrders = JSON.parseObject(s, UserOrders.class);
                    Log.d(Tag, s + userOrders.getUserOrder().size());
                    // An empty page means there is no more data: offset steps back so it again
                    // names the last page that had orders, and load-more is switched off.
                    if (userOrders.getUserOrder().size() == 0) {
                        decreaseOffset();
                        orderlistview.stopLoadMore();
                        orderlistview.getmFooterView().setfooterText("没有更多数据");
                        orderlistview.setPullLoadEnable2(false);
                    } else {
                        // Appends to the adapter made by an earlier successful initial or refresh
                        // load, and relies on that adapter already existing.
                        adapter.addItems(userOrders.getUserOrder());
                        orderlistview.stopLoadMore();

                    }

                }

                @Override
                public void onFail(String errorMessage) {
                    isloadingmore = false;
                    // Stepping back lets the next pull-up ask for the same page again instead of
                    // skipping it.
                    decreaseOffset();
                    orderlistview.stopLoadMore();
                    // The warning is best-effort: if the fragment is detached, getActivity()
                    // returns null, and the failure to show the warning is swallowed so the list
                    // state set above still stands.
                    try {
                        ((BaseActivity) getActivity()).showSimpleWarnDialog(errorMessage);
                    } catch (Exception e) {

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
            RequestParameter rp7 = new RequestParameter("FlgStatus", "", RequestParameter.STRINGTYPE);
            parameters.add(rp1);
            parameters.add(rp2);
            parameters.add(rp3);
            parameters.add(rp4);
            parameters.add(rp5);
            parameters.add(rp6);
            parameters.add(rp7);
            // Load-more always passes true where the other loaders pass forceupdate.
            RemoteService.getInstance().invoke((BaseActivity) getActivity(), "userOrder", parameters, callback, true, true, "");
        } else {
            decreaseOffset();
        }

    }

    private void loadDatafresh(boolean forceupdate) {
        // A pull-down made while a refresh is pending is dropped, even though onRefresh has
        // already reset offset to 1 and switched load-more on.
        if (!isfreshing) {
            isfreshing = true;
            callback = new RequestCallback() {
                @Override
                public void onSuccess(String content, String totalnum) {
                    isfreshing = false;
                    String s = "{\"userOrder\":" + content + "}";
                    UserOrders userOrders = JSON.parseObject(s, UserOrders.class);
                    Log.d(Tag, s + userOrders.getUserOrder().size());
                    // Handles the page as loadData's onSuccess does, but without
                    // setlistviewenable, because a pull-down needs refresh to be on and onRefresh
                    // has just turned load-more on.
                    if (userOrders.getUserOrder().size() == 0) {
                        orderlistview.getmFooterView().setfooterText("没有更多数据");
                        orderlistview.setPullLoadEnable2(false);
                    } else if (userOrders.getUserOrder().size() < limit) {
                        orderlistview.getmFooterView().setfooterText("没有更多数据");
                        orderlistview.setPullLoadEnable2(false);

                    }
                    adapter = new UserOrderAdapter(getActivity(), userOrders.getUserOrder());
                    orderlistview.setAdapter(adapter);
                    orderlistview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    orderlistview.stopRefresh();
                }

                @Override
                public void onFail(String errorMessage) {
                    ((BaseActivity) getActivity()).showSimpleWarnDialog(errorMessage);
                    isfreshing = false;
                    // A failed refresh closes the whole host activity 1000 ms after showing the
                    // warning.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The fragment may be detached during the delay, in which case
                            // getActivity() is null and nothing is closed.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                    }, 1000);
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
            RemoteService.getInstance().invoke((BaseActivity) getActivity(), "userOrder", parameters, callback, forceupdate, true, "");


        }

    }

    /**
     * Returns false, so touches are never consumed and pass on to the view's own handling.
     */
    private class NoTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }
}
