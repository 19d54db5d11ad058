// Stand-in for ActiveAndroid's Model (the ORM is not served by any registry): an active record
// whose @Column fields are stored in the row of its @Table, under the row id "Id".
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
	Long mId;

	public Model() {
	}

	/** The row id, null until the model is saved or when it was not read from the database. */
	public Long getId() {
		return mId;
	}

	/** Inserts the model as a new row the first time, then updates that row. */
	public void save() {
		// save() returns nothing here, unlike ActiveAndroid's save(), which returns the row id.
		TableInfo info = TableInfo.of(getClass());
		SQLiteDatabase database = ActiveAndroid.getDatabase();
		if (mId == null) {
			mId = database.insert(info.mTableName, null, info.toContentValues(this));
		} else {
			database.update(info.mTableName, info.toContentValues(this), TableInfo.ID_COLUMN + " = ?",
					new String[] { mId.toString() });
		}
	}

	/** Deletes the model's row. */
	public void delete() {
		ActiveAndroid.getDatabase().delete(TableInfo.of(getClass()).mTableName, TableInfo.ID_COLUMN + " = ?",
				new String[] { String.valueOf(mId) });
	}
}
