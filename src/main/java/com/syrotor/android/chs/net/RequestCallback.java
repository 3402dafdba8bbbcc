/*
 * Receives result data with its total count, an error message, or cookie expiry.
 */
package com.syrotor.android.chs.net;

public interface RequestCallback {

	public abstract void onSuccess(String data, String total);

	public abstract void onFail(String errmessage);
	
	public abstract void onCookieExpired();
}
