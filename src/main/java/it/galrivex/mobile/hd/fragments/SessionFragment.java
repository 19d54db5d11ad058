/*
 * Runs the login sequence and picks the first screen. performGetUser fetches the user, stores it
 * in Commons, saves the credentials, reloads them into NetworkService and registers for push. Then
 * it either opens the store locator (no preferred stores) or sends one store-detail request per
 * preferred store URL. mPendingCalls holds the outstanding URLs, and each response removes its
 * own. When the set empties, the user goes home if the saved default store is among the loaded
 * ones, and to the store locator otherwise. Every callback first calls checkLockAndWait. lock is
 * taken in onSaveInstanceState and released in onActivityCreated.
 */
package it.galrivex.mobile.hd.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.task.NetworkTask;
import it.galrivex.mobile.push.PushRegistrationUtils;
import it.galrivex.mobile.utils.Utils;

import java.util.Set;

public abstract class SessionFragment extends BaseTabletFragment {

	protected EditText mUsernameEdit;
	protected EditText mPasswordEdit;

	protected String mUsername;
	protected String mPassword;

	protected User mUser;
	protected Stores mPreferredStores;
	/**
	 * URLs of store-detail requests still outstanding. A subclass must create this set before
	 * performGetUser, since it is not initialized here.
	 */
	protected Set<String> mPendingCalls;
	/**
	 * Set by any failed store request and never cleared in this class.
	 */
	protected boolean mFailed;
	protected ProgressDialog mProgressDialog;

	
	/**
	 * Uses mUsername and mPassword as they are, and the subclass sets both beforehand. A failure
	 * carrying a status code is passed to the subclass's handleGetUserFailed.
	 */
	protected void performGetUser() {
		NetworkService.getInstance().getUser(mUsername, mPassword, new NetworkServiceListener() {
			@Override
			public void getUserPerformed(User user) {
				checkLockAndWait();
				mUser = user;
				Commons.getInstance().setUser(mUser);
				Commons.getInstance().setGuest(false);
				mActivityCallback.saveCredentials(mUsername, mPassword);
				NetworkService.getInstance().loadCredentials(getActivity());
				PushRegistrationUtils.registerForPushNotification(getActivity().getApplicationContext());					
				// An empty preferred list ends the flow here. The progress is hidden only on this
				// branch, and otherwise once the last store call finishes.
				if (mUser.getUrlPreferredStores().size() == 0) {
					hideProgressAsync();					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mActivityCallback.switchToStoreLocatorFragment();							
						}
					});
				} else {
					// Every URL is registered before any request is sent, so an early response
					// cannot empty the set while others are still pending.
					mPendingCalls.addAll(mUser.getUrlPreferredStores());
					for (String preferredStoreUrl : mUser.getUrlPreferredStores()) {
						performGetPreferredStoreDetail(preferredStoreUrl);
					}
				}
			}

			@Override
			public void forcheCaudinePerformed(String forcheUrl) {
				doForcheCaudinePerformed(forcheUrl);
			}

			@Override
			public void getUserFailed(Throwable t) {
				checkLockAndWait();
				hideProgressAsync();
				if (!Utils.isConnected(getActivity())) {
					showUserDialogAsync("Errore di rete");
				} else {
					showServiceNotAvailableDialogAsync();
				}
			}
			
			@Override
			public void onNetworkCallFailed(int statusCode) {
				checkLockAndWait();
				handleGetUserFailed(statusCode);
			}
			
		});
	}

	/**
	 * The progress is hidden and the screen switch is posted to mHandler. The subclass hook runs
	 * on that thread right after the switch.
	 */
	protected void doForcheCaudinePerformed(final String forcheUrl) {
		checkLockAndWait();
		hideProgressAsync();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivityCallback.switchToForcheCaudineLogin(forcheUrl);
				handleForcheCaudinePerformed();
			}
		});
	}

	protected abstract void handleForcheCaudinePerformed();

	protected abstract void handleGetUserFailed(int statusCode);

	/**
	 * Stored credentials are reset at once. Clearing the fields and focusing username are posted,
	 * so they run later on the handler's thread.
	 */
	public void resetLoginCredentials() {
		mActivityCallback.resetCredentials();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mUsernameEdit.setText(null);
				mPasswordEdit.setText(null);
				mUsernameEdit.requestFocus();
			}
		});
	}

	private void performGetPreferredStoreDetail(String storeUrl) {
		NetworkService.getInstance().getStoreDetailAsynch(storeUrl, new NetworkServiceListener() {
			@Override
			public void getStorePerformed(Store store, String url) {
				super.getStorePerformed(store, url);
				// Created lazily on the first successful store and kept across calls.
				if (mPreferredStores == null){
					mPreferredStores = new Stores();
				}
				mPreferredStores.getStores().add(store);
				tryClosePreferredStoresDetailProgress(url);
			}

			@Override
			public void getStoresFailed(Exception e, String url) {
				// A failure still removes its URL, so the pending count reaches zero and the
				// progress is closed.
				super.getStoresFailed(e, url);
				mFailed = true;
				tryClosePreferredStoresDetailProgress(url);
				if (!Utils.isConnected(getActivity())) {
					showUserDialogAsync("Errore di rete");
				} else {
					showServiceNotAvailableDialogAsync();
				}
			}
			
			@Override
			public void getStoresFailed(int statusCode, String url) {
				super.getStoresFailed(statusCode, url);
				mFailed = true;
				tryClosePreferredStoresDetailProgress(url);
				showServiceNotAvailableDialogAsync();
			}			
		});
	}

	/**
	 * Each completed or failed store call removes its URL. Only the call that empties the set goes
	 * on.
	 */
	private void tryClosePreferredStoresDetailProgress(String url) {
		checkLockAndWait();
		mPendingCalls.remove(url);
		if (mPendingCalls.isEmpty()) {
			// If any store call failed, the progress is only hidden and no screen switch is made.
			if (mFailed) {
				hideProgressAsync();
			} else {
				Commons.getInstance().setPreferredStores(mPreferredStores);
				
				String defaultStoreID = Commons.getInstance().getLoggedUserDefaultStoreID(getActivity());
				hideProgressAsync();
				// A missing default store or one not among the loaded preferred stores both lead
				// to the store locator.
				if (defaultStoreID == null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mActivityCallback.switchToStoreLocatorFragment();
						}
					});
				} else if (isDefaultStoreValid(defaultStoreID)) {
					Commons.getInstance().setLoggedUserDefaultStore(defaultStoreID, getActivity());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mActivityCallback.switchToHomeFragment();
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mActivityCallback.switchToStoreLocatorFragment();
						}
					});
				}
			}
		}
	}

	protected boolean isDefaultStoreValid(String defaultStoreID) {
		// This is reached only after every store call succeeded and at least one URL existed, so
		// mPreferredStores holds at least one store.
		for (Store store : mPreferredStores.getStores()) {
			if (store.getCode().equals(defaultStoreID)) {
				return true;
			}
		}
		return false;
	}

	protected void startLoginActivity() {
		checkLockAndWait();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivityCallback.notifyBootstrapPerformed();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		lock();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		unlock();
		super.onActivityCreated(savedInstanceState);
	}
	
	protected User loadObjectUser() {
		// Restore preferences
		SharedPreferences loggedUserPreferences = getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
		getActivity(); 
		return User.loadFromPrefs(loggedUserPreferences, "UserOnject");
	}
	
	protected void saveObjectUser() {
		// Save preferences
		SharedPreferences loggedUserPreferences = getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
		getActivity();
		mUser.saveToPrefs(loggedUserPreferences, "UserOnject");		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// Request code 2 is the only handled result. Other codes and non-OK results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 2:
					showProgressAsync();
					// Rimuovo tutti i COOKIES
					Utils.clearCookies(getActivity());
					// Cancello il cookie store,
					NetworkTask.clearCookieStore();

					// mPassword keeps the full header value from NetworkTask, which performGetUser
					// then sends. Only the field shows the decoded text.
					mUsername = NetworkTask.mUsername;
					mPassword = NetworkTask.mPassword;
					mUsernameEdit.setText(mUsername);
					// tolgo primi 6 caratteri che sono "Basic "
					String passwordEncoded = NetworkTask.mPassword.substring(6);
					// Decodes the remainder as Base64 and builds the text with the platform
					// default charset.
					byte[] decodedPasswordByteArr  = Base64.decode( passwordEncoded.getBytes(), Base64.DEFAULT );
					String password = new String(decodedPasswordByteArr);
					mPasswordEdit.setText(password);
					// unlock runs before the new request, whose callbacks each call
					// checkLockAndWait.
					unlock();
					performGetUser();
					break;
				default:
					break;
			}
		}
	}
}
