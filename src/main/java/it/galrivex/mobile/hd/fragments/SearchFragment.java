/*
 * Adds a search box to subclass fragments and runs a remote item search for mPromoStore. A
 * subclass builds the layout in initSearchLayout, and initSearch then wires the edit field and the
 * cancel button. Pressing Enter with non-blank text sends the search. The result goes into the
 * shared Commons singleton, and the activity callback is asked, through mHandler, to show the
 * search result fragment with a bundle carrying "search" and "searchKey". setBundle reads that
 * same bundle shape, so a fragment built from it starts in search mode with the key restored.
 */
package it.galrivex.mobile.hd.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.PromoItems;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.Utils;

public abstract class SearchFragment extends BaseTabletFragment {

	protected LinearLayout mSearchLayout;
	protected EditText mSearchEdit;
	protected ImageButton mCancelButton;
	protected String mSearchKey;
	protected boolean mSearch = false;
	protected Store mPromoStore;

	public SearchFragment() {
		setBundle(null);
	}

	public SearchFragment(Bundle bundle) {
		setBundle(bundle);
	}

	/**
	 * A null bundle leaves the defaults untouched: mSearch stays false and mSearchKey stays null.
	 * Both constructors and setArguments call this, so either way of passing arguments restores
	 * the search state.
	 */
	protected void setBundle(Bundle bundle) {
		if (bundle != null) {
			mSearch = bundle.getBoolean("search", false);
			mSearchKey = Utils.getStringFromBundle(bundle, "searchKey", "");
		}
	}

	/**
	 * Arguments supplied after construction also set the search fields before the framework keeps
	 * them.
	 */
	@Override
	public void setArguments(Bundle args) {
		setBundle(args);
		super.setArguments(args);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The base-class unlock runs on every start. The network callbacks below each call
		// checkLockAndWait before touching the UI.
		unlock();
	}

	protected void initSearch() {
		// initSearchLayout must assign mSearchLayout first, since both lookups below call
		// findViewById on it.
		initSearchLayout();
		mSearchEdit = (EditText) mSearchLayout.findViewById(R.id.search_edit);
		mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only an Enter key-down is handled. Key-up, other keys and blank text return
				// false, so the event goes on to default handling. For example, "  " trims to ""
				// and is ignored.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (!mSearchEdit.getText().toString().trim().equals("")) {
						InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(mSearchEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						performSearch();
						mSearch = true;
						mCancelButton.setVisibility(View.VISIBLE);
						handled = true;
					}
				}
				return handled;
			}
		});
		// The key listener reads mCancelButton only when a key arrives, after this method has
		// already assigned it here.
		mCancelButton = (ImageButton) mSearchLayout.findViewById(R.id.search_cancel_button);
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivityCallback.resetBackStackPostSearch();
				resetSearch();
			}
		});
		// Restores search mode read from the bundle by showing cancel and refilling the field with
		// the previous key.
		if (mSearch) {
			mCancelButton.setVisibility(View.VISIBLE);
			mSearchEdit.setText(mSearchKey);
		}
	}

	/**
	 * Only the UI and the flag are reset. A request already sent by performSearch still completes
	 * and switches fragments.
	 */
	public void resetSearch() {
		mSearchEdit.setText("");
		mCancelButton.setVisibility(View.GONE);
		mSearch = false;
	}

	protected void performSearch() {
		// The progress indicator is started from a separate thread while the request is issued on
		// the calling thread.
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				showProgressAsync();
			}
		};
		t.start();
		// The raw field text is sent together with the store code. A subclass must set mPromoStore
		// before any search, because getCode is called on it.
		NetworkService.getInstance().getSearchItems(mPromoStore.getCode(), mSearchEdit.getText().toString(), new NetworkServiceListener() {
			public void getSearchItemsPerformed(PromoItems promoItems) {
				checkLockAndWait();
				hideProgressAsync();
				Commons.getInstance().setPromoItems(promoItems);
				switchToPromoSearchFragment();
			}

			public void getSearchItemsFailed(Throwable t) {
				checkLockAndWait();
				hideProgressAsync();
				// With no connectivity the user sees a network error. Otherwise, and on any
				// status-code failure, the generic service-unavailable dialog is shown.
				if (!Utils.isConnected(getActivity())) {
					showUserDialogAsync("Errore di rete");
				} else {
					showServiceNotAvailableDialogAsync();
				}
			}

			@Override
			public void onNetworkCallFailed(int statusCode) {
				checkLockAndWait();
				hideProgressAsync();
				showServiceNotAvailableDialogAsync();
			}

		});
	}

	private void switchToPromoSearchFragment() {
		// The field is read again when the response arrives, so the key passed on is whatever the
		// field holds at that moment. Posting to mHandler runs the fragment switch on the
		// handler's thread rather than inside the network callback.
		final Bundle bundle = new Bundle();
		bundle.putBoolean("search", true);
		bundle.putString("searchKey", mSearchEdit.getText().toString());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivityCallback.switchToPromoSearchFragment(bundle);
			}
		});
	}

	public boolean isSearch() {
		return mSearch;
	}

	protected abstract void initSearchLayout();

}
