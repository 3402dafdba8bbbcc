/*
 * Binds each review row to the comment layout, filling nickname, comment text, star rating and up
 * to three pictures from the row's Hashtable. Rows come from the parent TableAdapter through
 * getItem. Recycled views are reused, so every picture slot is set to VISIBLE or GONE on each
 * bind.
 */
package com.syrotor.android.chs.life;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syrotor.android.chs.R;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;

/**
 * 分类页的用户评价：昵称、星级、评价内容、最多三张图片
 */
public class LaundryAdapter extends TableAdapter {

	/**
	 * The three image slots in order; slot i shows the value stored under "CommentPic" + (i + 1),
	 * so CommentPic1 to CommentPic3.
	 */
	private static final int[] PICS = {R.id.img_comment1, R.id.img_comment2, R.id.img_comment3};


	public LaundryAdapter(Context context, List<Hashtable<String, Object>> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_laundry_comment, null);
		}
		// CommentRank must hold a numeric value, because it is read with Float.parseFloat from its
		// string form.
		Hashtable<String, Object> table = getItem(position);
		((TextView) convertView.findViewById(R.id.txt_comment_nickname)).setText(String.valueOf(table.get("NickName")));
		((TextView) convertView.findViewById(R.id.txt_comment)).setText(String.valueOf(table.get("Comment")));
		((RatingBar) convertView.findViewById(R.id.rating_comment)).setRating(Float.parseFloat(String.valueOf(table.get("CommentRank"))));
		for (int i = 0; i < PICS.length; i++) {
			ImageView imageView = (ImageView) convertView.findViewById(PICS[i]);
			String pic = String.valueOf(table.get("CommentPic" + (i + 1)));
			// String.valueOf turns a missing key into the text "null", so an absent picture and an
			// empty one both hide the slot.
			if (pic.length() == 0 || "null".equals(pic)) {
				imageView.setVisibility(View.GONE);
				continue;
			}
			// The slot is made visible again because a recycled row may have hidden it.
			imageView.setVisibility(View.VISIBLE);
			try {
				// The picture name is URL-encoded as UTF-8 and appended to the fixed image path,
				// and Picasso loads it into the slot. URLEncoder.encode declares
				// UnsupportedEncodingException, which is why the call sits in a try.
				Picasso.with(context).load("http://api.life-service.example/Images" + URLEncoder.encode(pic, "utf-8")).into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
}
