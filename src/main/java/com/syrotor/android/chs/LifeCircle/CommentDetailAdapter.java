/*
 * Turns each comment record, a Hashtable read by the keys "ReplyCustomerName", "CommentNickName"
 * and "CommentContent", into one row of coloured text in a list. getView reuses rows through a
 * holder kept in the view's tag. It builds a SpannableStringBuilder in which names are blue and
 * the reply marker and comment text are dark. A tap on the row's container goes to OnLiClickItem
 * with the row view, the record, this adapter and the positionFu value from the constructor.
 * setOnLiClickItem must be called before any row is tapped, because onClick calls the listener
 * without a null check.
 */
package com.syrotor.android.chs.LifeCircle;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.R;

import java.util.Hashtable;
import java.util.List;

public class CommentDetailAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it holds whichever record was bound last, not the
	 * record of any particular row.
	 */
	Hashtable<String, Object> table = new Hashtable<String, Object>();
	List<Hashtable<String, Object>> commentModel;
	private LayoutInflater inflater;
	private OnLiClickItem onLiClickItem;
	private Activity activity;
	/**
	 * Never changed after construction; it is handed unchanged to the listener as its position
	 * argument.
	 */
	private int positionFu = -1;

	public CommentDetailAdapter(Activity c,
			List<Hashtable<String, Object>> commentModel, int positionFu) {
		this.commentModel = commentModel;
		activity = c;
		inflater = LayoutInflater.from(activity);
		this.positionFu = positionFu;
	}

	public List<Hashtable<String, Object>> getDataList() {
		return commentModel;
	}

	/**
	 * Swaps the backing list and calls notifyDataSetChanged, so the list view asks getCount and
	 * getView again against the new data.
	 */
	public void setData(List<Hashtable<String, Object>> commentModel) {
		this.commentModel = commentModel;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return commentModel.size();
	}

	@Override
	public Object getItem(int position) {
		return commentModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		cdHolder cdholder;
		final View feedView;
		if (convertView == null) {
			// The row is inflated with no parent, and the holder is built only here; reused rows
			// get their holder back from the tag.
			convertView = inflater.inflate(R.layout.commentdetails_item, null);
			cdholder = new cdHolder();
			cdholder.comments = (TextView) convertView
					.findViewById(R.id.comments);
			cdholder.commentdetails = (RelativeLayout) convertView
					.findViewById(R.id.commentdetails);
			convertView.setTag(cdholder);
		} else {
			cdholder = (cdHolder) convertView.getTag();
		}

		table = commentModel.get(position);
		// All three keys must be present, because toString on the null that Hashtable.get returns
		// for a missing key throws. The lengths are taken from the trimmed values, so they match
		// the trimmed pieces joined below.
		int userlength = table.get("ReplyCustomerName").toString().trim()
				.length();
		int commentslength = table.get("CommentContent").toString().trim()
				.length();
		int recustomerlength = table.get("CommentNickName").toString().trim()
				.length();
		String recomment;
		// The reply marker is two characters long, which is why the span offsets below step over
		// exactly 2 after the replier name.
		if (userlength > 0) {
			recomment = "回复"
					+ table.get("CommentNickName").toString().trim();
		} else {
			recomment = table.get("CommentNickName").toString().trim();
		}

		// Example: "Ann", "Bob" and "hi" give "Ann回复Bob：hi", 11 characters. The spans are then
		// blue 0-3, dark 3-5, blue 5-8 and dark 8-11.
		SpannableStringBuilder builder = new SpannableStringBuilder(table.get(
				"ReplyCustomerName").toString().trim()
				+ recomment
				+ "："
				+ table.get("CommentContent").toString().trim());
		// Four separate span objects are needed, because setting the same span object again on a
		// Spannable moves it instead of adding a second range.
		ForegroundColorSpan blueSpanu = new ForegroundColorSpan(
				Color.parseColor("#56ABE4"));
		ForegroundColorSpan blackSpanr = new ForegroundColorSpan(
				Color.parseColor("#030303"));
		ForegroundColorSpan blackSpanc = new ForegroundColorSpan(
				Color.parseColor("#030303"));
		ForegroundColorSpan blueSpanr = new ForegroundColorSpan(
				Color.parseColor("#56ABE4"));

		int startindex = 0;
		if (userlength > 0) {
			// replier name, then the two-character reply marker, then the
			// replied-to nickname, then the colon and comment text
			builder.setSpan(blueSpanu, startindex, userlength,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			startindex = userlength;
			builder.setSpan(blackSpanr, startindex, startindex + 2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			startindex = startindex + 2;
			if (recustomerlength > 0) {
				builder.setSpan(blueSpanr, startindex,
						startindex + recustomerlength,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				startindex = startindex + recustomerlength;
			}
			if (commentslength > 0) {
				// The +1 widens the span to cover the full-width colon in front of the comment
				// text.
				builder.setSpan(blackSpanc, startindex,
						startindex + commentslength + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {

			// With no replier, the whole nickname is blue. For example, "Bob：hi" gets blue 0-3 and
			// dark 3-6.
			builder.setSpan(blueSpanu, startindex, recomment.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			startindex = recomment.length();
			// When the comment text is empty, the trailing colon keeps the TextView's default
			// colour.
			if (commentslength > 0) {
				builder.setSpan(blackSpanc, startindex,
						startindex + commentslength + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		cdholder.comments.setText(builder);

		// Kept in a final local so the click handler below can pass the row view to the listener.
		feedView = convertView;
		// The handler is set again on every bind, so a reused row reports its current position and
		// record, not the ones it was first built for.
		cdholder.commentdetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLiClickItem.onClickItem(feedView, commentModel.get(position),
						CommentDetailAdapter.this, positionFu);
			}
		});
		return convertView;
	}

	/**
	 * Only comments and commentdetails are filled in by getView.
	 */
	public class cdHolder {
		public TextView comments;
		public RelativeLayout commentdetails;
		public TextView commentuser;
		public TextView backusername;

	}

	public interface OnLiClickItem {
		void onClickItem(View Item, Hashtable<String, Object> table,
				CommentDetailAdapter commentdetailadapter, int position);
	}

	public void setOnLiClickItem(OnLiClickItem onLiClickItem) {
		this.onLiClickItem = onLiClickItem;
	}
}
