package it.galrivex.mobile.utils;

import android.util.Log;

/**
 * Log calls of the app, as android.util.Log; hard() logs a message under the app's own tag.
 */
public class DLog {

	private static final String TAG = "Galrivex";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	/**
	 * Debug level like d(), but always under the fixed tag "Galrivex".
	 */
	public static void hard(String msg) {
		Log.d(TAG, msg);
	}
}
