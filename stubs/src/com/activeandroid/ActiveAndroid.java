/* Replacement for ActiveAndroid (not served): opens the app's SQLite database over Android's own API. */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
	private static SQLiteOpenHelper helper;

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		if (helper == null) {
			helper = new SQLiteOpenHelper(context.getApplicationContext(), "chs.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			throw new IllegalStateException("ActiveAndroid.initialize was not called");
		}
		return helper.getWritableDatabase();
	}

	/** Clears the database handle; the next initialize opens it again. */
	public static synchronized void dispose() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}
}
