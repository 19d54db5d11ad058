/*
 * Start-up screen. onCreate initializes crypto, installation id, user-agent data and the
 * pending-call set. onStart, unless bootstrap is completed, loads the stored user into Commons and
 * tries auto-login from saved credentials. On success it registers for push and switches to the
 * store locator or home screen; otherwise it fetches config and opens login. Each config failure
 * sleeps one second and requests config again. onStart ends with unlock, releasing anything
 * waiting on the lock.
 */
package it.galrivex.mobile.hd.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.Fragments;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.ConfigList;
import it.galrivex.mobile.model.UserCredentials;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.push.PushRegistrationUtils;
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Installation;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public class BootstrapFragment extends SessionFragment {

	{
		// The instance initializer assigns the inherited fragmentId for every instance, whichever
		// constructor runs.
		fragmentId = Fragments.Bootstrap;
	}

	private boolean mRunningBootstrap = false;
	/**
	 * Set by setCompleted or by setRetainInstance(false); once true, onStart skips the whole
	 * bootstrap.
	 */
	private boolean completed = false;

	public void setCompleted() {
		this.completed = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DLog.hard("Bootstrap fragment oncreate()");
		super.onCreate(savedInstanceState);
		CryptoUtils.setApplicationContext(getActivity());
		Installation.generateOrGetId(getActivity());
		NetworkUtils.setUserAgentInformations(getActivity());
		// Wrapped with Collections.synchronizedSet, so each single add or remove is synchronized
		// on the set.
		mPendingCalls = Collections.synchronizedSet(new HashSet<String>());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.bootstrap_fragment_container, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);

		setupCommonViewParams(view);

		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		titleTextView.setText(Html.fromHtml("<b>Benvenuto</b> nel mondo Mercatino"));

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (!completed) {

			// Progress is shown only if the fragment has never been detached; any exception from
			// the callback is swallowed.
			if (!hasBeenDetached) {
				try {
					mActivityCallback.showProgressSync();
				} catch (Exception e) {

				}
			}
			if (!mRunningBootstrap) {
				mUser = loadObjectUser();
				Commons.getInstance().setUser(mUser);
				// autoLogin runs first and fills the credentials even when mUser turns out null. A
				// null user with valid credentials still goes to handleNotLoggedUser.
				if (autoLogin() && mUser != null) {

					PushRegistrationUtils
							.registerForPushNotification(getActivity()
									.getApplicationContext());
					
					// Zero preferred store urls opens the store locator, and one or more opens
					// home; either switch is posted to the handler after progress is hidden.
					if (mUser.getUrlPreferredStores().size() == 0) {
						hideProgressAsync();
						mHandler.post(new Runnable() {
							public void run() {
								mActivityCallback.switchToStoreLocatorFragment();
							};
						});
					} else {
						hideProgressAsync();
						mHandler.post(new Runnable() {
							public void run() {
								mActivityCallback.switchToHomeFragment();
							};
						});
					}

				} else {
					handleNotLoggedUser();
				}
			}
			// Runs on every non-completed start, whichever branch was taken, waking any thread
			// blocked in checkLockAndWait.
			unlock();
		}

	}

	/**
	 * On success the config map is stored in Commons before the login activity starts.
	 */
	NetworkServiceListener getConfigListener = new NetworkServiceListener() {

		public void getConfigPerformed(Map<String, ConfigList> configMap) {
			super.getConfigPerformed(configMap);
			hideProgressAsync();
			Commons.getInstance().setConfigList(configMap);
			startLoginActivity();
		};

		public void onNetworkCallFailed(int operationId) {
			try {
				// Sleeps on the thread delivering the callback, then calls getConfig again through
				// handleNotLoggedUser; there is no retry limit.
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			handleNotLoggedUser();
		};

		@Override
		public void getConfigFailed(Throwable reason) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			handleNotLoggedUser();
		}

	};

	private void handleNotLoggedUser() {
		showProgressAsync();
		NetworkService.getInstance().getConfig(getConfigListener);
	}

	/**
	 * Returns true only when the stored credentials are valid, copying them into the inherited
	 * username and password fields and into NetworkService.
	 */
	private boolean autoLogin() {
		boolean loggedIn = false;
		UserCredentials userCredentials = UserCredentials
				.loadCredentials(getActivity());
		if (userCredentials.areValid()) {
			mUsername = userCredentials.getUsername();
			mPassword = userCredentials.getPassword();
			NetworkService.getInstance().loadCredentials(getActivity());
			loggedIn = true;
		} else
			DLog.hard("credenziali nulle");
		return loggedIn;
	}

	protected void handleGetUserFailed(int errorStatus) {
		hideProgressAsync();
		// 401: credentials rejected
		if (errorStatus == 401)
			startLoginActivity();
		else
			showServiceNotAvailableDialogAsync();
	};

	protected void handleForcheCaudinePerformed() {
	};

	@Override
	protected void performedAction(DialogInterface dialog, int which) {

	}

	@Override
	public void setRetainInstance(boolean retain) {
		// Passing false marks the bootstrap completed; passing true leaves the flag unchanged.
		if (!retain)
			completed = true;
		super.setRetainInstance(retain);
	}

}
