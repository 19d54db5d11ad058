/*
 * Base for one-to-one fragments: keeps the activity callback passed to the constructor, and
 * creates a Handler after the activity is created.
 */
package it.galrivex.mobile.hd.one2one;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	protected One2OneActivityCallback mCallback;
	protected ViewGroup mContentView;
	/**
	 * Stays null before onActivityCreated, so subclasses should not post to it earlier.
	 */
	protected Handler mHandler;

	public BaseFragment(One2OneActivityCallback callback) {
		super();
		mCallback = callback;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
	}

}
