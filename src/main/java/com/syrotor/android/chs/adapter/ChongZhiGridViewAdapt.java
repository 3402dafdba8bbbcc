package com.syrotor.android.chs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.R;

import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter over maps that hold the "RechargeAmt", "AddAmt" and "firstrecharge" string values.
 * clickTemp is the index of the highlighted cell.
 */
public class ChongZhiGridViewAdapt extends BaseAdapter {
	private List<HashMap<String,String>> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, so no cell is highlighted until setSeclection is called.
	 */
	private int clickTemp = -1;
	public ChongZhiGridViewAdapt(List<HashMap<String, String>> list,
                                 Context context) {
		this.mList=list;
		this.mContext=context;
		mInflater=LayoutInflater.from(mContext);
	}
	
	
	//标识选择的Item  
    public void setSeclection(int position){  
        // This only stores the index and does not refresh the grid, so the new highlight shows on
        // the next redraw.
        clickTemp = position;  
    }  
	
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		if(convertView==null){
			holer=new ViewHoler();
			convertView=mInflater.inflate(R.layout.topupconter_gridview, null);
			holer.top_up_jine=(TextView) convertView.findViewById(R.id.top_up_jine);
			holer.give=(TextView) convertView.findViewById(R.id.give);
			holer.topuprelative=(RelativeLayout) convertView.findViewById(R.id.topuprelative);
			holer.jineParams=holer.top_up_jine.getLayoutParams();
			convertView.setTag(holer);
		}
		else{
			holer=(ViewHoler) convertView.getTag();
		}
			holer.top_up_jine.setText("￥"+mList.get(position).get("RechargeAmt"));
			// An "AddAmt" of exactly "0" hides the bonus text and centres the amount. Otherwise,
			// with RechargeAmt 100 and AddAmt 20, the text reads "充100送20". A missing key throws a
			// NullPointerException.
			if(mList.get(position).get("AddAmt").equals("0")){
				holer.give.setVisibility(View.GONE);
				RelativeLayout.LayoutParams rp=new RelativeLayout.LayoutParams(holer.top_up_jine.getLayoutParams());
				rp.addRule(RelativeLayout.CENTER_IN_PARENT);
				holer.top_up_jine.setLayoutParams(rp);
			}else{
				holer.give.setVisibility(View.VISIBLE);
				holer.top_up_jine.setLayoutParams(holer.jineParams);
				holer.give.setText("充"+mList.get(position).get("RechargeAmt")+"送"+mList.get(position).get("AddAmt"));
			}
			// The highlighted cell gets the blue background and the others get white. A
			// "firstrecharge" of "1" uses the image resource instead of the plain colour.
			if(clickTemp==position){
				if(mList.get(position).get("firstrecharge").equals("1")){
					holer.topuprelative.setBackgroundResource(R.mipmap.blue_top_up);
				}else{
					holer.topuprelative.setBackgroundResource(R.color.blue);
				}
			}else{
				if(mList.get(position).get("firstrecharge").equals("1")){
					holer.topuprelative.setBackgroundResource(R.mipmap.whilte_top_up);
				}else{
					holer.topuprelative.setBackgroundResource(R.color.whitle);
				}
			}
		return convertView;
	}
	public class ViewHoler {
			TextView top_up_jine;
			TextView give;
			RelativeLayout topuprelative;
			ViewGroup.LayoutParams jineParams;
	}

}
