/*
 * Shows a pull-to-refresh, paged list of user orders fetched through the "userOrder" remote call.
 * onCreateView wires the list's refresh and load-more gestures, then runs loadData for page one. A
 * refresh goes through loadDatafresh, and load-more goes through loadMoreData with the next page
 * number. All three build the same seven request parameters and share the offset counter, the
 * callback field, and the footer and pull-enable state of the list. Only a successful first load
 * or refresh creates the adapter, and load-more appends to that adapter.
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

public class DaifuFragment extends Fragment {
	final String Tag="SyroTor->DaifuFrag";
	private XListView orderlistview;
	private UserOrderAdapter adapter;
	private RequestCallback callback;

	/**
	 * 1-based page number sent as "offset". A refresh resets it to 1, and each load-more attempt
	 * moves it by one.
	 */
	int offset=1;
	/**
	 * Page size sent as "limit". A page shorter than this is taken as the last one: 3 rows with
	 * limit 5 turns load-more off.
	 */
	int limit=5;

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
	 * Reads a boolean argument. If reading throws, as when no arguments bundle was set, the result
	 * is true. A bundle that exists but lacks the key gives Bundle's default of false.
	 */
	private Boolean getBooleanBykey(String key){
		boolean s=true;
		try{
			s= getArguments().getBoolean(key);
		}
		catch (Exception e){

		}
		return  s;
	}
	/**
	 * Guards that drop a second load-more or refresh while one is in flight. Each is cleared in
	 * both the success and failure paths of its callback.
	 */
	private boolean isloadingmore=false;
	private boolean isfreshing=false;
	/**
	 * Sent unchanged as the FlgStatus parameter of every request.
	 */
	String flagstatus="0";
	private void setlistviewenable(){
		orderlistview.setPullLoadEnable2(true);
		orderlistview.setPullRefreshEnable(true);
	}
	private void setlistviewdisable(){
		orderlistview.setPullLoadEnable2(false);
		orderlistview.setPullRefreshEnable(false);
	}



	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.daifufragment,null);
		orderlistview=(XListView)v.findViewById(R.id.daifufragment_lv);
		orderlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				resetOffset();
				// Turns load-more back on in case a short or empty page switched it off, since a
				// refresh starts again from page one.
				orderlistview.setPullLoadEnable2(true);
				loadDatafresh(true);
			}
			@Override
			public void onLoadMore() {
				// The page number advances before the request; an empty page rolls it back in
				// onSuccess, a failure in onFail, and loadMoreData when it drops the call.
				increaseOffset();
				loadMoreData();
			}
		});
		orderlistview.setPullLoadEnable(true);
		orderlistview.setAdapter(null);
		orderlistview.getmFooterView().setfooterText("加载数据中...");
		// Pull actions stay off until the first load ends: a success turns both on, a failure
		// pull-to-refresh alone, to try again.
		setlistviewdisable();
		loadData(getBooleanBykey("forceupdate"));
		return v;
	}
	private void loadData(boolean forceupdate){
		// Each load replaces the shared callback field, so the field refers to whichever request
		// was started last.
		callback=new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				// Wraps the response content as the value of a userOrder field so fastjson can map
				// it onto UserOrders.
				String s="{\"userOrder\":"+content+"}";
				UserOrders userOrders= JSON.parseObject(s, UserOrders.class);
				Log.d(Tag,s+userOrders.getUserOrder().size());
				// Turns both pull actions on before the page-size checks, which may then turn
				// load-more back off.
				setlistviewenable();
				// Empty and short pages are handled alike: the footer shows the no-more-data text
				// and load-more is disabled.
				if(userOrders.getUserOrder().size()==0){
					orderlistview.getmFooterView().setfooterText("没有更多数据");
					orderlistview.setPullLoadEnable2(false);
				}
				else if(userOrders.getUserOrder().size()<limit){
					orderlistview.getmFooterView().setfooterText("没有更多数据");
					orderlistview.setPullLoadEnable2(false);
				}

				// Builds a new adapter from this page, replacing whatever the list showed before.
				adapter=new UserOrderAdapter(getActivity(), userOrders.getUserOrder());
				orderlistview.setAdapter(adapter);
				orderlistview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				orderlistview.stopRefresh();

			}

			@Override
			public void onFail(String errorMessage) {
				((BaseActivity)getActivity()).showSimpleWarnDialog(errorMessage);
				orderlistview.getmFooterView().setfooterText("数据加载出错，请检查网络");
				// Only pull-to-refresh is enabled, so the user can retry from page one while
				// load-more stays off.
				orderlistview.setPullRefreshEnable(true);
			}

			@Override
			public void onCookieExpired() {

			}
		};
		List<RequestParameter> parameters=new ArrayList<>();

		RequestParameter rp1=new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(),RequestParameter.STRINGTYPE);
		RequestParameter rp2=new RequestParameter("appVersion",HSGlobal.getInstance().getAppVersion(),RequestParameter.STRINGTYPE);
		RequestParameter rp3=new RequestParameter("isLogin",String.valueOf(HSGlobal.getInstance().getLogin_flae()),RequestParameter.STRINGTYPE);
		RequestParameter rp4=new RequestParameter("userID",String.valueOf(HSGlobal.getInstance().getUserID()),RequestParameter.STRINGTYPE);
		RequestParameter rp5=new RequestParameter("offset",String.valueOf(offset),RequestParameter.STRINGTYPE);
		RequestParameter rp6=new RequestParameter("limit",String.valueOf(limit),RequestParameter.STRINGTYPE);
		RequestParameter rp7=new RequestParameter("FlgStatus",flagstatus,RequestParameter.STRINGTYPE);

		parameters.add(rp1);
		parameters.add(rp2);
		parameters.add(rp3);
		parameters.add(rp4);
		parameters.add(rp5);
		parameters.add(rp6);
		parameters.add(rp7);
		// The caller's forceupdate flag is passed through to the remote service.
		RemoteService.getInstance().invoke((BaseActivity)getActivity(),"userOrder",parameters,callback,forceupdate,true,"");
	}
	private void loadMoreData(){
		// A call that arrives while a load-more is pending undoes the increment made in
		// onLoadMore, so the counter stays at the page already in flight.
		if(isloadingmore==true){
			decreaseOffset();
			return;
		}
		isloadingmore=true;
		callback=new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				isloadingmore=false;
				String s="{\"userOrder\":"+content+"}";
				UserOrders userOrders= JSON.parseObject(s, UserOrders.class);
				Log.d(Tag,s+userOrders.getUserOrder().size());
				// On an empty page the offset returns to the last page that had rows, e.g. from 3
				// back to 2, so a later load-more asks for page 3 again.
				if(userOrders.getUserOrder().size()==0){
					decreaseOffset();
					orderlistview.stopLoadMore();
					orderlistview.getmFooterView().setfooterText("没有更多数据");
					orderlistview.setPullLoadEnable2(false);
				}
				else{
					// Appends to the adapter from the last successful load or refresh, keeping the
					// earlier pages. A short but non-empty page is appended without disabling
					// load-more, so the next attempt comes back empty and takes the branch above.
					adapter.addItems(userOrders.getUserOrder());
					orderlistview.stopLoadMore();
				}

			}

			@Override
			public void onFail(String errorMessage) {
				isloadingmore=false;
				decreaseOffset();
				orderlistview.stopLoadMore();
				try{
					((BaseActivity)getActivity()).showSimpleWarnDialog(errorMessage);
				}
				catch (Exception e){

				}

			}

			@Override
			public void onCookieExpired() {

			}
		};
		List<RequestParameter> parameters=new ArrayList<>();

		RequestParameter rp1=new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(),RequestParameter.STRINGTYPE);
		RequestParameter rp2=new RequestParameter("appVersion",HSGlobal.getInstance().getAppVersion(),RequestParameter.STRINGTYPE);
		RequestParameter rp3=new RequestParameter("isLogin",String.valueOf(HSGlobal.getInstance().getLogin_flae()),RequestParameter.STRINGTYPE);
		RequestParameter rp4=new RequestParameter("userID",String.valueOf(HSGlobal.getInstance().getUserID()),RequestParameter.STRINGTYPE);
		RequestParameter rp5=new RequestParameter("offset",String.valueOf(offset),RequestParameter.STRINGTYPE);
		RequestParameter rp6=new RequestParameter("limit",String.valueOf(limit),RequestParameter.STRINGTYPE);
		RequestParameter rp7=new RequestParameter("FlgStatus",flagstatus,RequestParameter.STRINGTYPE);
		parameters.add(rp1);
		parameters.add(rp2);
		parameters.add(rp3);
		parameters.add(rp4);
		parameters.add(rp5);
		parameters.add(rp6);
		parameters.add(rp7);
		// Load-more always passes false for the flag that loadData and loadDatafresh take from
		// their caller.
		RemoteService.getInstance().invoke((BaseActivity)getActivity(),"userOrder",parameters,callback,false,true,"");
	}
	private void loadDatafresh(boolean forceupdate){
		// A second refresh while one is pending is ignored, but onRefresh has already reset the
		// offset to 1 by then.
		if(isfreshing==true){
			return;
		}
		isfreshing=true;
		callback=new RequestCallback() {
			@Override
			public void onSuccess(String content, String totalnum) {
				isfreshing=false;
				String s="{\"userOrder\":"+content+"}";
				UserOrders userOrders= JSON.parseObject(s, UserOrders.class);
				Log.d(Tag,s+userOrders.getUserOrder().size());
				if(userOrders.getUserOrder().size()==0){
					orderlistview.getmFooterView().setfooterText("没有更多数据");
					orderlistview.setPullLoadEnable2(false);
				}
				else if(userOrders.getUserOrder().size()<limit){
					orderlistview.getmFooterView().setfooterText("没有更多数据");
					orderlistview.setPullLoadEnable2(false);
				}

				// Replaces the adapter with page one, dropping any pages that load-more appended.
				adapter=new UserOrderAdapter(getActivity(), userOrders.getUserOrder());
				orderlistview.setAdapter(adapter);
				orderlistview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				orderlistview.stopRefresh();

			}

			@Override
			public void onFail(String errorMessage) {
				isfreshing=false;
				try{
					((BaseActivity)getActivity()).showSimpleWarnDialog(errorMessage);
				}
				catch (Exception e)
				{

				}


				// A failed refresh closes the hosting activity after 1000 ms. The null check
				// covers the case where the fragment has been detached by then.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getActivity()!=null) {
							getActivity().finish();
						}
					}
				}, 1000);
			}

			@Override
			public void onCookieExpired() {

			}
		};
		List<RequestParameter> parameters=new ArrayList<>();

		RequestParameter rp1=new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(),RequestParameter.STRINGTYPE);
		RequestParameter rp2=new RequestParameter("appVersion",HSGlobal.getInstance().getAppVersion(),RequestParameter.STRINGTYPE);
		RequestParameter rp3=new RequestParameter("isLogin",String.valueOf(HSGlobal.getInstance().getLogin_flae()),RequestParameter.STRINGTYPE);
		RequestParameter rp4=new RequestParameter("userID",String.valueOf(HSGlobal.getInstance().getUserID()),RequestParameter.STRINGTYPE);
		RequestParameter rp5=new RequestParameter("offset",String.valueOf(offset),RequestParameter.STRINGTYPE);
		RequestParameter rp6=new RequestParameter("limit",String.valueOf(limit),RequestParameter.STRINGTYPE);
		RequestParameter rp7=new RequestParameter("FlgStatus",flagstatus,RequestParameter.STRINGTYPE);
		parameters.add(rp1);
		parameters.add(rp2);
		parameters.add(rp3);
		parameters.add(rp4);
		parameters.add(rp5);
		parameters.add(rp6);
		parameters.add(rp7);
		RemoteService.getInstance().invoke((BaseActivity)getActivity(),"userOrder",parameters,callback,forceupdate,true,"");
	}
	//触屏不接受事件
	private class NoTouch implements View.OnTouchListener {

		/**
		 * Returning false leaves every touch event unconsumed, so it passes on to the view's
		 * normal handling.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

	}

}
