// Stand-in for ActiveAndroid's query.Update (the ORM is not served by any registry): starts an
// UPDATE of a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
	private final Class<? extends Model> mType;

	public Update(Class<? extends Model> table) {
		mType = table;
	}

	/** The SET clause, e.g. "title = ?, sortIndex = ?", with its arguments. */
	public Set set(String set, Object... args) {
		return new Set(mType, set, args);
	}
}
