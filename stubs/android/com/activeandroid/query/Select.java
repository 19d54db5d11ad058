// Stand-in for ActiveAndroid's query.Select (the ORM is not served by any registry): starts a
// SELECT over a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
	public Select() {
	}

	/** Each call starts a query of its own, so one Select can start several. */
	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
