/*
 * Touch gesture source: MotionEvents go into onTouchEvent, and results go to the OnGestureListener
 * set on it.
 */
package com.syrotor.android.chs.LifeCircle.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);

}
