/*
 * Binds each service-category row to an item layout with the category name and an icon loaded by
 * Picasso; LifeServiceSubClassAdapter reuses this binding unchanged.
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
 * 首页服务大类：图标、名称
 */
public class LifeServiceAdapter extends TableAdapter {

	public LifeServiceAdapter(Context context, List<Hashtable<String, Object>> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when given one, inflating the category layout only for new rows.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_life_service, null);
		}
		Hashtable<String, Object> table = getItem(position);
		((TextView) convertView.findViewById(R.id.txt_category_name)).setText(String.valueOf(table.get("CategoryName")));
		try {
			// The icon address is the fixed base plus the URL-encoded CategoryPic value; an
			// encoding or loading error is printed and the row still returns.
			Picasso.with(context).load("http://api.example/Images" + URLEncoder.encode(String.valueOf(table.get("CategoryPic")), "utf-8"))
					.into((ImageView) convertView.findViewById(R.id.img_category));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
