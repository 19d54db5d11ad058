/*
 * Base for tablet screen fragments, built like BaseDialogFragment: a retained instance, an
 * ActivityCallback taken from the host activity, progress forwarding and a flag-plus-monitor lock.
 * Unlike the dialog base, onDetach sets the lock and onAttach clears hasBeenDetached. Work calling
 * checkLockAndWait after a detach therefore blocks until a subclass calls unlock. User-facing
 * message dialogs are posted through mHandler. showDialogCustom builds a yes/no dialog from a
 * custom layout whose positive button calls performedAction.
 */
package it.galrivex.mobile.hd.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.BaseFragment;
import it.galrivex.mobile.hd.ActivityCallback;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.utils.TabletRemoteLogger;
import it.galrivex.mobile.utils.DLog;

public abstract class BaseTabletFragment extends BaseFragment {

	protected ActivityCallback mActivityCallback;

	/*
	 * Monitor used by checkLockAndWait(), lock() and unlock().
	 */
	protected class Lock {

		boolean locked;

	}

	protected final Handler mHandler = new Handler();

	protected final Lock mLock = new Lock();

	protected boolean hasBeenDetached;

	protected BaseTabletFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
  		TabletRemoteLogger.logSection(this);
		setRetainInstance(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host activity that does not implement ActivityCallback causes a ClassCastException
		// here.
		mActivityCallback = (ActivityCallback) activity;
		DLog.hard(toString()+" onAttach()");
		DLog.hard("Activity: " + activity);
		// Reset on every attach, so hasBeenDetached is true only between an onDetach and the next
		// onAttach.
		hasBeenDetached = false;
	};

	@Override
	public void onDetach() {
		DLog.hard(toString()+" onDetach()");
		// Locking before the detach makes later checkLockAndWait calls block until unlock, for
		// example until a subclass's onStart.
		lock();
		hasBeenDetached = true;
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void setupCommonViewParams(LinearLayout layoutContainer) {
		layoutContainer.setBackgroundDrawable(mActivityCallback
				.getCommonBackground());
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

	public void showUserDialogAsync(final String text) {
		// Posting lets callers on other threads request the dialog; it is shown on the handler's
		// thread with an empty title.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivityCallback.showUserDialog("", text);
			}

		});
	}

	public void showServiceNotAvailableDialogAsync() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// getActivity is read when the runnable runs, not when it is posted.
				mActivityCallback.showUserDialog("",
						getActivity().getString(
								R.string.boot_failure));
			}
		});
	}

	protected final LayoutInflater getLayoutInflater() {
		return getActivity().getLayoutInflater();
	}

	protected final void checkLockAndWait() {
		synchronized (mLock) {
			if (mLock.locked) {
				try {
					// A single wait, as in BaseDialogFragment: one notifyAll or an ignored
					// interrupt lets the caller continue.
					mLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	protected final void lock() {
		synchronized (mLock) {
			mLock.locked = true;
		}
	}

	protected final void unlock() {
		synchronized (mLock) {
			mLock.notifyAll();
			mLock.locked = false;
		}
	}

	/**
	 * METODO PUBBLICO DI SUPPORTO PER LA PRESENTAZIONE DI EVENTUALI ALERT
	 * NELL'UI
	 * 
	 * @param text
	 *            Testo da visualizzare
	 * @param title
	 *            Titolo del dialog
	 */
	protected void showDialogCustom(final int text, final int title) {

		// The custom view is inflated before the dialog is built, and its message text is filled
		// only after show, through findViewById on that view.
		LayoutInflater factory = getLayoutInflater();
		View viewAlert = factory.inflate(R.layout.alert_dialog_view, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(title))
				.setPositiveButton(R.string.yes_label_upper_case,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								performedAction(dialog, id);
							}
						})
				.setNegativeButton(R.string.no_label_upper_case, null)
				.setView(viewAlert);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

		TextView tvAlertMessage = (TextView) viewAlert
				.findViewById(R.id.alert_message);
		tvAlertMessage.setText(text);

	}

	/**
	 * String variant: the title is used as given instead of being resolved from a resource id.
	 */
	protected void showDialogCustom(final String text, final String title) {

		LayoutInflater factory = getLayoutInflater();
		View viewAlert = factory.inflate(R.layout.alert_dialog_view, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title)
				.setPositiveButton(R.string.yes_label_upper_case,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								performedAction(dialog, id);
							}
						})
				.setNegativeButton(R.string.no_label_upper_case, null)
				.setView(viewAlert);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

		TextView tvAlertMessage = (TextView) viewAlert
				.findViewById(R.id.alert_message);
		tvAlertMessage.setText(text);

	}

	protected abstract void performedAction(DialogInterface dialog, int which);

}
