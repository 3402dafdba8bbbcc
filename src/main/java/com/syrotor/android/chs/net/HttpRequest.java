/*
 * Runs one POST on whatever thread calls run and hands the outcome back through a Handler on the
 * main looper. run rewrites the URL through ServerSetting.local, encodes the body, and builds a
 * cache key from the config URL plus that body. A live CACHE entry skips the network; otherwise
 * the reply text goes through parse, a successful Response is stored with its expiry, and answer
 * posts onSuccess or onFail. CACHE is static and shared by every instance, so each access locks on
 * it.
 */
package com.syrotor.android.chs.net;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One call of a URL config entry: posts the parameters (as JSON, or as a form when postJson is
 * false), reads the reply envelope of {@link Response} and answers the callback on the UI thread.
 * A successful reply is reused for the entry's expires seconds.
 */
public class HttpRequest implements Runnable {

	/**
	 * Maps URL plus encoded body to a two-slot array: slot 0 holds the expiry in epoch
	 * milliseconds as a Long, and slot 1 holds the Response. Stale entries are ignored, not
	 * removed.
	 */
	private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

	private final URLData urlData;
	private final List<RequestParameter> parameters;
	private final RequestCallback callback;
	private final boolean postJson;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set at the start of run, so getRequest returns null before then. A caller that aborts it
	 * suppresses the failure callback in the catch block.
	 */
	private HttpPost request;

	public HttpRequest(URLData urlData, List<RequestParameter> parameters, RequestCallback callback) {
		this(urlData, parameters, callback, true);
	}

	public HttpRequest(URLData urlData, List<RequestParameter> parameters, RequestCallback callback, boolean postJson) {
		this(urlData, parameters, callback, postJson, "");
	}

	/** postType: every caller passes ""; postJson alone chooses JSON or a form. */
	public HttpRequest(URLData urlData, List<RequestParameter> parameters, RequestCallback callback, boolean postJson,
			String postType) {
		this.urlData = urlData;
		// A null list is treated as no parameters, so the JSON body is {} and the form body is
		// empty.
		this.parameters = parameters == null ? new ArrayList<RequestParameter>() : parameters;
		this.callback = callback;
		this.postJson = postJson;
	}

	public HttpPost getRequest() {
		return request;
	}

	/** The parameters as one JSON object; a flagged value is embedded as a JSON object or array. */
	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		for (RequestParameter p : parameters) {
			// A value flagged JSONOBJECT or JSONARRAY must be valid JSON text of that kind.
			// Otherwise the constructor throws JSONException, which run reports as the generic
			// network error.
			if (p.getIsjsonstring() == RequestParameter.JSONOBJECT) {
				json.put(p.getName(), new JSONObject(p.getValue()));
			} else if (p.getIsjsonstring() == RequestParameter.JSONARRAY) {
				json.put(p.getName(), new JSONArray(p.getValue()));
			} else {
				json.put(p.getName(), p.getValue());
			}
		}
		return json;
	}

	@Override
	public void run() {
		String cacheKey = null;
		try {
			request = new HttpPost(ServerSetting.local(urlData.getUrl()));
			if (postJson) {
				String body = toJson().toString();
				// Keyed on the config URL before host rewriting, so changing the fixed-host
				// property does not separate cache entries.
				cacheKey = urlData.getUrl() + body;
				request.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
			} else {
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				for (RequestParameter p : parameters) {
					form.add(new BasicNameValuePair(p.getName(), p.getValue()));
				}
				// The key uses the list's text form of name=value pairs, so calls with the same
				// pairs in the same order share an entry.
				cacheKey = urlData.getUrl() + form;
				request.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			}
			// The body is built before the cache check because it is part of the key. No
			// connection is opened on a hit.
			Object[] cached = cached(cacheKey);
			if (cached != null) {
				answer((Response) cached[1]);
				return;
			}
			CloseableHttpClient client = HttpClients.createSystem();
			try {
				CloseableHttpResponse reply = client.execute(request);
				String text = EntityUtils.toString(reply.getEntity(), "UTF-8");
				reply.close();
				Response response = parse(text);
				// Only successful replies are cached, and only when expires is positive. For
				// expires 30 the entry lives until now plus 30000 ms.
				if (response.getIsSuccessful() && urlData.getExpires() > 0) {
					synchronized (CACHE) {
						CACHE.put(cacheKey, new Object[]{System.currentTimeMillis() + urlData.getExpires() * 1000, response});
					}
				}
				answer(response);
			} finally {
				client.close();
			}
		} catch (Exception e) {
			// An aborted request fails silently. Any other exception, including a JSON error in
			// parse, becomes a fixed message passed to onFail.
			if (request == null || !request.isAborted()) {
				Response failed = new Response();
				failed.setErrMessage("网络错误，请稍后再试");
				answer(failed);
			}
		}
	}

	private Object[] cached(String key) {
		if (urlData.getExpires() <= 0) {
			return null;
		}
		synchronized (CACHE) {
			Object[] entry = CACHE.get(key);
			// An entry counts only while its expiry is strictly later than now.
			return entry != null && (Long) entry[0] > System.currentTimeMillis() ? entry : null;
		}
	}

	/** Reads the reply envelope: isSuccessful, errMessage, warningMessage, totalDataCount, data. */
	static Response parse(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		Response response = new Response();
		response.setIsSuccessful(json.optBoolean("isSuccessful"));
		// Missing text fields become null rather than empty strings. A missing isSuccessful reads
		// as false, and a missing totalDataCount as 0.
		response.setErrMessage(json.optString("errMessage", null));
		response.setWarningMessage(json.optString("warningMessage", null));
		response.setTotalDataCount(json.optInt("totalDataCount"));
		Object data = json.opt("data");
		// An absent or JSON null data gives null. An object or array is passed on as its JSON
		// text, and a number as its string form.
		response.setData(data == null || data == JSONObject.NULL ? null : data.toString());
		return response;
	}

	private void answer(final Response response) {
		if (callback == null) {
			return;
		}
		// Posted to the main looper so callbacks may touch views. onSuccess receives
		// totalDataCount as text, "0" when the reply lacked it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (response.getIsSuccessful()) {
					callback.onSuccess(response.getData(), String.valueOf(response.getTotalDataCount()));
				} else {
					callback.onFail(response.getErrMessage());
				}
			}
		});
	}
}
