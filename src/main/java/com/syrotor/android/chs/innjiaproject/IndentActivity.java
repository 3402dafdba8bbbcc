/*
 * Shows the orders screen as five tabs, each backed by one fragment placed in the indent_container
 * view. The starting tab comes from the "id" int extra read in onCreate. A later intent delivered
 * to the running activity goes through onNewIntent, which cancels pending requests and swaps in a
 * freshly built fragment for its id. Tab taps go through IndentOnClickListener, which reuses
 * fragments cached by the get...Fragment methods. Every path calls setcolor with the same index,
 * so the highlighted label matches the fragment shown; any index outside 0–4 is handled like 0.
 */
package com.syrotor.android.chs.innjiaproject;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.fragment.AllFragment;
import com.syrotor.android.chs.fragment.CancelFragment;
import com.syrotor.android.chs.fragment.CompleteFragment;
import com.syrotor.android.chs.fragment.DaifuFragment;
import com.syrotor.android.chs.fragment.ServiceFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的订单页面:包含的有
 * 
 * 		全部
 * 		已取消
 * 		待付款
 * 		无需贴身管家服务
 * 		已完成
 * 
 */
public class IndentActivity extends BaseActivity
{
	private RelativeLayout return_top;//返回按钮
	private TextView all_text;//全部
	private TextView cancel_text;//已取消
	private TextView daifu_text;//待付款
	private TextView no_service_text;//无需贴身管家服务
	private TextView complete_text;//已完成
	private LinearLayout container;//填充的容器
	/**
	 * Shared by every method that shows a fragment; each one begins a new transaction here and
	 * commits it before returning, so it only ever holds the latest one.
	 */
	private FragmentTransaction transaction;
	
	
	private ArrayList<Fragment> fragments;//所有的Fragment
	
	/**
	 * Filled lazily by the matching get...Fragment method and reused on later tab taps;
	 * AddFragment and replaceFragmentforceupdate build their own instances and never set these
	 * fields.
	 */
	private AllFragment allFragment;
	private CancelFragment cancelFragment;
	private DaifuFragment daifuFragment;
	private ServiceFragment serviceFragment;
	private CompleteFragment completeFragment;
	
	/**
	 * Tab index in label order: 0 all, 1 cancelled, 2 pending payment, 3 no butler service, 4
	 * completed; read from the "id" extra, which defaults to 0 when absent.
	 */
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.indent_layout);
		// init must run before AddFragment, because setcolor writes to the TextViews that init
		// looks up; reversed, those fields would still be null.
		init();
		id=getIntent().getIntExtra("id",0);
		AddFragment();
	}
	
	/**
	 * Uses replace rather than add, so the fragment already in the container is removed instead of
	 * being stacked under the new one.
	 */
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		id=intent.getIntExtra("id",0);
		replaceFragmentforceupdate(id);
	};
	
	//根据id添加对应的Fragment
	private void AddFragment()
	{
		// Uses add, which leaves any existing fragment in place, so it is only called from
		// onCreate. Fragments here get no arguments. Example: id 3 highlights the no-service label
		// and adds a new ServiceFragment.
		transaction=getFragmentManager().beginTransaction();
		switch (id) 
		{
			case 0:
				setcolor(0);
				transaction.add(R.id.indent_container, new AllFragment());
				break;
			case 1:
				setcolor(1);
				transaction.add(R.id.indent_container, new CancelFragment());
				break;
			case 2:
				setcolor(2);
				transaction.add(R.id.indent_container, new DaifuFragment());
				break;
			case 3:
				setcolor(3);
				transaction.add(R.id.indent_container, new ServiceFragment());
				break;
			case 4:
				setcolor(4);
				transaction.add(R.id.indent_container, new CompleteFragment());
				break;
			// An id outside 0–4, such as -1 or 7, shows the all-orders tab, the same as id 0.
			default:
				setcolor(0);
				transaction.add(R.id.indent_container, new AllFragment());
				break;
		}
		transaction.commit();
	}
	
	
	private void init()
	{
		return_top=(RelativeLayout) findViewById(R.id.return_top);
		all_text=(TextView) findViewById(R.id.all_text);
		cancel_text=(TextView) findViewById(R.id.cancel_text);
		daifu_text=(TextView) findViewById(R.id.daifu_text);
		no_service_text=(TextView) findViewById(R.id.no_service_text);
		complete_text=(TextView) findViewById(R.id.complete_text);
		container=(LinearLayout) findViewById(R.id.indent_container);
		
		 return_top.setOnClickListener(new View.OnClickListener() 
		 {
			
			public void onClick(View v) 
			{
				IndentActivity.this.finish();
			}
		});
		 // These indices must match the cases in setcolor and IndentOnClickListener.onClick so
		 // that each label shows its own fragment.
		 all_text.setOnClickListener(new IndentOnClickListener(0));
		 cancel_text.setOnClickListener(new IndentOnClickListener(1));
		 daifu_text.setOnClickListener(new IndentOnClickListener(2));
		 no_service_text.setOnClickListener(new IndentOnClickListener(3));
		 complete_text.setOnClickListener(new IndentOnClickListener(4));
		 
	}
	
	//获取服务的Fragment
		public ServiceFragment getServiceFragment()
		{
				// Creates the fragment on the first call with forceupdate false, then returns the
				// same instance on later calls; the four getters below follow the same pattern.
				if (serviceFragment==null)
				{
					serviceFragment=new ServiceFragment();
					Bundle args=new Bundle();
					args.putBoolean("forceupdate", false);
					serviceFragment.setArguments(args);
				}
			return serviceFragment;
		}
		
		//获取待付款Fragment
		public DaifuFragment getDaifuFragment()
		{
				if (daifuFragment==null)
				{
					daifuFragment=new DaifuFragment();
					Bundle args=new Bundle();
					args.putBoolean("forceupdate", false);
					daifuFragment.setArguments(args);
				}
			return daifuFragment;
		}
		
		//获取已完成的Fragment
		public CompleteFragment getCompleteFragment()
		{
				if (completeFragment==null)
				{
					completeFragment=new CompleteFragment();
					Bundle args=new Bundle();
					args.putBoolean("forceupdate", false);
					completeFragment.setArguments(args);
				}
			return completeFragment;
		}
		
		//获取已取消Fragment
		public CancelFragment getCancelFragment()
		{
			if (cancelFragment==null)
			{
				cancelFragment=new CancelFragment();
				Bundle args=new Bundle();
				args.putBoolean("forceupdate", false);
				cancelFragment.setArguments(args);
			}
			return cancelFragment;
		}
		
		//获取全部Fragment
		public AllFragment getAllFragment()
		{
			if (allFragment==null)
			{
				allFragment=new AllFragment();
				Bundle args=new Bundle();
				args.putBoolean("forceupdate", false);
				allFragment.setArguments(args);
			}
			return allFragment;
		}
		
	
	//替换成带有刷新按钮的Fragment
	private void replaceFragmentforceupdate(int id)
	{
		// Cancels outstanding requests through the inherited requestManager before the current
		// fragment is swapped out.
		this.killallrequest();
		transaction=getFragmentManager().beginTransaction();
		// Each case builds a new instance instead of using the cached one. Only case 0 and the
		// default pass forceupdate true; cases 1–4 pass false, the same value the cached getters
		// use.
		switch (id) 
		{
		case 0:
			setcolor(0);
			AllFragment allFragment=new AllFragment();
			Bundle args=new Bundle();
			args.putBoolean("forceupdate", true);
			allFragment.setArguments(args);
			transaction.replace(R.id.indent_container, allFragment);
			break;
		case 1:
			setcolor(1);
			CancelFragment cancelFragment=new CancelFragment();
			// args is declared in case 0, but its scope is the whole switch, so later cases can
			// use the name. Each must assign it before use, because jumping straight to a case
			// skips case 0's initialiser.
			args=new Bundle();
			args.putBoolean("forceupdate", false);
			cancelFragment.setArguments(args);
			transaction.replace(R.id.indent_container, cancelFragment);
			break;
		case 2:
			setcolor(2);
			DaifuFragment daifuFragment=new DaifuFragment();
			args=new Bundle();
			args.putBoolean("forceupdate", false);
			daifuFragment.setArguments(args);
			transaction.replace(R.id.indent_container, daifuFragment);
			break;
		case 3:
			setcolor(3);
			ServiceFragment serviceFragment=new ServiceFragment();
			args=new Bundle();
			args.putBoolean("forceupdate", false);
			serviceFragment.setArguments(args);
			transaction.replace(R.id.indent_container, serviceFragment);
			break;
		case 4:
			setcolor(4);
			CompleteFragment completeFragment=new CompleteFragment();
			args=new Bundle();
			args.putBoolean("forceupdate", false);
			completeFragment.setArguments(args);
			transaction.replace(R.id.indent_container, completeFragment);
			break;
		default:
			setcolor(0);
			AllFragment allFragment2=new AllFragment();
			Bundle args2=new Bundle();
			args2.putBoolean("forceupdate", true);
			allFragment2.setArguments(args2);
			transaction.replace(R.id.indent_container, allFragment2);
			break;
		}
		transaction.commit();
	}
	
	//替换成新建的Fragment
		private void replaceFragment(int id)
		{
			// Same index-to-fragment mapping as AddFragment, but it uses replace, passes no
			// arguments and does not cancel requests first.
			transaction=getFragmentManager().beginTransaction();
			switch (id) 
			{
			case 0:
				setcolor(0);
				transaction.replace(R.id.indent_container, new AllFragment());
				break;
			case 1:
				setcolor(1);
				transaction.replace(R.id.indent_container, new CancelFragment());
				break;
			case 2:
				setcolor(2);
				transaction.replace(R.id.indent_container, new DaifuFragment());
				break;
			case 3:
				setcolor(3);
				transaction.replace(R.id.indent_container, new ServiceFragment());
				break;
			case 4:
				setcolor(4);
				transaction.replace(R.id.indent_container, new CompleteFragment());
				break;
			default:
				setcolor(0);
				transaction.replace(R.id.indent_container, new AllFragment());
				break;
			}
			transaction.commit();
		}
	
		
		//设置字体颜色
		public void setcolor(int id)
		{
			
			// Colours exactly one label blue and the other four black. Any other index leaves
			// every colour unchanged, which is why the callers' default branches pass 0
			// explicitly.
			switch (id) 
			{
			   case 0:
				  
				   all_text.setTextColor(getResources().getColor(R.color.blue));
				   cancel_text.setTextColor(getResources().getColor(R.color.black));
				   daifu_text.setTextColor(getResources().getColor(R.color.black));
				   no_service_text.setTextColor(getResources().getColor(R.color.black));
				   complete_text.setTextColor(getResources().getColor(R.color.black));
				   break;
			   case 1:
				   all_text.setTextColor(getResources().getColor(R.color.black));
				   cancel_text.setTextColor(getResources().getColor(R.color.blue));
				   daifu_text.setTextColor(getResources().getColor(R.color.black));
				   no_service_text.setTextColor(getResources().getColor(R.color.black));
				   complete_text.setTextColor(getResources().getColor(R.color.black));
				   break;
			   case 2:
				   all_text.setTextColor(getResources().getColor(R.color.black));
				   cancel_text.setTextColor(getResources().getColor(R.color.black));
				   daifu_text.setTextColor(getResources().getColor(R.color.blue));
				   no_service_text.setTextColor(getResources().getColor(R.color.black));
				   complete_text.setTextColor(getResources().getColor(R.color.black));
				   break;
			   case 3:
				   all_text.setTextColor(getResources().getColor(R.color.black));
				   cancel_text.setTextColor(getResources().getColor(R.color.black));
				   daifu_text.setTextColor(getResources().getColor(R.color.black));
				   no_service_text.setTextColor(getResources().getColor(R.color.blue));
				   complete_text.setTextColor(getResources().getColor(R.color.black));
				   break;
			   case 4:
				   all_text.setTextColor(getResources().getColor(R.color.black));
				   cancel_text.setTextColor(getResources().getColor(R.color.black));
				   daifu_text.setTextColor(getResources().getColor(R.color.black));
				   no_service_text.setTextColor(getResources().getColor(R.color.black));
				   complete_text.setTextColor(getResources().getColor(R.color.blue));
				   break;
			   default:
				   break;
			}
		}
		
		/**
		 * Bound to one tab index when it is built. Each click replaces the container with that
		 * tab's cached fragment, so switching away and back shows the same fragment object, not a
		 * new one.
		 */
		class IndentOnClickListener implements View.OnClickListener
		{
			private int index=0;

			/**
			 * 
			 * @param index 点击的是哪个Fragment
			 */
			private IndentOnClickListener(int index) 
			{
				this.index = index;
			}

			public void onClick(View v)
			{
				 transaction=getFragmentManager().beginTransaction();
				 switch (index) 
				 {
				 case 0:
					 setcolor(0);
					 AllFragment allFragment=getAllFragment();
					 transaction.replace(R.id.indent_container,allFragment);
					 break;
				 case 1:
					 setcolor(1);
					 CancelFragment cancelFragment=getCancelFragment();
					 transaction.replace(R.id.indent_container, cancelFragment);
					 break;
				 case 2:
					 setcolor(2);
					 DaifuFragment daifuFragment=getDaifuFragment();
					 transaction.replace(R.id.indent_container, daifuFragment);
					 break;
				 case 3:
					 setcolor(3);
					 ServiceFragment serviceFragment=getServiceFragment();
					 transaction.replace(R.id.indent_container, serviceFragment);
					 break;
				 case 4:
					 setcolor(4);
					 CompleteFragment completeFragment=getCompleteFragment();
					 transaction.replace(R.id.indent_container, completeFragment);
					 break;
				 
				 // init only passes 0–4, so this branch just mirrors case 0.
				 default:
					 setcolor(0);
					 AllFragment allFragment2=getAllFragment();
					 transaction.replace(R.id.indent_container,allFragment2);
					 break;
				 }
				 transaction.commit();
			}
		}
		
		//结束所有未完成的请求
		private void killallrequest()
		{
			// Does nothing when the inherited requestManager has not been set.
			if (requestManager!=null)
			{
				this.requestManager.cancelRequest();
			}
		}
		@Override
		public void onResume()
		{
		    super.onResume();
		    // Uses the same page name as onPause, so the analytics page start and page end calls
		    // pair up.
		    MobclickAgent.onPageStart("IndentActivity");
		    MobclickAgent.onResume(this);
		}
		
		@Override
		public void onPause() 
		{
		    super.onPause();
		    MobclickAgent.onPageEnd("IndentActivity");
		    MobclickAgent.onPause(this);
		}
}
