/* Replacement for xUtils 2's HttpRequest (not served): only its HttpMethod, the method HttpUtils.send uses. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		POST
	}
}
