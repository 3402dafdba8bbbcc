/* Replacement for xUtils 2's RequestParams (not served): the form fields and files of a request, in order. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	final Map<String, String> fields = new LinkedHashMap<String, String>();
	final Map<String, File> files = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		fields.put(name, value == null ? "" : value);
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}

	public Map<String, String> getFields() {
		return fields;
	}

	public Map<String, File> getFiles() {
		return files;
	}
}
