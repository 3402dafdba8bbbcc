/*
 * A plain View with only two constructors, so it draws nothing beyond View defaults.
 */
package com.syrotor.android.chs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 发布页（LcPublishActivity）的视图字段类型，页面里没有用到它的其他成员。
 */
public class PublishView extends View {

	public PublishView(Context context) {
		super(context);
	}

	public PublishView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
