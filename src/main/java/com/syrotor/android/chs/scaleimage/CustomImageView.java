/*
 * Holds a content rectangle in four int fields. Each setter stores its value and invalidates the
 * view, so changing any one repaints. onDraw then places the drawable in that rectangle instead of
 * letting ImageView lay it out.
 */
package com.syrotor.android.chs.scaleimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可以把图片画在任意矩形里的ImageView：矩形由contentX、contentY（相对本视图左上角）、
 * contentWidth、contentHeight决定，ScaleImage用属性动画改变它们实现放大缩小。
 * 矩形没有设置（宽或高为0）时按普通ImageView显示。
 */
public class CustomImageView extends ImageView {
	private int contentX;
	private int contentY;
	private int contentWidth;
	private int contentHeight;

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getContentX() {
		return contentX;
	}

	public void setContentX(int contentX) {
		this.contentX = contentX;
		// invalidate schedules a redraw, so each new value appears on the next frame.
		invalidate();
	}

	public int getContentY() {
		return contentY;
	}

	public void setContentY(int contentY) {
		this.contentY = contentY;
		invalidate();
	}

	public int getContentWidth() {
		return contentWidth;
	}

	public void setContentWidth(int contentWidth) {
		this.contentWidth = contentWidth;
		invalidate();
	}

	public int getContentHeight() {
		return contentHeight;
	}

	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// A missing drawable or any non-positive width or height falls back to normal ImageView
		// drawing, scale type included.
		if (drawable == null || contentWidth <= 0 || contentHeight <= 0) {
			super.onDraw(canvas);
			return;
		}
		// Example: x 10, y 20, width 100 and height 50 give bounds 10, 20, 110, 70. Scale type,
		// image matrix and padding are not applied here.
		drawable.setBounds(contentX, contentY, contentX + contentWidth, contentY + contentHeight);
		drawable.draw(canvas);
	}
}
