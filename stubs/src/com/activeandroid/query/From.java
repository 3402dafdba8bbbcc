/* Replacement for ActiveAndroid's From clause (not served): runs the Select or Delete over the model's table. */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.ModelAccess;

import java.util.ArrayList;
import java.util.List;

public final class From {
	private final Class<? extends Model> table;
	private final boolean delete;

	From(Class<? extends Model> table, boolean delete) {
		this.table = table;
		this.delete = delete;
	}

	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		SQLiteDatabase db = ModelAccess.open(table);
		List<T> rows = new ArrayList<T>();
		if (delete) {
			db.delete(ModelAccess.tableName(table), null, null);
			// A delete gives an empty list here, where ActiveAndroid's From.execute gives null.
			return rows;
		}
		Cursor cursor = db.query(ModelAccess.tableName(table), null, null, null, null, null, "Id");
		try {
			while (cursor.moveToNext()) {
				rows.add((T) ModelAccess.load(table, cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	public <T extends Model> T executeSingle() {
		List<T> rows = execute();
		return rows.isEmpty() ? null : rows.get(0);
	}
}
