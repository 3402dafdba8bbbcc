/*
 * Parses the XML resource on first use into a static map from Key to URLData. The class lock
 * ensures concurrent first calls parse only once. findURL hands out copies of entries from that
 * map.
 */
package com.syrotor.android.chs.net;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.syrotor.android.chs.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the URL config (res/xml/url.xml) once and finds an entry by its key.
 */
public class UrlConfigManager {

	private static Map<String, URLData> urls;

	private static synchronized Map<String, URLData> load(Context context) {
		if (urls == null) {
			Map<String, URLData> map = new HashMap<String, URLData>();
			XmlResourceParser parser = context.getResources().getXml(R.xml.url);
			try {
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "Node".equals(parser.getName())) {
						URLData data = new URLData();
						data.setKey(parser.getAttributeValue(null, "Key"));
						String expires = parser.getAttributeValue(null, "Expires");
						// A missing Expires means no caching. A non-numeric value throws, which
						// surfaces as IllegalStateException.
						data.setExpires(expires == null ? 0 : Long.parseLong(expires));
						data.setNetType(parser.getAttributeValue(null, "NetType"));
						data.setUrl(parser.getAttributeValue(null, "Url"));
						data.setMockClass(parser.getAttributeValue(null, "MockClass"));
						// A later Node with the same Key replaces the earlier one.
						map.put(data.getKey(), data);
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("bad url config", e);
			} finally {
				parser.close();
			}
			// Assigned only after a complete parse, so a failure leaves urls null and the next
			// call tries again.
			urls = map;
		}
		return urls;
	}

	/** A copy of the entry for the key, or null for an unknown key. */
	public static URLData findURL(Context context, String key) {
		URLData found = load(context).get(key);
		if (found == null) {
			return null;
		}
		// Copied field by field so callers may change the result without altering the shared map.
		URLData data = new URLData();
		data.setKey(found.getKey());
		data.setExpires(found.getExpires());
		data.setNetType(found.getNetType());
		data.setUrl(found.getUrl());
		data.setMockClass(found.getMockClass());
		return data;
	}
}
