/*
 * Represents one name/value request parameter with a flag telling whether the value is plain text,
 * a JSON object or a JSON array, using the three constants below. Parameters sort by name, then by
 * value, and compare equal on those two fields alone.
 */
package com.syrotor.android.chs.net;

import java.io.Serializable;

/**
 * POST请求参数，name和value
 * 
 */
public class RequestParameter implements Serializable , Comparable<Object>{

	private static final long serialVersionUID = 1274906854152052510L;

	private String name;

	private String value;

	/**
	 * 是否json字符串 2,1：JSONOBJECT 2：JSONARRAY 0：stringtype
	 */
	private int isjsonstring;
	/**
	 * 当json字符传来自JSONArray时采用
	 */
	public static final int JSONARRAY = 2;
	/**
	 * 当json字符传来自JSONObject时采用
	 */
	public static final int JSONOBJECT = 1;
	/**
	 * 当json字符传不为JSONArray或JSONObject时采用
	 */
	public static final int STRINGTYPE = 0;

	public RequestParameter(String name, String value, int isjsonstring) {
		this.name = name;
		this.value = value;
		this.isjsonstring = isjsonstring;
	}

	@Override
	public int compareTo(Object obj) {
		// An argument that is not a RequestParameter throws ClassCastException, and a null name or
		// value throws NullPointerException; e.g. (a,2) sorts before (b,1), and (a,1) before
		// (a,2).
		RequestParameter newparam = (RequestParameter) obj;
		int comparename = this.name.compareTo(newparam.name);
		if (comparename == 0) {
			// comparename相等
			return this.value.compareTo(newparam.value);
		} else
			return comparename;
	}

	@Override
	public boolean equals(Object other) {
		boolean isequal = false;
		if (other == null) {
			return isequal;
		}
		if (this == other) {
			return true;
		}
		if (!(other instanceof RequestParameter)) {
			return isequal;
		}
		RequestParameter newparam = (RequestParameter) other;
		// The JSON flag is ignored, so ("k","v",0) equals ("k","v",1).
		isequal = (this.name.equals(newparam.name) && this.value
				.equals(newparam.value));

		return isequal;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getIsjsonstring() {
		return isjsonstring;
	}

	public void setIsjsonstring(int isjsonstring) {
		this.isjsonstring = isjsonstring;
	}
}
