/* Part of the stub server: reads a multipart/form-data body into a call's parameters and files. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Multipart {
	private Multipart() {
	}

	static void parse(byte[] body, String contentType, StubServer.Call call) {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, marker, 0);
		while (start >= 0) {
			int partStart = start + marker.length + 2; // past the marker and its CRLF
			int next = indexOf(body, marker, partStart);
			if (next < 0 || partStart >= body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2); // less the CRLF before the marker
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					call.files.put(name, content);
					call.params.put(name + ".filename", fileName);
				} else {
					call.params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	/**
	 * Only quoted name and filename values that follow a space or a semicolon are read, whereas
	 * the multipart/form-data standard also allows unquoted token values.
	 */
	private static String attribute(String headers, String key) {
		String needle = " " + key + "=\"";
		int at = headers.indexOf(needle);
		if (at < 0) {
			needle = ";" + key + "=\"";
			at = headers.indexOf(needle);
		}
		if (at < 0) {
			return null;
		}
		int from = at + needle.length();
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
