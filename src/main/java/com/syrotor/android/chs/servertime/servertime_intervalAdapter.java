/*
 * Adapter for a grid or list of time slots. Each row is a Hashtable whose values under IsSelect
 * ("1" selected, "0" not), FromTime, ToTime, FlgFull and FlgUnavailable are read through toString,
 * plus week and date. moRenPosition remembers the last accepted selection. A click leaves at most
 * one slot marked, setList tries to carry the selection over to a new list, and getSelectedtime
 * and getItem() read the selection back.
 */
package com.syrotor.android.chs.servertime;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrotor.android.chs.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class servertime_intervalAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	StiHolder stiHolder = null;
	Hashtable<String, Object> table = new Hashtable<String, Object>();

	List<Hashtable<String, Object>> stiModel;
	/**
	 * Index of the last accepted selection, or -1 when nothing is selected.
	 */
	private int moRenPosition = -1;

	public servertime_intervalAdapter(Activity activity,
			List<Hashtable<String, Object>> list) {

		this.stiModel = list;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	public List<Hashtable<String, Object>> getDataList() {
		return stiModel;
	}

	public void setList(List<Hashtable<String, Object>> list) {
		this.stiModel = list;
		// The old index is kept only if the new list is long enough and that slot is still
		// clickable; otherwise it resets to -1. Example: index 3 on a new five-row list whose row
		// 3 has FlgFull "1" resets to -1.
		if (stiModel.size() > moRenPosition && moRenPosition != -1) {
			if (isCanClick(stiModel.get(moRenPosition))) {
				stiModel.get(moRenPosition).put("IsSelect", "1");
			} else {
				moRenPosition = -1;
			}
		}
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return stiModel.size();
	}

	@Override
	public Object getItem(int index) {
		return stiModel.get(index);
	}

	public Object getItem() {
		// Throws IndexOutOfBoundsException while moRenPosition is -1; check getSelectIndex first.
		return stiModel.get(moRenPosition);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	public List<Hashtable<String, Object>> getSelectedtime() {
		List<Hashtable<String, Object>> selectedtime = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String,Object> ht ;
		for (int i = 0; i < stiModel.size(); i++) {
			// Copies every row marked "1" as trimmed strings, so the result can hold several
			// entries if a list arrived with more than one row already marked.
			if (stiModel.get(i).get("IsSelect").toString().trim().equals("1")) {
				ht = new Hashtable<String,Object>();
				ht.put("week", stiModel.get(i).get("week").toString().trim());
				ht.put("date", stiModel.get(i).get("date").toString().trim());
				ht.put("FromTime", stiModel.get(i).get("FromTime").toString().trim());
				ht.put("ToTime", stiModel.get(i).get("ToTime").toString().trim());
				selectedtime.add(ht);
			}
		}
		return  selectedtime;
	}

	public int getSelectIndex() {

		return moRenPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.servertime_interval_item,
					null);
			stiHolder = new StiHolder();
			stiHolder.tv_interval = (TextView) convertView
					.findViewById(R.id.tv_interval);

			convertView.setTag(stiHolder);
		} else {
			stiHolder = (StiHolder) convertView.getTag();
		}

		table = stiModel.get(position);

		// Any IsSelect value other than "0" is drawn as selected.
		if (!table.get("IsSelect").toString().trim().equals("0")) {
			stiHolder.tv_interval.setBackgroundColor(Color.parseColor("#54C3F1"));
			stiHolder.tv_interval.setTextColor(Color.parseColor("#FFFFFF"));
		} else {

			stiHolder.tv_interval.setBackgroundColor(Color.parseColor("#FFFFFF"));
			stiHolder.tv_interval.setTextColor(Color.parseColor("#030303"));
		}

		// A row whose ToTime is the string "NULL" shows only FromTime; other rows show
		// "FromTime-ToTime". For full or unavailable rows, the background resource replaces the
		// colour set above.
		if (!table.get("ToTime").equals(null) && !table.get("ToTime").equals("NULL")) {
			// FlgFull is parsed as an int here, so a non-numeric value throws
			// NumberFormatException.
			if (Integer.parseInt(table.get("FlgFull").toString().trim()) != 0) {
				stiHolder.tv_interval.setBackgroundResource(R.mipmap.reserved12x);
			} else if (table.get("FlgUnavailable").toString().equals("1"))//置灰
			{
				stiHolder.tv_interval
						.setBackgroundResource(R.drawable.time_unselector);
			}
			stiHolder.tv_interval.setText(table.get("FromTime").toString().trim() + "-"
					+ table.get("ToTime").toString().trim());
		} else {
			if (Integer.parseInt(table.get("FlgFull").toString().trim()) != 0) {
				stiHolder.tv_interval.setBackgroundResource(R.mipmap.reserved22x);
			} else if (table.get("FlgUnavailable").toString().equals("1"))//置灰
			{
				stiHolder.tv_interval
						.setBackgroundResource(R.drawable.time_unselector);
			}
			stiHolder.tv_interval.setText(table.get("FromTime").toString().trim());
		}

		/**
		 * 时间段点击Listener
		 **/
		stiHolder.tv_interval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking a clickable slot marks only that slot and records its index. Clicking a
				// full or unavailable slot clears every row and then re-marks the previous
				// selection. Example: with slot 2 selected, tapping unavailable slot 4 leaves slot
				// 2 marked and moRenPosition at 2.
				boolean isFlag = false;
				for (int i = 0; i < stiModel.size(); i++) {
					if (i == position) {
						if (!isCanClick(stiModel.get(i))) { // 置灰
							isFlag = true;
							stiModel.get(i).put("IsSelect", "0");
						} else {
							stiModel.get(i).put("IsSelect", "1");
						}
					} else {
						stiModel.get(i).put("IsSelect", "0");
					}
				}
				if (isFlag) {
					if (moRenPosition != -1
							&& moRenPosition < stiModel.size()) {
						stiModel.get(moRenPosition).put("IsSelect", "1");
					}
				} else {
					moRenPosition = position;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	// 判断是否可被点击
	private boolean isCanClick(Hashtable<String, Object> table) {
		// A slot is clickable unless FlgFull or FlgUnavailable is exactly "1".
		if (table.get("FlgFull").toString().equals("1")) {
			return false;
		}
		if (table.get("FlgUnavailable").toString().equals("1")) {
			return false;
		}
		return true;
	}

	class StiHolder {
		TextView tv_interval;// 间隔时间
	}
}
