/*
 * Shows a short toast with the given text in the given context.
 */
package com.syrotor.android.chs.rent.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	public static void ToastShow(final Context ctx,final String str){
		Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
	}
}
