/*
 * A ListView that measures itself tall enough to hold every row, so an enclosing scroll container
 * does all the scrolling.
 */
package com.syrotor.android.chs.life;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：测量时不限高度，把所有行都展开显示，由外面的ScrollView滚动。
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST加上最大可用尺寸，ListView会量出全部行的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is MAX_VALUE shifted right by two because a measure spec keeps its mode in the
		// top two bits, leaving only the lower bits for the size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
