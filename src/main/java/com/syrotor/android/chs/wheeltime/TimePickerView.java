/*
 * Defines only the callback that hands the chosen Date to its listener.
 */
package com.syrotor.android.chs.wheeltime;

import java.util.Date;

/**
 * 时间选择器
 */
public class TimePickerView {

	/** 选中时间后的回调 */
	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}
}
