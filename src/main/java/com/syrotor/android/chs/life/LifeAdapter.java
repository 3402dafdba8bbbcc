/*
 * Binds each recommended-service row to an item layout showing the goods name, a price prefixed
 * with the yuan sign, and an image loaded by Picasso, while TableAdapter supplies the rows and the
 * data list.
 */
package com.syrotor.android.chs.life;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
public class LifeAdapter extends TableAdapter {

	public LifeAdapter(Context context, List<Hashtable<String, Object>> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one, so the layout is inflated only for new
		// rows.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_life_recommend, null);
		}
		Hashtable<String, Object> table = getItem(position);
		((TextView) convertView.findViewById(R.id.txt_goods_name)).setText(String.valueOf(table.get("GoodsName")));
		((TextView) convertView.findViewById(R.id.txt_goods_price)).setText("￥" + table.get("Price"));
		try {
			// The image address is a fixed base followed by the URL-encoded PicUrl value, and a
			// missing value becomes the text "null" through String.valueOf. Any exception is
			// printed and the row is still returned, without a new image.
			Picasso.with(context).load("http://api.example/Images" + URLEncoder.encode(String.valueOf(table.get("PicUrl")), "utf-8"))
					.into((ImageView) convertView.findViewById(R.id.img_goods));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
