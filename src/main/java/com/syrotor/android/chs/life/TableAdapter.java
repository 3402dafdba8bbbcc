/*
 * Base adapter for the life-screen lists: it serves rows from a list of Hashtables, and subclasses
 * supply getView. The list is kept by reference, not copied, so changes made through getDataList
 * appear after notifyDataSetChanged.
 */
package com.syrotor.android.chs.life;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Hashtable;
import java.util.List;

/**
 * 生活页各列表的适配器：每行是一条Hashtable数据
 */
public abstract class TableAdapter extends BaseAdapter {

	protected Context context;
	private List<Hashtable<String, Object>> dataList;

	public TableAdapter(Context context, List<Hashtable<String, Object>> dataList) {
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
	public Hashtable<String, Object> getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}
}
