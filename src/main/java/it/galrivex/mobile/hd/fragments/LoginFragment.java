/*
 * Shows the login screen and turns the typed credentials into a user lookup that the session base
 * class runs. onCreateView inflates the layout and binds the views. onActivityCreated wires the
 * listeners and restores any typed text. onStart replaces the pending-call set and unlocks. The
 * login click trims the username, builds the password value, and calls performGetUser, and
 * handleGetUserFailed reports a failure. The guest, registration and lost-password buttons pass
 * control to the activity callback, and launch arguments can start a delayed
 * doForcheCaudinePerformed.
 */
package it.galrivex.mobile.hd.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.Fragments;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.inappnotifications.InAppHelper;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.DLog;

import java.util.Collections;
import java.util.HashSet;

/**
 * This class represents the Login fragment inside the default activity.
 */
public class LoginFragment extends SessionFragment {

    /**
     * Bundle keys for the text in the two fields; onSaveInstanceState writes them and
     * onActivityCreated reads them back.
     */
    private static final String KEY_TYPED_USERNAME = ".username";
    private static final String KEY_TYPED_PASSWORD = ".password";
    @InjectView(R.id.title) TextView titleTextView;   
    @InjectView(R.id.lost_password_button) Button mLostPwdButton;  
	@InjectView(R.id.login_button) Button mLoginButton;
	@InjectView(R.id.guest_button) Button mGuestButton;
	@InjectView(R.id.registration_button) Button mRegistrationButton;
	
	public LoginFragment() {
		super();
		this.fragmentId = Fragments.Login;
	}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        // A retained instance keeps this fragment object and its fields across a configuration
        // change, while onCreateView rebuilds the views each time.
        setRetainInstance(true);
        DLog.hard("LoginFragment onCreate() - Instance: " + this);
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		DLog.hard("LoginFragment onActivityCreated()"); 
		
		createViews();

		// Restoring runs after createViews has attached the username watcher. Setting the username
		// clears the password first, and the saved password is applied after that; swapping the
		// two setText calls would lose the password.
		if (savedInstanceState != null) {
			String previouslyTypedUsername = savedInstanceState.getString(KEY_TYPED_USERNAME);
			
			if (previouslyTypedUsername != null) {
				mUsernameEdit.setText(previouslyTypedUsername);
			}
			
			String previouslyTypedPassword = savedInstanceState.getString(KEY_TYPED_PASSWORD);
			
			if (previouslyTypedPassword != null) {
				mPasswordEdit.setText(previouslyTypedPassword);
			}
		}
	
		/* NOTIFICA */
		InAppHelper.showInAppNotifications("LOGIN", getActivity(), mHandler);
	}
	
	@Override
	protected void performedAction(DialogInterface dialog, int which) {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DLog.hard("LoginFragment onCreateView()");
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.login_fragment_container, null);

        // Injection must come before the field uses below, because it fills titleTextView and the
        // four buttons.
        ButterKnife.inject(this, view);

        setupCommonViewParams(view);

		// These two edit fields are not injected, so they are looked up by id here; they are
		// declared outside this class.
		mUsernameEdit = (EditText)view.findViewById(R.id.username);
		mPasswordEdit = (EditText)view.findViewById(R.id.password);
		
		titleTextView.setText(Html.fromHtml("<b>Accedi</b> al mondo Mercatino"));
		
		mLostPwdButton.setText(Dictionary.getString("recupero_password_button_login_form"));
		
		DLog.hard("View created " + view.getWidth() + ":" + view.getHeight());
		return view;
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	String typedUsername = mUsernameEdit.getText().toString();
    	String typedPassword = mPasswordEdit.getText().toString();
    	
    	outState.putString(KEY_TYPED_USERNAME, typedUsername);
    	outState.putString(KEY_TYPED_PASSWORD, typedPassword);
    	
        super.onSaveInstanceState(outState);
    }

	private void createViews() {
		mUsernameEdit.setTextColor(Color.BLACK );
		mPasswordEdit.setTextColor(Color.BLACK );
		
		// Handle the username fields for updating the password edit
		mUsernameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int before, int count) {
	            // Any change to the username, including the restore in onActivityCreated, empties
	            // the password field.
	            mPasswordEdit.setText("");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Handle the password field for send button
		mPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing the keyboard Done action on the password field acts like tapping login.
				// Returning false still lets the default Done handling run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					mLoginButton.performClick();
				}
				return false;
			}
		});
		
		// Handle the login button click
		mLoginButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	unlock();
            	
            	// TODO: Use always showProgress... (with null position in pause...)
            	showProgressAsync();
            	
        		RemoteLogger.logSection("LOGIN");
            	
            	// Removing leading and trailing white spaces
            	mUsername = mUsernameEdit.getText().toString().trim();
            	// Base64 encoding
            	mPassword = "BASE64" + Base64.encodeToString(mPasswordEdit.getText().toString().trim().getBytes(), Base64.DEFAULT);
            	
            	// Example: a typed password " abc " is trimmed to "abc", encoded as "YWJj" plus
            	// the trailing newline that Base64.DEFAULT adds, and stored as "BASE64YWJj" with
            	// that newline. performGetUser runs only after both mUsername and mPassword are
            	// set.
            	performGetUser();

            }
        });
		
		// Handle the registration button click
		mRegistrationButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mActivityCallback.switchToRegistrationFragment(); 
			}
		});	
		
		// Handle the guest button click
		mGuestButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// The guest flag is set first, whatever branch follows. A saved guest store that
				// has a code is stored again and home opens; otherwise the store locator opens and
				// the guest store is cleared.
				Commons.getInstance().setGuest(true);
				Store store = Commons.getInstance().getGuestDefaultStore(getActivity());
				if (store != null && store.getCode() != null ) {
					Commons.getInstance().setGuestDefaultStore(store, getActivity());
 
					mActivityCallback.switchToHomeFragment();
					 
				} else {
					mActivityCallback.switchToStoreLocatorFragment();
					Commons.getInstance().setGuestDefaultStore(null, getActivity());
				}
					
			}
		});	
		
		// Handle lost password button
		mLostPwdButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mActivityCallback.showRecoveryPasswordFragmentDialog();
			}
			
		});
		
		// Test forcheCaudine parameters
		Bundle arguments = getArguments();
        // When the arguments hold forcheEnabled true, the progress shows and mHandler runs
        // doForcheCaudinePerformed with forcheUrl 500 ms later. A missing boolean reads as false,
        // and the final local lets the Runnable capture the URL.
        if (arguments != null) {	
        	boolean isForcheEnabled = arguments.getBoolean("forcheEnabled");
        	final String urlToLoad = arguments.getString("forcheUrl");
        	
        	if (isForcheEnabled) {
	        	showProgressAsync();
	        	mHandler.postDelayed(new Runnable() {
					public void run() {
						doForcheCaudinePerformed(urlToLoad);
					}
				}, 500);
        	}
        }       
        
	}
	
	@Override
	public void onStart() {
	    // Each start replaces mPendingCalls with a new empty synchronized set, so whatever the
	    // previous set held is dropped, and then unlock() is called.
	    super.onStart();

		// Creates a set of pending calls
	    mPendingCalls = Collections.synchronizedSet(new HashSet<>());
        DLog.hard("LoginFragment onStart()");
		unlock();
	}
	
	@Override
	protected void handleGetUserFailed(int statusCode) {
		
		// The progress is hidden before either dialog. Status 401 gets the wrong-login message;
		// every other code, such as 500, gets the generic service-unavailable dialog.
		hideProgressAsync();
		
		// 401
		if (statusCode == 401) {
			showUserDialogAsync(getString(R.string.wrong_login));
		} else {
			showServiceNotAvailableDialogAsync();
		}
	}
	
	@Override
	protected void handleForcheCaudinePerformed() {
		// TODO: far aprire comunque il prodotto richiesto
		
		unlock();
		// After a forcheCaudine run the screen is unlocked and the base class resets the login
		// credentials.
		resetLoginCredentials();
	}

}
