// Stand-in for ActiveAndroid's Configuration (the ORM is not served by any registry): the context
// and the model classes that ActiveAndroid.initialize() makes tables for.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Configuration {
	/**
	 * The name is fixed here, while ActiveAndroid's builder can set another name.
	 */
	static final String DATABASE_NAME = "Application.db";

	final Context mContext;
	final List<Class<? extends Model>> mModelClasses;

	private Configuration(Context context, List<Class<? extends Model>> modelClasses) {
		mContext = context;
		mModelClasses = Collections.unmodifiableList(modelClasses);
	}

	public static class Builder {
		private final Context mContext;
		private final List<Class<? extends Model>> mModelClasses = new ArrayList<Class<? extends Model>>();

		public Builder(Context context) {
			mContext = context;
		}

		@SafeVarargs
		public final Builder addModelClasses(Class<? extends Model>... modelClasses) {
			for (Class<? extends Model> modelClass : modelClasses) {
				mModelClasses.add(modelClass);
			}
			return this;
		}

		public Configuration create() {
			return new Configuration(mContext, new ArrayList<Class<? extends Model>>(mModelClasses));
		}
	}
}
