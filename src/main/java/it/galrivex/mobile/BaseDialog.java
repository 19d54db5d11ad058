package it.galrivex.mobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Window;

import it.galrivex.mobile.common.R;

/**
 * Dialog base with a progress overlay and alerts that can be called from network callbacks: the
 * Async variants post to mHandler, which belongs to the thread that built the dialog (the UI
 * thread).
 */
public class BaseDialog extends Dialog {

	/**
	 * Every change is posted, so mProgressDialog is read and written on the handler's thread only.
	 * Show and hide then need no lock and run in the order they were called.
	 */
	protected final Handler mHandler = new Handler();

	private Dialog mProgressDialog;

	public BaseDialog(Context context) {
		super(context);
	}

	public void showProgressAsync() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only one progress overlay at a time; a repeated show is ignored.
				if (mProgressDialog == null) {
					mProgressDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
					mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mProgressDialog.setContentView(R.layout.progress_layout);
					// Back cannot dismiss the overlay; only hideProgressAsync removes it.
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				}
			}
		});
	}

	public void hideProgressAsync() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					// Cleared so a later showProgressAsync builds a new overlay; a hide with no
					// overlay showing does nothing.
					mProgressDialog = null;
				}
			}
		});
	}

	/**
	 * Shows the message; its Ok button closes this dialog as well.
	 */
	public void showUserDialogAsyncAndCloseDialog(final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showAlertAndCloseDialog(message);
			}
		});
	}

	public void showServiceNotAvailableDialogAsyncAndCloseDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showAlertAndCloseDialog(getContext().getString(R.string.boot_failure));
			}
		});
	}

	private void showAlertAndCloseDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// Not cancelable, so back leaves the alert up and Ok is the only way out.
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// This closes the BaseDialog itself; the alert closes on its own button.
						dismiss();
					}
				});
		builder.create().show();
	}
}
