/*
 * Adds Context and Handler fields that hide CachedAdapter's same-named ones, and sets them at
 * construction.
 */
package it.galrivex.mobile.hd.one2one;

import android.content.Context;
import android.os.Handler;

public abstract class CommonAdapter extends CachedAdapter {

	protected Context mContext;
	protected Handler mHandler;

	public CommonAdapter(Context context) {
		super(context);
		mContext = context;
		mHandler = new Handler();
	}


}
