/*
 * Replacement for the app's backend (not available here): one small HTTP server that answers every
 * call of the app from in-memory state plus the seed catalogue in stubs/seed.json. The app's host
 * names reach it through the JVM hosts file stubs/hosts; its fixed IP addresses through the app's
 * setting chs.fixedHost. Each area of the app registers its calls from its own class (AccountApi, ...).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

	/** One call of the app: its parameters (query, form, JSON body or multipart) and uploaded files. */
	public static class Call {
		public final String path;
		public final JSONObject params = new JSONObject();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Call(String path) {
			this.path = path;
		}

		public String get(String name) {
			return params.getString(name);
		}

		public int getInt(String name) {
			String value = get(name);
			return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
		}
	}

	public interface Handler {
		Object handle(Call call) throws Exception;
	}

	private static StubServer running;

	final JSONObject seed;
	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private HttpServer server;

	public StubServer(File seedFile) throws IOException {
		seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		AccountApi.register(this);
		LifeApi.register(this);
		OrdersApi.register(this);
		AddressApi.register(this);
		RentApi.register(this);
		LifeCircleApi.register(this);
		CenterApi.register(this);
		OrderApi.register(this);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("stub server listening on port " + port);
	}

	/**
	 * Starts the server once for the whole JVM on this port of the loopback address that the
	 * system property stub.address names (127.0.0.1 by default); later calls return the same one.
	 */
	public static synchronized StubServer start(int port) throws IOException {
		if (running == null) {
			StubServer stub = new StubServer(new File(System.getProperty("stub.seed", "stubs/seed.json")));
			stub.server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), port), 50);
			stub.server.setExecutor(Executors.newCachedThreadPool());
			stub.server.createContext("/", stub::serve);
			stub.server.start();
			running = stub;
		}
		return running;
	}

	/** Registers a call under its path, for example "/SyroTorServer/CheckLogin". */
	public void on(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** Keeps an uploaded image and gives the path under which /Images serves it. */
	public String saveImage(byte[] data, String name) {
		String path = "/upload/" + System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._]", "");
		images.put(path, data);
		return path;
	}

	public JSONArray seedArray(String name) {
		JSONArray array = seed.getJSONArray(name);
		return array == null ? new JSONArray() : array;
	}

	// ---- replies ----

	public static JSONObject ok(Object data) {
		int total = data instanceof JSONArray ? ((JSONArray) data).size() : 1;
		return ok(data, total);
	}

	public static JSONObject ok(Object data, int total) {
		JSONObject reply = new JSONObject(true);
		reply.put("isSuccessful", true);
		reply.put("errMessage", "");
		reply.put("totalDataCount", total);
		reply.put("data", data == null ? new JSONArray() : data);
		return reply;
	}

	public static JSONObject fail(String message) {
		JSONObject reply = new JSONObject(true);
		reply.put("isSuccessful", false);
		reply.put("errMessage", message);
		reply.put("totalDataCount", 0);
		reply.put("data", new JSONArray());
		return reply;
	}

	// ---- HTTP ----

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/Images")) {
				String name = URLDecoder.decode(path.substring("/Images".length()), "UTF-8");
				byte[] image = images.get(name.startsWith("/") ? name : "/" + name);
				body = image != null ? image : Placeholder.png(name);
				type = "image/png";
			} else {
				Handler handler = routes.get(path);
				if (handler == null) {
					status = 404;
					body = fail("unknown call " + path).toJSONString().getBytes(StandardCharsets.UTF_8);
				} else {
					Call call = new Call(path);
					readParams(exchange, call);
					Object reply = handler.handle(call);
					body = (reply instanceof String ? (String) reply : JSON.toJSONString(reply))
							.getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = fail(String.valueOf(e)).toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void readParams(HttpExchange exchange, Call call) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, call.params);
		}
		byte[] data = readAll(exchange.getRequestBody());
		if (data.length == 0) {
			return;
		}
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (contentType.startsWith("multipart/")) {
			Multipart.parse(data, contentType, call);
		} else if (contentType.contains("json") || data[0] == '{') {
			JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
			for (Map.Entry<String, Object> e : json.entrySet()) {
				Object v = e.getValue();
				call.params.put(e.getKey(), v instanceof String || v == null ? v : JSON.toJSONString(v));
			}
		} else {
			parseForm(new String(data, StandardCharsets.UTF_8), call.params);
		}
	}

	private static void parseForm(String form, JSONObject params) throws IOException {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(name, value);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
