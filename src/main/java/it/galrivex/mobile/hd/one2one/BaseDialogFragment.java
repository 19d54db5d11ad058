/*
 * Base for one-to-one dialog fragments: holds the activity callback given at construction, and
 * creates a Handler only once the host activity exists.
 */
package it.galrivex.mobile.hd.one2one;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends DialogFragment {

	protected One2OneActivityCallback mCallback;
	protected ViewGroup mContentView;
	/**
	 * Null until onActivityCreated runs; it binds to the looper of the thread running that
	 * callback.
	 */
	protected Handler mHandler;
	
	public BaseDialogFragment(One2OneActivityCallback callback) {
		super();
		mCallback = callback;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
	}

}
