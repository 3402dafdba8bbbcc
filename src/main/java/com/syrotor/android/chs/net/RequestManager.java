/*
 * Tracks the HTTP requests an activity creates so they can be aborted together. Each createRequest
 * overload builds an HttpRequest, adds it to the list and returns it. cancelRequest then aborts
 * and removes those that already hold an underlying request.
 */
package com.syrotor.android.chs.net;

import android.util.Log;

import com.syrotor.android.chs.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RequestManager {

	ArrayList<HttpRequest> requestList = null;

	public RequestManager(BaseActivity context) {
		requestList = new ArrayList<HttpRequest>();
	}

	public void addRequest(HttpRequest request) {
		requestList.add(request);
	}

	public void cancelRequest() {
		if (requestList != null && requestList.size() > 0) {
			int count = 0;
			// Iterates over a copy so that removing from requestList inside the loop cannot throw
			// ConcurrentModificationException.
			for (HttpRequest request : new ArrayList<HttpRequest>(requestList)) {
				// Requests without an underlying request yet are skipped and stay listed, and one
				// whose abort throws stays listed and is not counted; e.g. three entries with two
				// aborted log "Abort 2 requests!".
				if (request.getRequest() != null) {
					try {
						request.getRequest().abort();
						count++;
						requestList.remove(request);
					} catch (UnsupportedOperationException e) {
						e.printStackTrace();
					}
				}
			}
			Log.d("RequestManager", "Abort " + count + " requests!");
		}
	}

	public HttpRequest createRequest(URLData urlData,
			RequestCallback requestCallback) {
		HttpRequest httpreq = new HttpRequest(urlData, null, requestCallback);
		addRequest(httpreq);
		return httpreq;
	}

	public HttpRequest createRequest(URLData urlData,
			List<RequestParameter> parameters, RequestCallback requestCallback) {
		HttpRequest httpreq = new HttpRequest(urlData, parameters,
				requestCallback);
		addRequest(httpreq);
		return httpreq;
	}

	public HttpRequest createRequest(URLData urlData,
			List<RequestParameter> parameters, RequestCallback requestCallback,
			boolean postJson) {
		HttpRequest httpreq = new HttpRequest(urlData, parameters,
				requestCallback, postJson);
		addRequest(httpreq);
		return httpreq;
	}

	public HttpRequest createRequest(URLData urlData,
			List<RequestParameter> parameters, RequestCallback requestCallback,
			boolean postJson, String postType) {
		HttpRequest httpreq = new HttpRequest(urlData, parameters,
				requestCallback, postJson, postType);
		addRequest(httpreq);
		return httpreq;
	}

}
