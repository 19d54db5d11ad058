/*
 * Shows a user registration form, checks its input locally, sends the new user to the network
 * service and, on success, goes on to fetch the user with the same credentials. onCreateView
 * inflates the layout and binds the fields. onActivityCreated attaches the two button listeners.
 * onStart loads the error-code map that check() needs. Pressing the registration button runs
 * check() and then performRegistration(). The network callbacks reach the UI only through the
 * *Async helpers or runnables posted to mHandler.
 */
package it.galrivex.mobile.hd.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.Fragments;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.RegistrationUtils;
import it.galrivex.mobile.utils.Utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public class RegistrationFragment extends SessionFragment {

	/**
	 * Maps each non-zero code from RegistrationUtils.check to its message. The map is static, so
	 * all instances share it, and onStart reloads it each time.
	 */
	private static Map<Integer, String> mMapCodes;
	@InjectView(R.id.name)
	TextView mNameText;
	@InjectView(R.id.surname)
	TextView mSurnameText;
	@InjectView(R.id.mail)
	TextView mMailText;
	@InjectView(R.id.password)
	TextView mPasswordText;
	@InjectView(R.id.verifyPassword)
	TextView mVerifyPasswordText;
	@InjectView(R.id.fidatyCard)
	TextView mFidatyCardText;
	@InjectView(R.id.registration_button)
	Button mRegistrationButton;
	@InjectView(R.id.read_privacy_label)
	Button mReadPrivacyLabelButton;
	@InjectView(R.id.privacy_check)
	CheckBox mPrivacyCheck;
	/**
	 * Last message returned by the server. It is written only inside runnables posted to mHandler.
	 */
	private String mMsgError;

	public RegistrationFragment() {
		fragmentId = Fragments.Registration;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.registration_fragment_container, null);
		// Binding happens before setupCommonViewParams and before createViews, so both can use the
		// injected fields.
		ButterKnife.inject(this, view);
		setupCommonViewParams(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		createViews();
	}

	@Override
	public void onAttach(Activity activity) {
		unlock();
		super.onAttach(activity);
	}
	

	private void createViews(){
		mReadPrivacyLabelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivityCallback.showPrivacyDialogFragment();
			}
		});
		
		mRegistrationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When check fails it has already shown the warning dialog, so the click just
				// stops here.
				if (check()) {
					performRegistration();
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// check() reads this map, so validation depends on onStart having run first.
		mMapCodes = RegistrationUtils.getMapCodes(getActivity());
		mPendingCalls = Collections.synchronizedSet(new HashSet<String>());
		unlock();
	}

	private void performRegistration() {
		User user = new User();
		user.setName(mNameText.getText().toString());
		user.setSurname(mSurnameText.getText().toString());
		user.setUsername(mMailText.getText().toString());
		user.setPassword(mPasswordText.getText().toString());
		user.setFidatyCard(mFidatyCardText.getText().toString());
		user.setPrivacyAccepted(mPrivacyCheck.isChecked());
		// Every failure path below hides this progress indicator. The plain success path leaves it
		// shown while performGetUser runs, and handleGetUserFailed hides it if that step fails.
		showProgressAsync();
		NetworkService.getInstance().setUser(user, new NetworkServiceListener() {
			@Override
			public void setUserPerformed() {
				checkLockAndWait();
				mUsername = mMailText.getText().toString();
				// The stored password is "BASE64" followed by the Base64 of the text's
				// default-charset bytes. Base64.DEFAULT appends a newline, so "ab" becomes
				// "BASE64YWI=\n".
				mPassword = "BASE64" + Base64.encodeToString(mPasswordText.getText().toString().getBytes(), Base64.DEFAULT);
				performGetUser();
				DLog.hard("setUserPerformed done");
			}

			@Override
			public void setUserFailed(Throwable reason) {
				checkLockAndWait();
				DLog.hard("setUserPerformed failed with " + reason);
				hideProgressAsync();
				// Without connectivity the user sees the fixed network text; with connectivity,
				// the service-unavailable dialog.
				if (!Utils.isConnected(getActivity())){
					showUserDialogAsync("Errore di rete");
				} else {
					showServiceNotAvailableDialogAsync();
				}
			}
			
			@Override
			public void onNetworkCallFailed(int code) {
				checkLockAndWait();
				DLog.hard("setUserPerformed failed with " + code);
				hideProgressAsync();
				showServiceNotAvailableDialogAsync();
			}

			@Override
			public void setUserPerformed(final String msgError, final String confirmationRegistrationMessage,
					final String action) {
				checkLockAndWait();
				hideProgressAsync();
				// The confirmation path needs both strings non-empty, and both must be non-null or
				// length() throws. The server's confirmation text is shown, and only the exact
				// fixed action string also switches to the login fragment.
				if (confirmationRegistrationMessage.length() > 0 && action.length() > 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mMsgError = msgError;
							mActivityCallback.showUserDialog(
									getString(R.string.warning),
									confirmationRegistrationMessage);
							if (action.equals("esselungaist://")) {
								mActivityCallback.switchToLoginFragment();
							} 
						}
					});
				} else {
					// Otherwise the server's message is shown on its own as a warning.
					DLog.hard("setUserPerformed done with " + msgError);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mMsgError = msgError;
							mActivityCallback.showUserDialog(getString(R.string.warning), mMsgError);		
						}
					});
				}

			}
		});

	}

	private boolean check() {
		checkLockAndWait();
		RegistrationUtils regUts = new RegistrationUtils(mPasswordText
				.getText().toString(), mVerifyPasswordText.getText().toString(),
				mMailText.getText().toString(), mNameText.getText().toString(),
				mSurnameText.getText().toString(), mFidatyCardText.getText().toString());
		int i_err = regUts.check();
		boolean res = true;
		// a non-zero result is an error code mapped to a user message
		if (i_err != 0) {
			res = false;
			String title = getString(R.string.warning);
			// A code missing from the map yields a null message for the dialog.
			String message = mMapCodes.get(i_err);
			mActivityCallback.showUserDialog(title, message);
		}
		return res;
	}

	@Override
	protected void performedAction(DialogInterface dialog, int id) {}

	@Override
	protected void handleForcheCaudinePerformed() {}

	@Override
	protected void handleGetUserFailed(int code) {
		hideProgressAsync();
		showServiceNotAvailableDialogAsync();
	}
}
