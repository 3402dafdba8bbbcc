/*
 * Shows a vertical stack of laundry item rows, one per LaundryData1, each with a minus and a plus
 * control that change the item's current count. Row views in listView share indexes with list, and
 * items are edited in place, so getList and each OnLaundryInterface call see the same live list.
 * Counter clicks do nothing until setJiaZaiShuJuOver is called, and only show a toast when
 * isSecond is set. refresh copies counts from order records into the matching items and rows.
 * onMeasure and onLayout stack the rows top to bottom at their measured heights.
 */
package com.syrotor.android.chs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.UserOrder.QueryOrderBean;
import com.syrotor.android.chs.bean.LaundryBean1.LaundryData1;
import com.syrotor.android.chs.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：洗衣界面
 *
 */
public class LaundryView extends ViewGroup{
	private int width;
	private int height;
	/**
	 * Items in display order; click handlers and refresh change their current counts in place.
	 */
	private List<LaundryData1> list = new ArrayList<LaundryData1>();
	/**
	 * Row views in the same order as list; refresh reaches a row through its item's index.
	 */
	private List<View> listView = new ArrayList<View>();
	private OnLaundryInterface onLaundryInterface;
	/**
	 * Picks which of the two row panels is shown and turns counter clicks into a toast.
	 */
	private boolean isSecond=false;
	private boolean isJiaZaiShuJuOver=false;//判断这个页面是否加载完数据了
	public LaundryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	public LaundryView(Context context, AttributeSet attrs,int defStyleAttr)
	{
		super(context, attrs,defStyleAttr);
    }
	
	/**
	 * Builds rows in list order; every counter shows 0 here whatever the items hold, until a click
	 * or refresh sets it.
	 */
	public LaundryView(Context context, List<LaundryData1> list,boolean isSecond) {
		super(context);
		this.list=list;
		this.isSecond=isSecond;
		int len=list.size();
		 for(int i=0;i<len;i++){
			 View v=getView(list.get(i));
			 addView(v);
			 listView.add(v);
		 }
	}
	
	/**
	 * Places each row at x=0 directly below the previous one, matching the height summed in
	 * onMeasure.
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
	
	/**
	 * The measured height is the sum of the row heights, e.g. rows of 50 and 50 give 100.
	 */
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
	 * Writes the count into both counter texts and the total into txt18; number 2 and price 5 give
	 * "10.0", with no currency sign, unlike the click handlers.
	 */
	private void setReView(View view,int number,LaundryData1 data){
		TextView txt16=(TextView) view.findViewById(R.id.txt16);
		TextView txt18=(TextView) view.findViewById(R.id.txt18);
		TextView txt161=(TextView) view.findViewById(R.id.txt161);
		txt16.setText(""+number);
		txt161.setText(""+number);
		txt18.setText(""+number*data.getPrice()*100.0F/100.0F);
	}
	 private View  getView(final LaundryData1 data){
		 View view = inflate(getContext(), R.layout.item_laundry_child, null);
		    TextView txt15  = (TextView) view.findViewById(R.id.txt15);
		    final TextView txt16  = (TextView) view.findViewById(R.id.txt16);
		    final TextView txt18  = (TextView) view.findViewById(R.id.txt18);
		    RelativeLayout rel9_1_1= (RelativeLayout) view.findViewById(R.id.rel9_1_1);
		    RelativeLayout rel9_1_2= (RelativeLayout) view.findViewById(R.id.rel9_1_2);
		    RelativeLayout rel9_1= (RelativeLayout) view.findViewById(R.id.rel9_1);
		    RelativeLayout rel9_2= (RelativeLayout) view.findViewById(R.id.rel9_2);
		    TextView txt161  = (TextView) view.findViewById(R.id.txt161);
		    // isSecond shows rel9_2 and hides rel9_1; otherwise the reverse.
		    if(isSecond){
		    	rel9_2.setVisibility(View.VISIBLE);
		    	rel9_1.setVisibility(View.GONE);
		    }else{
		    	rel9_2.setVisibility(View.GONE);
		    	rel9_1.setVisibility(View.VISIBLE);
		    }
		    // A minimum count other than 1 is added to the label with a minimum-quantity suffix.
		    if(data.getMinCount()==1){
		    	txt15.setText(data.getGoodsName()+"    "+data.getUnit());
		    }else{
		    	txt15.setText(data.getGoodsName()+"    "+data.getMinCount()+data.getUnit()+"起");
		    }
		    txt161.setText("0");
		    txt16.setText("0");
		    txt18.setText("￥0.0");
		    rel9_1_1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isJiaZaiShuJuOver){
						if(isSecond){
							ToastUtil.getInstance(getContext()).showToast("再次购买的订单不能够修改");
						}else{
							// Minus drops a count equal to the minimum straight to 0, else by one,
							// then clamps at 0; with minCount 3, a count of 3 goes to 0, 5 goes to
							// 4, and 0 goes to -1 and then 0.
							if(data.getCurrentNumber()==data.getMinCount()){
								data.setCurrentNumber(data.getCurrentNumber()-data.getMinCount());
							}else{
								data.setCurrentNumber(data.getCurrentNumber()-1);
							}
							if(data.getCurrentNumber()<0){
								data.setCurrentNumber(0);
							}
							txt16.setText(""+data.getCurrentNumber());
							txt18.setText("￥"+data.getCurrentNumber()*data.getPrice()*100.0F/100.0F);
							if(onLaundryInterface!=null){
								// The listener gets the whole list with isFromRefresh false.
								onLaundryInterface.onLaundry(list,false);
							}
						}
					}
					
				}
			});
		    rel9_1_2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isJiaZaiShuJuOver){
						if(isSecond){
							ToastUtil.getInstance(getContext()).showToast("再次购买的订单不能够修改");
						}else{
							// Plus jumps from 0 to the minimum, else adds one, then clamps to
							// maxCount; with minCount 3 and maxCount 10, 0 becomes 3, 3 becomes 4,
							// and 10 stays 10.
							if(data.getCurrentNumber()==0){
								data.setCurrentNumber(data.getCurrentNumber()+data.getMinCount());
							}else{
								data.setCurrentNumber(data.getCurrentNumber()+1);
							}
							if(data.getCurrentNumber()>data.getMaxCount()){
								data.setCurrentNumber(data.getMaxCount());
							}
							txt16.setText(""+data.getCurrentNumber());
							txt18.setText("￥"+data.getCurrentNumber()*data.getPrice()*100.0F/100.0F);
							if(onLaundryInterface!=null){
								onLaundryInterface.onLaundry(list,false);
							}
						}
					}
					
				}
			});
		 return view;
	 }
	 
	 public interface OnLaundryInterface{
		public void onLaundry(List<LaundryData1> list,boolean isFromRefresh);
	 }
	 
	 public void setOnLaundryInterface(OnLaundryInterface onLaundryInterface){
		 this.onLaundryInterface=onLaundryInterface;
	 }
	 
	 /**
	  * Returns the live list itself, so callers see later click changes.
	  */
	 public List<LaundryData1> getList(){
		 return list;
	 }
	/**
	 * 刷新
	 */
	public void refresh(List<QueryOrderBean> orderBeans){
		// For each item, every order record whose goods name matches by reference or equals and
		// whose count is above 0 sets the item's count, cut to int; when several match, the last
		// one wins. Items with no match keep their count, and the load flag is not checked.
		int len1=orderBeans.size();
		int len2=list.size();
		for(int i=0;i<len2;i++){
			LaundryData1 data=list.get(i);
			for(int j=0;j<len1;j++){
				QueryOrderBean bean=orderBeans.get(j);
				if((bean.getGoodsName()==data.getGoodsName()||bean.getGoodsName().equals(data.getGoodsName()))&&bean.getNumberGoods()>0){
					data.setCurrentNumber((int) bean.getNumberGoods());
					list.remove(i);
					list.add(i, data);
					setReView(listView.get(i), (int) bean.getNumberGoods(), data);
				}
			}
		}
		// Runs once after every item has been checked, with isFromRefresh true, even when nothing
		// matched.
		if(onLaundryInterface!=null){
			onLaundryInterface.onLaundry(list,true);
		}
	}
	/**
	 * 设置加载数据成功
	 */
	public void setJiaZaiShuJuOver(){
		isJiaZaiShuJuOver=true;
	}
	/**
	 * 判断页面加载数据是否成功
	 */
	public boolean isJiaZaiShuJuOver(){
		return  isJiaZaiShuJuOver;
	}
}
