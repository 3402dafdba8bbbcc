package com.syrotor.android.chs.life;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syrotor.android.chs.R;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;

/**
 * 首页推荐服务列表：图片、名称、价格
 */
public class LifeAdapter extends BaseAdapter {

	private Context context;
	private List<Hashtable<String, Object>> dataList;

	public LifeAdapter(Context context, List<Hashtable<String, Object>> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public List<Hashtable<String, Object>> getDataList() {
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_life_recommend, null);
		}
		Hashtable<String, Object> table = dataList.get(position);
		((TextView) convertView.findViewById(R.id.txt_goods_name)).setText(String.valueOf(table.get("GoodsName")));
		((TextView) convertView.findViewById(R.id.txt_goods_price)).setText("￥" + table.get("Price"));
		try {
			Picasso.with(context).load("http://api.example/Images" + URLEncoder.encode(String.valueOf(table.get("PicUrl")), "utf-8"))
					.into((ImageView) convertView.findViewById(R.id.img_goods));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
