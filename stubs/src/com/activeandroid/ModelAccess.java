/* Part of the ActiveAndroid replacement: lets the query classes reach Model's table helpers. */
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ModelAccess {
	private ModelAccess() {
	}

	public static SQLiteDatabase open(Class<? extends Model> type) {
		return Model.openTable(type);
	}

	public static String tableName(Class<? extends Model> type) {
		return Model.tableName(type);
	}

	public static Model load(Class<? extends Model> type, Cursor cursor) {
		return Model.load(type, cursor);
	}
}
