/*
 * Replacement for xUtils 2's HttpUtils (not served): send() posts the params in the background over
 * HttpURLConnection, as a urlencoded form, or as multipart/form-data when they hold files, and
 * answers the callback on the main thread with the reply's body (onFailure on an I/O error or an
 * HTTP status of 400 and above).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "HttpUtils");
		thread.setDaemon(true);
		return thread;
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// Unlike xUtils 2, whose send gives back an HttpHandler that can cancel the request, this
		// returns nothing; the callback gets only onSuccess or onFailure, never the start or
		// progress calls.
		executor.execute(() -> {
			try {
				final String body = post(method, url, params == null ? new RequestParams() : params);
				mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<String>(body)));
			} catch (final HttpException e) {
				mainHandler.post(() -> callBack.onFailure(e, e.getMessage()));
			}
		});
	}

	private static String post(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method.name());
			connection.setDoOutput(true);
			byte[] body;
			if (params.getFiles().isEmpty()) {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				body = form(params.getFields()).getBytes(StandardCharsets.UTF_8);
			} else {
				String boundary = "----xutils" + System.nanoTime();
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				body = multipart(params, boundary);
			}
			connection.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			int status = connection.getResponseCode();
			// Only a status of 400 and above fails here, while xUtils 2 counts a status from 300
			// up as a failure unless it follows it as a redirect; HttpURLConnection follows
			// same-protocol redirects itself.
			if (status >= 400) {
				throw new HttpException(status, "HTTP " + status + " " + connection.getResponseMessage(), null);
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(readAll(in), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new HttpException(0, String.valueOf(e.getMessage()), e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String form(Map<String, String> fields) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		return form.toString();
	}

	private static byte[] multipart(RequestParams params, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : params.getFields().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(field.getValue().getBytes(StandardCharsets.UTF_8));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, File> file : params.getFiles().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
					+ "\"; filename=\"" + file.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(Files.readAllBytes(file.getValue().toPath()));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
