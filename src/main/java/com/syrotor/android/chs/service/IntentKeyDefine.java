/*
 * Shared constant names for Intent extra keys plus one int result value; a sender and a receiver
 * must use the same constant, because the string value is the key that is actually matched.
 */
package com.syrotor.android.chs.service;

public class IntentKeyDefine {

	public static final String AD_URL = "AD_URL";

	public static final String STATE = "state";

	public static final String TELEPHONE_NUMBER = "telephone_number";

	public static final String PASSWORD = "password";

	public static final String NICKNAME = "nickname";

	public static final String DETAIL_USER_ID = "detail_user_id";

	public static final String CATEGORYNAME = "CategoryName";
	
	public static final String CATEGORYID = "CategoryID";
	
	public static final int UPLOAD_SUCCESSFUL = 1;
	
}
