/*
 * Wraps a ViewPager and a CircleDraw indicator in one view and moves the pager forward every 3
 * seconds. The four-argument constructor builds three fragments only when given exactly nine data
 * items, three per page; any other count leaves the adapter empty and the auto-advance idle. A
 * Timer on its own thread posts message 1 to handler, which changes the page on the looper of the
 * thread that created the view. onPageSelected feeds swipes back into the auto-advance position,
 * and onPageScrolled drives the indicator. The timer is cancelled on detach and rebuilt on the
 * next attach.
 */
package com.syrotor.android.chs.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.adapter.MyLaundryViewPagerAdapter;
import com.syrotor.android.chs.bean.ShufflingBean;
import com.syrotor.android.chs.fragment.MyLaundryFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：洗衣房viewPager跟指示器的封装
 *
 */
@SuppressWarnings("unused")
public class LaundryViewPager extends ViewGroup implements ViewPager.OnPageChangeListener{
	/**
	 * Stays null for views built by the XML constructors; only the four-argument constructor sets
	 * it and circleDraw.
	 */
	private ViewPager viewPager;
	private CircleDraw circleDraw;
	private int width;
	private int height;
	/**
	 * Index of the page the next tick shows; onPageSelected overwrites it after a swipe.
	 */
	private int currentPosition=0;
	/**
	 * Page count; below 2 a tick does nothing.
	 */
	private int number=0;
	/**
	 * Null after detach, which tells onAttachedToWindow to start a new timer.
	 */
	private Timer timer;
	private TimerTask timerTask;
	// 定时切换到下一页，循环播放
	private Handler handler = new Handler() {
        // With 3 pages the first tick shows page 0 again, then 1 and 2, and the modulo sends 3
        // back to 0. After a swipe to page 2, the next tick shows page 2 again, so that page holds
        // for one extra period.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
            	if(number>1){
            		 currentPosition  %= number;
            		 viewPager.setCurrentItem(currentPosition );
            		 currentPosition ++;
            	}
            	break;
			}
          };
    };
	public LaundryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	public LaundryViewPager(Context context, AttributeSet attrs,int defStyleAttr)
	{
		super(context, attrs,defStyleAttr);
    }
	public LaundryViewPager(Context context,FragmentManager fm,List<ShufflingBean.ShufflingData> dataList,MyLaundryFragment.OnClickItemListener onClickItemListener) {
		super(context);
		View view=inflate(getContext(), R.layout.item_laundry_viewpager, null);
		viewPager=(ViewPager) view.findViewById(R.id.viewpager);
		circleDraw=(CircleDraw) view.findViewById(R.id.circleDraw);
		List<MyLaundryFragment> list=new ArrayList<>();
		// Items 0-2, 3-5 and 6-8 go to three fragments under the keys data1 to data3.
		if(dataList.size()==9){
			//第一组数据
			MyLaundryFragment fragment1=new MyLaundryFragment();
			Bundle bundle1=new Bundle();
			bundle1.putSerializable("data1", dataList.get(0));
			bundle1.putSerializable("data2", dataList.get(1));
			bundle1.putSerializable("data3", dataList.get(2));
			fragment1.setArguments(bundle1);
			fragment1.setOnClickItemListener(onClickItemListener);
			//第二组数据
			MyLaundryFragment fragment2=new MyLaundryFragment();
			Bundle bundle2=new Bundle();
			bundle2.putSerializable("data1", dataList.get(3));
			bundle2.putSerializable("data2", dataList.get(4));
			bundle2.putSerializable("data3", dataList.get(5));
			fragment2.setArguments(bundle2);
			fragment2.setOnClickItemListener(onClickItemListener);
			//第三组数据
			MyLaundryFragment fragment3=new MyLaundryFragment();
			Bundle bundle3=new Bundle();
			bundle3.putSerializable("data1", dataList.get(6));
			bundle3.putSerializable("data2", dataList.get(7));
			bundle3.putSerializable("data3", dataList.get(8));
			fragment3.setArguments(bundle3);
			fragment3.setOnClickItemListener(onClickItemListener);
			
			list.add(fragment1);
			list.add(fragment2);
			list.add(fragment3);
		}
		// An empty list still gets an adapter, and number 0 keeps handler from moving pages.
		MyLaundryViewPagerAdapter adapter=new MyLaundryViewPagerAdapter(fm, list);
		viewPager.setAdapter(adapter);
		circleDraw.setNumber(list.size());
		number = list.size();
		viewPager.setOnPageChangeListener(this);
		timer=new Timer();
		timerTask = new TimerTask() {
			public void run() {
				// Runs on the timer thread, so it only posts a message and leaves page changes to
				// handler.
				if (handler != null) {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		};
		// First tick after 3 seconds, then every 3 seconds, while the view is attached.
		timer.schedule(timerTask, 3000, 3000);	 
		// The inflated layout is the only child measured and laid out below.
		addView(view);
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor already started a timer, so the first attach adds none; viewPager is
		// null for views from the XML constructors, which never start one.
		if (timer == null && viewPager != null) {
			timer = new Timer();
			timerTask = new TimerTask() {
				public void run() {
					handler.obtainMessage(1).sendToTarget();
				}
			};
			timer.schedule(timerTask, 3000, 3000);
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Nulling timer lets the next attach build a new one, since a cancelled Timer accepts no
		// new tasks.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	/**
	 * Places each child at x=0 under the previous one, matching the height summed in onMeasure.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	    	int count = getChildCount();//取得当前ViewGroup子组件的总数	    
	    	int yp = 0;		    
			//* 设置上面Top为0
	    	/* 开始排列ChildView。 */
	    	for(int i=0; i<count; i++){ 
	    		View childView = getChildAt(i);  	    		
	        	int cw = childView.getMeasuredWidth();//ChildView的实际宽度
	        	int ch = childView.getMeasuredHeight();//ChildView的实际高度	
	        	int xl = 0;	    		
	    		int xt = yp;//更新上面Top为当前Top
	    		int xr = xl + cw;
	    		int xb = xt + ch;	   	        	
	        	yp += ch;
	        	childView.layout(xl, xt, xr, xb);
	    	}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int widthSize = MeasureSpec.getSize(widthMeasureSpec);// 取得MeasureSpec的实际宽度
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);// 取得MeasureSpec的实际高度    	    	
        measureChildren(widthMeasureSpec, heightMeasureSpec);//叫孩子们量一下自己的实际大小        
    	width = widthSize;
    	int count = getChildCount();	   
    	height = 0;
    	for(int i=0; i<count; i++){	
    		View childView = getChildAt(i);
    		int ch = childView.getMeasuredHeight();//取得各孩子的实际高度  
    		height = height + ch;
    	}    	
    	setMeasuredDimension(width, height);
    }
	/**
	 * Passes the page and its fractional offset so the indicator follows the drag.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if(circleDraw!=null){
			circleDraw.repaint(position, positionOffset);
		}
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	/**
	 * Keeps the auto-advance in step with manual swipes.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPosition=position;
	}

}
