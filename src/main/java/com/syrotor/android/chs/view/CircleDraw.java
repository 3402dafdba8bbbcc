/*
 * Custom View that lays out its dots from its own size when that size changes and moves the
 * highlight dot on request. The dot radius is one fifth of the view height, dot centres are three
 * radii apart, and the row is centred horizontally. repaint places the blue dot at a page index
 * plus a fractional offset, so it can slide smoothly between dots. setNumber has to be called
 * before the view is sized, because only onSizeChanged computes the positions.
 */
package com.syrotor.android.chs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator. It draws `number` grey dots in a row, then one blue dot on top at blueX.
 */
public class CircleDraw extends View {
	private int number;
    private float radius;
    Paint greyPaint=new Paint();
    Paint bluePaint=new Paint();
    private float startX,starty,blueX;

    public int getNumber() {
        return number;
    }

    /**
     * Needed so the view can be built from an XML layout, which passes the context and the
     * attributes.
     */
    public CircleDraw(Context context, AttributeSet attrs) {//此处必须加这个带两个参数的重载
        super(context, attrs);
        greyPaint.setAntiAlias(true);
        bluePaint.setAntiAlias(true);
        greyPaint.setColor(Color.parseColor("#DADADA"));
        bluePaint.setColor(Color.parseColor("#54c3f1"));
        greyPaint.setStyle(Paint.Style.FILL);
        bluePaint.setStyle(Paint.Style.FILL);
    }
    public void setNumber(int number){
        this.number=number;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // getHeight()/5 and getWidth()/2 are integer divisions; for example, with height 52, width
        // 200 and number 3, radius is 10 and startX is 100 - 2*3*10/2 = 70, giving dots at 70, 100
        // and 130.
        radius=getHeight()/5;
        startX=getWidth()/2-(number-1)*3*radius/2;
        starty=getHeight()/2;
        // Starts the blue dot over the first grey dot until repaint is called.
        blueX=startX;
    }

    public void repaint(int pos,float offset){
        // Each page step moves the dot three radii; for example, pos 1, offset 0.5 and radius 10
        // give 70 + 45 = 115, halfway between the second and third dots.
        blueX=startX+ 3*(pos+offset)*radius;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        for(int i=0;i<number;i++)
        {
            canvas.drawCircle(startX+i*3*radius,starty,radius,greyPaint);
        }
        canvas.drawCircle(blueX,starty,radius,bluePaint);
    }
}
