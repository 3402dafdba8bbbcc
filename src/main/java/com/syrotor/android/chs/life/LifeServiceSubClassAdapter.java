/*
 * Shows service subcategories with the same row layout and binding as LifeServiceAdapter, adding
 * no behaviour of its own.
 */
package com.syrotor.android.chs.life;

import android.content.Context;

import java.util.Hashtable;
import java.util.List;

/**
 * 首页服务小类：与大类同样显示图标、名称
 */
public class LifeServiceSubClassAdapter extends LifeServiceAdapter {

	public LifeServiceSubClassAdapter(Context context, List<Hashtable<String, Object>> dataList) {
		super(context, dataList);
	}
}
