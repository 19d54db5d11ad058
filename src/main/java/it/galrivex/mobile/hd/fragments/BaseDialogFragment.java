/*
 * Base for the app's dialog fragments. It retains its instance across activity recreation, keeps
 * the host activity as an ActivityCallback and forwards progress indicators to it. It also offers
 * a yes/no dialog whose positive button calls the subclass's performedAction. A flag-plus-monitor
 * lock lets one thread pause: lock sets the flag, checkLockAndWait blocks while the flag is set,
 * and unlock wakes waiters and clears it.
 */
package it.galrivex.mobile.hd.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import it.galrivex.mobile.hd.ActivityCallback;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.utils.TabletRemoteLogger;
import it.galrivex.mobile.utils.DisplayUtils;

public abstract class BaseDialogFragment extends DialogFragment {

	/**
	 * Set in onAttach by casting the activity, so a host that does not implement ActivityCallback
	 * fails there with ClassCastException.
	 */
	protected ActivityCallback mActivityCallback;

	/*
	 * Monitor used by checkLockAndWait(), lock() and unlock().
	 */
	protected class Lock {
		
		boolean locked;
		
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread creating the fragment, so posted
	 * runnables run on that thread.
	 */
	protected final Handler mHandler = new Handler();
	
	protected final Lock mLock = new Lock();
	
	/**
	 * Set to true in onDetach; nothing in this class sets it back to false.
	 */
	protected boolean hasBeenDetached;

	protected BaseDialogFragment() {
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
  		TabletRemoteLogger.logSection(this);
    	// Retaining the instance keeps fields such as mLock and mHandler alive across activity
    	// recreation.
    	setRetainInstance(true);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivityCallback = (ActivityCallback) activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void setupCommonViewParams(LinearLayout layoutContainer) {
		layoutContainer.setBackgroundDrawable(mActivityCallback.getCommonBackground());
	}

	protected void showProgressSync() {
		mActivityCallback.showProgressSync();
	}
	
	public void showProgressAsync() {
		mActivityCallback.showProgressAsync();
	}

	public void hideProgressAsync() {
		mActivityCallback.hideProgressAsync();
	}

	public void showDebugDialogAsync(final String text) {
	}

    public void showServiceNotAvailableDialogAsync() {
    }
    
    public void showDebugDialogAsyncAndCloseActivity(String msg) {
    }
	
	protected LayoutInflater getLayoutInflater() {
		return getActivity().getLayoutInflater();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	protected final void checkLockAndWait() {
		synchronized(mLock) {
			// Waits at most once: the caller returns after one notifyAll or after an interrupt,
			// which is ignored. If the flag is clear, it returns at once.
			if (mLock.locked) {
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					;
				}
			}
		}
	}

	protected final boolean checkLock() {
		synchronized(mLock) {
			return mLock.locked;
		}
	}

	protected final void lock() {
		synchronized(mLock) {
			mLock.locked = true;
		}
	}

	protected final void unlock() {
		synchronized(mLock) {
			// Notifying and clearing happen inside the same monitor, so woken waiters resume only
			// after the flag is already false.
			mLock.notifyAll();
			mLock.locked = false;
		}
	}

	/**
	 * METODO PUBBLICO DI SUPPORTO PER LA PRESENTAZIONE DI EVENTUALI ALERT NELL'UI
	 * @param text Testo da visualizzare
	 * @param title Titolo del dialog
	 */
	public void showDialogCustom(final int text, final int title) {

		// The builder uses a themed context from DisplayUtils; the message is set from the text
		// resource id and the title is resolved through getString.
		AlertDialog.Builder builder = new AlertDialog.Builder(DisplayUtils.getThemedContext(getActivity()));
		builder.setTitle(getString(title))
		.setMessage(text)
		.setPositiveButton(R.string.yes_label_upper_case, new DialogInterface.OnClickListener()
		{
		public void onClick(DialogInterface dialog, int id)
		{
		performedAction(dialog, id);
		}
		})
		.setNegativeButton(R.string.no_label_upper_case, null)
		.create().show();

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Only records the detach.
		hasBeenDetached = true;
	}
	
	protected abstract void performedAction(DialogInterface dialog, int which);
	
	public abstract void update();

}
