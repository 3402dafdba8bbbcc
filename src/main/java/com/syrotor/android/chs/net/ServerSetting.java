package com.syrotor.android.chs.net;

/**
 * The one setting for the servers that the code names by fixed IP address (203.0.113.10:9090,
 * 203.0.113.10:8085, 203.0.113.20, 192.168.3.221): the system property "chs.fixedHost" gives the
 * host that stands for all of them, this machine (127.0.0.1) when it is not set.
 */
public final class ServerSetting {

	public static final String FIXED_HOST_PROPERTY = "chs.fixedHost";

	private static final String[] FIXED = {"203.0.113.10:9090", "203.0.113.10:8085", "203.0.113.20", "192.168.3.221"};

	private ServerSetting() {
	}

	/** The url with a fixed IP address (and its port) replaced by the configured host. */
	public static String local(String url) {
		String host = System.getProperty(FIXED_HOST_PROPERTY, "127.0.0.1");
		for (String fixed : FIXED) {
			if (url.contains("//" + fixed)) {
				return url.replace("//" + fixed, "//" + host);
			}
		}
		return url;
	}
}
