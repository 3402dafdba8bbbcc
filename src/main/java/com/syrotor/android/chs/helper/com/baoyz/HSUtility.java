/*
 * Writes a Bitmap to a file path as a JPEG at quality 30 and reports whether the write went
 * through without an exception.
 */
package com.syrotor.android.chs.helper.com.baoyz;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class HSUtility {

	/**
	 * 把图片以质量30的JPEG写到fileUrl（已有的文件被覆盖）。写成功返回true，出异常返回false。
	 */
	public static boolean saveBmpToLocation(Bitmap bmp, String fileUrl) {
		boolean result = false;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileUrl);
			bmp.compress(Bitmap.CompressFormat.JPEG, 30, out);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			// out stays null when the FileOutputStream constructor throws, so the close is
			// guarded; a failed close is only logged and does not change the returned result.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
