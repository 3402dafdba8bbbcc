/*
 * Copies the content behind a Uri byte for byte into a named file under the app cache directory
 * and returns that file. An existing file of that name is overwritten.
 */
package com.syrotor.android.chs.rent.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把相册选中的照片复制到缓存目录，供上传
 */
public class PhotoFileUtil {

	public static File copy(Context context, Uri uri, String name) throws IOException {
		File file = new File(context.getCacheDir(), name);
		InputStream in = context.getContentResolver().openInputStream(uri);
		// The resolver may return null for a Uri it cannot open, and that is reported as
		// IOException like a read failure.
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Nested finally blocks close the output and then the input even when reading or
				// writing throws.
				out.close();
			}
		} finally {
			in.close();
		}
		return file;
	}
}
