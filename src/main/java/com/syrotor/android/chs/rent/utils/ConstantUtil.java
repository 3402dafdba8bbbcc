/*
 * Holds one shared string constant, the key "openid".
 */
package com.syrotor.android.chs.rent.utils;

public class ConstantUtil {
	public final static String OPEN_ID ="openid";
}
