// Stand-in for ActiveAndroid's query.From (the ORM is not served by any registry): the where /
// orderBy / limit clauses of a SELECT or DELETE on one model's table, run with the arguments bound
// as parameters; execute()/executeSingle()/count() read real rows into model objects.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
	private final Class<? extends Model> mType;
	private final boolean mDelete;
	private String mWhere;
	private final List<Object> mArguments = new ArrayList<Object>();
	private String mOrderBy;
	private Integer mLimit;

	From(Class<? extends Model> type, boolean delete) {
		mType = type;
		mDelete = delete;
	}

	/** A further where() is joined to the earlier ones with AND. */
	public From where(String clause, Object... args) {
		mWhere = mWhere == null ? "(" + clause + ")" : mWhere + " AND (" + clause + ")";
		mArguments.addAll(Arrays.asList(args));
		return this;
	}

	public From orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	public From limit(int limit) {
		mLimit = limit;
		return this;
	}

	/**
	 * Runs the query: a SELECT gives its rows as model objects; a DELETE removes the rows and
	 * gives null (it reads none).
	 */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		if (mDelete) {
			executeUpdateDelete("DELETE FROM " + table() + whereSql(), mArguments);
			return null;
		}
		return (List<T>) load(selectSql("*", mLimit));
	}

	/** The first row of the SELECT, or null when there is none. */
	@SuppressWarnings("unchecked")
	public <T extends Model> T executeSingle() {
		List<Model> rows = load(selectSql("*", mLimit != null ? mLimit : 1));
		return rows.isEmpty() ? null : (T) rows.get(0);
	}

	public int count() {
		Cursor cursor = query(selectSql("COUNT(*)", null));
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private String table() {
		return TableInfo.of(mType).mTableName;
	}

	private String whereSql() {
		return mWhere == null ? "" : " WHERE " + mWhere;
	}

	private String selectSql(String what, Integer limit) {
		return "SELECT " + what + " FROM " + table() + whereSql()
				+ (mOrderBy == null ? "" : " ORDER BY " + mOrderBy)
				+ (limit == null ? "" : " LIMIT " + limit);
	}

	private List<Model> load(String sql) {
		List<Model> rows = new ArrayList<Model>();
		TableInfo info = TableInfo.of(mType);
		Cursor cursor = query(sql);
		try {
			Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				// Each query builds new objects here, while ActiveAndroid reuses the cached
				// instance of a row it has already loaded.
				Model model = constructor.newInstance();
				info.load(model, cursor);
				rows.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot load " + mType.getName(), e);
		} finally {
			cursor.close();
		}
		return rows;
	}

	private Cursor query(String sql) {
		// Arguments are bound by their type through the factory, while ActiveAndroid passes them
		// all as strings.
		return ActiveAndroid.getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
				bind(query, mArguments);
				return new SQLiteCursor(driver, editTable, query);
			}
		}, sql, null, null);
	}

	/** Runs an UPDATE or DELETE with its arguments bound as parameters. */
	static void executeUpdateDelete(String sql, List<Object> arguments) {
		SQLiteStatement statement = ActiveAndroid.getDatabase().compileStatement(sql);
		try {
			bind(statement, arguments);
			statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	private static void bind(SQLiteProgram program, List<Object> arguments) {
		for (int i = 0; i < arguments.size(); i++) {
			Object value = TableInfo.toSqlValue(arguments.get(i));
			if (value == null) {
				program.bindNull(i + 1);
			} else if (value instanceof Long) {
				program.bindLong(i + 1, (Long) value);
			} else {
				program.bindString(i + 1, value.toString());
			}
		}
	}
}
