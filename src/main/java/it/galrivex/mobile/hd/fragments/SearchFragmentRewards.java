/*
 * Adds a search box to subclass fragments and runs a remote rewards search. initSearch wires the
 * edit field from the layout built by initSearchLayout. Pressing Enter logs the section remotely
 * and, for non-blank text, URL-encodes the text and requests matching rewards. On success the
 * reward list goes into the Commons singleton, and the activity callback is asked through mHandler
 * to show the rewards result fragment with a bundle holding "search" and "searchKey". The bundle
 * constructor reads those same keys back. The cancel button resets the back stack for rewards
 * search and clears the search state.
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
import it.galrivex.mobile.model.Rewards;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class SearchFragmentRewards extends BaseTabletFragment {

	protected LinearLayout mSearchLayout;
	protected EditText mSearchEdit;
	protected ImageButton mCancelButton;
	protected String mSearchKey;
	protected boolean mSearch = false;
	protected Store mPromoStore;

	/**
	 * Leaves mSearch false and mSearchKey null. Only the bundle constructor restores search state,
	 * and setArguments is not overridden here.
	 */
	public SearchFragmentRewards() {
	}

	public SearchFragmentRewards(Bundle bundle) {
		if (bundle != null) {
			// A null bundle keeps the defaults. Missing keys fall back to false and "".
			mSearch = bundle.getBoolean("search", false);
			mSearchKey = Utils.getStringFromBundle(bundle, "searchKey", "");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The base-class unlock runs on each start. Every network callback below calls
		// checkLockAndWait before updating the UI.
		unlock();
	}

	protected void initSearch() {
		// initSearchLayout must set mSearchLayout before the lookups that follow.
		initSearchLayout();
		mSearchEdit = (EditText) mSearchLayout.findViewById(R.id.search_edit);
		mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// The logging runs before the blank check, so each Enter key-down is logged
					// even when no search is sent.
					RemoteLogger.logSection("MONDO_FIDATY", "CERCA_PREMI");
					// Whitespace-only text trims to "" and returns false, so the key goes on to
					// default handling.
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
		mCancelButton = (ImageButton) mSearchLayout.findViewById(R.id.search_cancel_button);
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivityCallback.resetBackStackPostSearchRewards();
				resetSearch();
			}
		});
		// Restores search mode from the constructor bundle by showing cancel and refilling the
		// previous key.
		if (mSearch) {
			mCancelButton.setVisibility(View.VISIBLE);
			mSearchEdit.setText(mSearchKey);
		}
	}

	/**
	 * Only the UI and the flag are cleared. A request already in flight still completes and
	 * switches fragments.
	 */
	public void resetSearch() {
		mSearchEdit.setText("");
		mCancelButton.setVisibility(View.GONE);
		mSearch = false;
	}

	protected void performSearch() {
		// Progress is shown from a separate thread while encoding and the request happen on the
		// calling thread.
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				showProgressAsync();
			}
		};
		t.start();
		String encodedSearchKeyString = "";
		try {
			// Form encoding turns spaces into '+' and escapes other reserved characters. For
			// example, "pasta fresca" becomes "pasta+fresca".
			encodedSearchKeyString = URLEncoder.encode(mSearchEdit.getText().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			hideProgressAsync();
			showUserDialogAsync(getString(R.string.error_invalid_character_search));
		}
		NetworkService.getInstance().getRewardsSearch(0, 0, encodedSearchKeyString, new NetworkServiceListener() {
			@Override
			public void getRewardsSearchPerformed(Rewards items) {
				checkLockAndWait();
				hideProgressAsync();
				// Only the list inside the Rewards result is stored, not the wrapper.
				Commons.getInstance().setRewardItems(items.getList());
				switchToRewardsSearchFragment();
			}

			@Override
			public void getRewardsSearchFailed(Throwable t) {
				checkLockAndWait();
				hideProgressAsync();
				// Without connectivity the user gets a network error. Otherwise, and for any
				// status-code failure, the service-unavailable dialog is shown.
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

	private void switchToRewardsSearchFragment() {
		final Bundle bundle = new Bundle();
		bundle.putBoolean("search", true);
		// The bundle carries the unencoded field text as it stands when the response arrives, so
		// the next fragment can show it back in the field.
		bundle.putString("searchKey", mSearchEdit.getText().toString());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivityCallback.switchToRewardsSearchFragment(bundle);
			}
		});

	}

	public boolean isSearch() {
		return mSearch;
	}

	protected abstract void initSearchLayout();

}
