// Stand-in for ActiveAndroid's ActiveAndroid class (the ORM is not served by any registry): opens
// the app's SQLite database, makes a table for every registered model class, and hands the
// transaction calls on to the database.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
	private static SQLiteDatabase sDatabase;

	private ActiveAndroid() {
	}

	/**
	 * Opens (creating it if needed) the database and its tables. Called again, it closes the
	 * database opened before and opens the one of the new configuration.
	 */
	public static synchronized void initialize(Configuration configuration) {
		// ActiveAndroid ignores a second initialize() call, but this stub closes the database and
		// opens it again.
		if (sDatabase != null) {
			sDatabase.close();
		}
		SQLiteDatabase database = configuration.mContext.openOrCreateDatabase(Configuration.DATABASE_NAME, Context.MODE_PRIVATE, null);
		for (Class<? extends Model> modelClass : configuration.mModelClasses) {
			String sql = TableInfo.of(modelClass).createTableSql();
			if (sql != null) {
				database.execSQL(sql);
			}
		}
		sDatabase = database;
	}

	public static synchronized SQLiteDatabase getDatabase() {
		return sDatabase;
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}
}
