/* Replacement for ActiveAndroid's Model (not served): a row of the table named by @Table, its @Column fields stored by reflection. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
	private Long mId = null;

	public final Long getId() {
		return mId;
	}

	public final Long save() {
		SQLiteDatabase db = openTable(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				Object value = field.get(this);
				String name = field.getAnnotation(Column.class).name();
				if (value == null) {
					values.putNull(name);
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (mId == null) {
			mId = db.insert(tableName(getClass()), null, values);
		} else {
			db.update(tableName(getClass()), values, "Id=?", new String[]{mId.toString()});
		}
		return mId;
	}

	public final void delete() {
		if (mId != null) {
			openTable(getClass()).delete(tableName(getClass()), "Id=?", new String[]{mId.toString()});
			mId = null;
		}
	}

	static String tableName(Class<? extends Model> type) {
		return type.getAnnotation(Table.class).name();
	}

	static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				fields.add(field);
			}
		}
		return fields;
	}

	/** Opens the database and creates the model's table the first time it is used. */
	static SQLiteDatabase openTable(Class<? extends Model> type) {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		// Runs CREATE TABLE IF NOT EXISTS with untyped columns on each save and delete;
		// ActiveAndroid creates its tables when the database is first created.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
				.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type)) {
			sql.append(", ").append(field.getAnnotation(Column.class).name());
		}
		db.execSQL(sql.append(")").toString());
		return db;
	}

	static <T extends Model> T load(Class<T> type, Cursor cursor) {
		try {
			T model = type.newInstance();
			((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
			for (Field field : columns(type)) {
				int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
				if (cursor.isNull(index)) {
					continue;
				}
				Class<?> t = field.getType();
				if (t == int.class || t == Integer.class) {
					field.set(model, cursor.getInt(index));
				} else if (t == long.class || t == Long.class) {
					field.set(model, cursor.getLong(index));
				} else if (t == double.class || t == Double.class) {
					field.set(model, cursor.getDouble(index));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(model, Boolean.parseBoolean(cursor.getString(index)));
				} else {
					field.set(model, cursor.getString(index));
				}
			}
			return model;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
