/*
 * Single callback that hands a content string to a send action.
 */
package com.syrotor.android.chs.LifeCircle;

public interface OnOperationListener {
	void send(String content);
}
