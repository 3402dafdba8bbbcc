/* Replacement for ActiveAndroid's Delete query (not served): new Delete().from(Model.class).execute() empties the table. */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
	public From from(Class<? extends Model> table) {
		return new From(table, true);
	}
}
