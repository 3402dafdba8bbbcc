/*
 * Shows a titled single-choice list with nothing pre-selected. Tapping an item copies its text
 * into view and closes the dialog, while 取消 closes it unchanged.
 */
package com.syrotor.android.chs.rent.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 单选对话框：选中的一项写入 view
 */
public class BaseDialog {

	public static void showDialog(Context context, String title, final String[] strings, final TextView view) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setSingleChoiceItems(strings, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						view.setText(strings[which]);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", null).show();
	}
}
