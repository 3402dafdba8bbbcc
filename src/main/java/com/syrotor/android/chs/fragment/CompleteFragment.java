/*
 * Shows the current user's orders with FlgStatus "2" in a pull-to-refresh XListView, five per
 * page. onCreateView sets up the list listener and starts the first load. Pull-to-refresh resets
 * the page counter and runs loadDatafresh, and load-more raises the counter and runs loadMoreData.
 * All three loads send the same seven parameters to the "userOrder" call of RemoteService and
 * parse the reply with fastjson: the first load and refresh replace the adapter, while load-more
 * appends to it. The offset counter and the isloadingmore and isfreshing flags are shared state
 * that each callback must restore on both success and failure.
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

public class CompleteFragment extends Fragment{
	final String Tag = "SyroTor->CancelFrag";
	/**
	 * Page counter sent as the offset parameter; it starts at 1 and moves by one per page, so with
	 * limit 5 the third page is requested with offset 3.
	 */
	int offset = 1;
	int limit = 5;
	/**
	 * True while a load-more request is outstanding; both of that request's callbacks clear it.
	 */
	private boolean isloadingmore = false;
	/**
	 * True while a refresh request is outstanding; both refresh callbacks clear it.
	 */
	private boolean isfreshing = false;
	String flagstatus = "2";
	private XListView orderlistview;
	private UserOrderAdapter adapter;
	/**
	 * Holds the callback of the most recent request; each load builds a new one and passes it to
	 * invoke.
	 */
	private RequestCallback callback;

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
	 * With no arguments bundle, getArguments() returns null, the exception is swallowed and the
	 * default true is returned. If the bundle exists but lacks the key, Bundle.getBoolean returns
	 * false.
	 */
	private Boolean getBooleanBykey(String key) {
		boolean s = true;
		try {
			s = getArguments().getBoolean(key);
		} catch (Exception e) {
		}
		return s;
	}
	private void setlistviewenable()
	{
		orderlistview.setPullLoadEnable2(true);
		orderlistview.setPullRefreshEnable(true);
	}
	private void setlistviewdisable()
	{
		orderlistview.setPullLoadEnable2(false);
		orderlistview.setPullRefreshEnable(false);
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.completefragment, null);
		orderlistview = (XListView) v.findViewById(R.id.completefragment_lv);
		orderlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh starts again from page one and turns load-more back on, since an earlier
				// short page may have turned it off. This runs before the isfreshing check, so it
				// happens even when a refresh is already in flight.
				resetOffset();
				orderlistview.setPullLoadEnable2(true);
				loadDatafresh(true);
			}

			@Override
			public void onLoadMore() {
				// The counter is raised before the request so the parameter names the next page;
				// loadMoreData lowers it again if the request is dropped, fails or comes back
				// empty.
				increaseOffset();
				loadMoreData();
			}
		});
		orderlistview.setPullLoadEnable(true);
		// The list stays empty until the first reply builds an adapter.
		orderlistview.setAdapter(null);
		orderlistview.getmFooterView().setfooterText("加载数据中...");
		// Pull gestures stay off until the first page arrives, and onSuccess turns them back on.
		// If the first load fails, pull-to-refresh alone comes back on, to try again.
		setlistviewdisable();
		// The forceupdate flag comes from the fragment arguments and is true when there are none.
		loadData(getBooleanBykey("forceupdate"));
		return v;
	}


	/**
	 * First-page load: on success it re-enables both pull gestures and installs a fresh adapter,
	 * and on failure it leaves only pull-to-refresh on.
	 */
	private void loadData(boolean forceupdate) {
		callback = new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				// The reply is set as the value of a userOrder key, so fastjson can bind it to the
				// userOrder property of UserOrders.
				String s = "{\"userOrder\":" + content + "}";
				UserOrders userOrders = JSON.parseObject(s, UserOrders.class);
				Log.d(Tag, s + userOrders.getUserOrder().size());
				setlistviewenable();
				// Both branches do the same thing: a page with fewer than limit items, such as 3
				// of 5 or none at all, means nothing follows, so the footer shows the no-more-data
				// text and load-more is turned off.
				if (userOrders.getUserOrder().size() == 0) {
					orderlistview.getmFooterView().setfooterText("没有更多数据");
					orderlistview.setPullLoadEnable2(false);
				} else if (userOrders.getUserOrder().size() < limit) {
					orderlistview.getmFooterView().setfooterText("没有更多数据");
					orderlistview.setPullLoadEnable2(false);
				}
				// Replaces any existing adapter rather than appending, so the list shows only this
				// page.
				adapter = new UserOrderAdapter(getActivity(), userOrders.getUserOrder());
				orderlistview.setAdapter(adapter);
				orderlistview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				orderlistview.stopRefresh();
			}

			@Override
			public void onFail(String errorMessage) {
				((BaseActivity) getActivity()).showSimpleWarnDialog(errorMessage);
				orderlistview.getmFooterView().setfooterText("数据加载出错，请检查网络");
				// Load-more stays off from onCreateView, so the user must pull down to retry.
				orderlistview.setPullRefreshEnable(true);
			}

			@Override
			public void onCookieExpired() {

			}
		};
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		RequestParameter rp1 = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(),
				RequestParameter.STRINGTYPE);
		RequestParameter rp2 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(),
				RequestParameter.STRINGTYPE);
		RequestParameter rp3 = new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()),
				RequestParameter.STRINGTYPE);
		RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()),
				RequestParameter.STRINGTYPE);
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

		RemoteService.getInstance().invoke((BaseActivity) getActivity(), "userOrder", parameters, callback,
				forceupdate, true, "");

	}
	private void loadMoreData() {
		// Drops a load-more request while one is still in flight, taking back the page that
		// onLoadMore added. The flag is cleared in both onSuccess and onFail, so a failure does
		// not block later attempts.
		if (!isloadingmore) {
			isloadingmore = true;
			callback = new RequestCallback() {

				@Override
				public void onSuccess(String content, String totalnum) {
					isloadingmore = false;
					String s = "{\"userOrder\":" + content + "}";
					UserOrders userOrders = JSON.parseObject(s, UserOrders.class);
					Log.d(Tag, s + userOrders.getUserOrder().size());
					// An empty page means nothing follows, so the counter goes back, for example
					// from 3 to 2. A page that is short but not empty leaves load-more on; the
					// next pull then comes back empty and takes this branch.
					if (userOrders.getUserOrder().size() == 0) {
						decreaseOffset();
						orderlistview.stopLoadMore();
						orderlistview.getmFooterView().setfooterText("没有更多数据");
						orderlistview.setPullLoadEnable2(false);
					} else {
						// New items are appended to the adapter built by the last successful first
						// load or refresh.
						adapter.addItems(userOrders.getUserOrder());
						orderlistview.stopLoadMore();
					}

				}

				@Override
				public void onFail(String errorMessage) {
					isloadingmore = false;
					// Taking the counter back means the next pull asks for the same page again.
					decreaseOffset();
					orderlistview.stopLoadMore();

					// Any exception from showing the dialog, such as getActivity returning null
					// after the fragment is detached, is swallowed so the callback ends normally.
					try {
						((BaseActivity) getActivity()).showSimpleWarnDialog(errorMessage);
					} catch (Exception e) {
					}
				}

				@Override
				public void onCookieExpired() {

				}
			};
			List<RequestParameter> parameters = new ArrayList<RequestParameter>();
			RequestParameter rp1 = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(),
					RequestParameter.STRINGTYPE);
			RequestParameter rp2 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(),
					RequestParameter.STRINGTYPE);
			RequestParameter rp3 = new RequestParameter("isLogin",
					String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
			RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()),
					RequestParameter.STRINGTYPE);
			RequestParameter rp5 = new RequestParameter("offset", String.valueOf(offset),
					RequestParameter.STRINGTYPE);
			RequestParameter rp6 = new RequestParameter("limit", String.valueOf(limit), RequestParameter.STRINGTYPE);
			RequestParameter rp7 = new RequestParameter("FlgStatus", flagstatus, RequestParameter.STRINGTYPE);
			parameters.add(rp1);
			parameters.add(rp2);
			parameters.add(rp3);
			parameters.add(rp4);
			parameters.add(rp5);
			parameters.add(rp6);
			parameters.add(rp7);
			// Unlike the other two loads, load-more always passes true in the position where they
			// pass forceupdate.
			RemoteService.getInstance().invoke((BaseActivity) getActivity(), "userOrder", parameters, callback, true,
					true, "");

		} else {
			// The request is dropped, so the counter that onLoadMore raised is taken back.
			decreaseOffset();
		}

	}
	/**
	 * Reloads page one and replaces the list. A second pull while a refresh is in flight sends
	 * nothing. Unlike loadData, its success path does not call setlistviewenable.
	 */
	private void loadDatafresh(boolean forceupdate) {
		if (!isfreshing) {
			isfreshing = true;
			callback = new RequestCallback() {

				@Override
				public void onSuccess(String content, String totalnum) {
					isfreshing = false;
					String s = "{\"userOrder\":" + content + "}";
					UserOrders userOrders = JSON.parseObject(s, UserOrders.class);
					Log.d(Tag, s + userOrders.getUserOrder().size());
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
					isfreshing = false;
					((BaseActivity) getActivity()).showSimpleWarnDialog(errorMessage);
					// After a failed refresh the warning is shown and the hosting activity is
					// closed 1000 ms later. The null check covers the fragment being detached
					// during that delay.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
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
			List<RequestParameter> parameters = new ArrayList<RequestParameter>();
			RequestParameter rp1 = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(),
					RequestParameter.STRINGTYPE);
			RequestParameter rp2 = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(),
					RequestParameter.STRINGTYPE);
			RequestParameter rp3 = new RequestParameter("isLogin",
					String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
			RequestParameter rp4 = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()),
					RequestParameter.STRINGTYPE);
			RequestParameter rp5 = new RequestParameter("offset", String.valueOf(offset),
					RequestParameter.STRINGTYPE);
			RequestParameter rp6 = new RequestParameter("limit", String.valueOf(limit), RequestParameter.STRINGTYPE);
			RequestParameter rp7 = new RequestParameter("FlgStatus", flagstatus, RequestParameter.STRINGTYPE);
			parameters.add(rp1);
			parameters.add(rp2);
			parameters.add(rp3);
			parameters.add(rp4);
			parameters.add(rp5);
			parameters.add(rp6);
			parameters.add(rp7);

			RemoteService.getInstance().invoke((BaseActivity) getActivity(), "userOrder", parameters, callback,
					forceupdate, true, "");
		}

	}

	/**
	 * Returning false consumes no touch event, so the view keeps its normal touch handling when
	 * this listener is attached.
	 */
	private class NoTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

	}
}
