// Stand-in for ActiveAndroid's query.Set (the ORM is not served by any registry): the SET and
// where clauses of an UPDATE, run with the arguments bound as parameters.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
	private final Class<? extends Model> mType;
	private final String mSet;
	private final List<Object> mSetArguments;
	private String mWhere;
	private final List<Object> mWhereArguments = new ArrayList<Object>();

	Set(Class<? extends Model> type, String set, Object[] args) {
		mType = type;
		mSet = set;
		mSetArguments = new ArrayList<Object>(Arrays.asList(args));
	}

	/** A further where() is joined to the earlier ones with AND. */
	public Set where(String clause, Object... args) {
		mWhere = mWhere == null ? "(" + clause + ")" : mWhere + " AND (" + clause + ")";
		mWhereArguments.addAll(Arrays.asList(args));
		return this;
	}

	public void execute() {
		List<Object> arguments = new ArrayList<Object>(mSetArguments);
		arguments.addAll(mWhereArguments);
		From.executeUpdateDelete("UPDATE " + TableInfo.of(mType).mTableName + " SET " + mSet
				+ (mWhere == null ? "" : " WHERE " + mWhere), arguments);
	}
}
