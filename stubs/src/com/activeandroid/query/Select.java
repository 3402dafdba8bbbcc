/* Replacement for ActiveAndroid's Select query (not served): new Select().from(Model.class).executeSingle() reads the first row. */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
