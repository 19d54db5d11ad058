package it.galrivex.mobile.prenotazione;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import it.galrivex.mobile.common.R;

/**
 * Activity base with one progress dialog and a plain alert. The Async variants may be called from
 * network callbacks: they run on the UI thread.
 */
public class WaitingActivity extends Activity {

	private ProgressDialog mProgressDialog;

	/**
	 * Shows the progress with the given message; while one is showing, another call changes
	 * nothing.
	 */
	protected void showProgressSync(String message) {
		// Call only on the UI thread. The null check keeps a single dialog, so a second message is
		// not shown while one is up.
		if (mProgressDialog == null) {
			// Not cancelable: back cannot close it, only hideProgressAsync can.
			mProgressDialog = ProgressDialog.show(this, "", message, true, false);
		}
	}

	protected void showProgressAsync() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showProgressSync(getString(R.string.waiting_activity_progress));
			}
		});
	}

	protected void hideProgressAsync() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					// Cleared so the next showProgressSync opens a new dialog.
					mProgressDialog = null;
				}
			}
		});
	}

	protected void showUserDialogAsync(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAlert(message);
			}
		});
	}

	protected void showServiceNotAvailableDialogAsync() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAlert(getString(R.string.boot_failure));
			}
		});
	}

	/**
	 * Each call opens its own dialog, so several messages stack up rather than replace each other.
	 */
	private void showAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	}
}
