// Part of the stand-in for ActiveAndroid (not served by any registry): what a model class maps to,
// read from its @Table and @Column annotations, and the conversions between field values and
// SQLite values, shared with the query classes. Not part of the library's API the code calls.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
	static final String ID_COLUMN = "Id";

	private static final Map<Class<?>, TableInfo> sInfos = new HashMap<Class<?>, TableInfo>();

	public final String mTableName;
	final List<Field> mFields = new ArrayList<Field>();

	private TableInfo(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		mTableName = table != null ? table.name() : null;
		// Columns of the class and of its superclasses up to Model.
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					field.setAccessible(true);
					mFields.add(field);
				}
			}
		}
	}

	public static synchronized TableInfo of(Class<?> type) {
		TableInfo info = sInfos.get(type);
		if (info == null) {
			info = new TableInfo(type);
			sInfos.put(type, info);
		}
		return info;
	}

	static String columnName(Field field) {
		return field.getAnnotation(Column.class).name();
	}

	/** CREATE TABLE statement, or null for a class without @Table (an abstract base model). */
	String createTableSql() {
		if (mTableName == null) {
			return null;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName)
				.append(" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : mFields) {
			sql.append(", ").append(columnName(field)).append(' ').append(sqlType(field.getType()));
		}
		return sql.append(')').toString();
	}

	private static String sqlType(Class<?> type) {
		// Every field that is not a String gets INTEGER here, while ActiveAndroid gives float and
		// double columns REAL.
		return type == String.class ? "TEXT" : "INTEGER";
	}

	/** Field values of the model, as the row stores them. */
	ContentValues toContentValues(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : mFields) {
				String column = columnName(field);
				Object value = toSqlValue(field.get(model));
				if (value == null) {
					values.putNull(column);
				} else if (value instanceof Long) {
					values.put(column, (Long) value);
				} else {
					// A Double or Float is stored here as its text, where ActiveAndroid stores a
					// number.
					values.put(column, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	/** Fills the model's id and fields from the cursor's current row. */
	public void load(Model model, Cursor cursor) {
		model.mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
		try {
			for (Field field : mFields) {
				int index = cursor.getColumnIndexOrThrow(columnName(field));
				Class<?> type = field.getType();
				if (cursor.isNull(index)) {
					if (!type.isPrimitive()) {
						field.set(model, null);
					}
				} else if (type == String.class) {
					field.set(model, cursor.getString(index));
				} else if (type == Date.class) {
					field.set(model, new Date(cursor.getLong(index)));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(model, cursor.getLong(index) != 0);
				} else if (type == int.class || type == Integer.class) {
					field.set(model, cursor.getInt(index));
				} else {
					field.set(model, cursor.getLong(index));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A field value or a query argument as SQLite stores it: strings as text, numbers as integers,
	 * dates as milliseconds, booleans as 1 or 0.
	 */
	public static Object toSqlValue(Object value) {
		if (value instanceof Date) {
			return ((Date) value).getTime();
		} else if (value instanceof Boolean) {
			return ((Boolean) value) ? 1L : 0L;
		} else if (value instanceof Integer) {
			return ((Integer) value).longValue();
		}
		return value;
	}
}
