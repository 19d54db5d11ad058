/*
 * Gives subclasses helpers for alert dialogs and for one progress dialog. The progress dialog is
 * created lazily and reused by both show methods and by hideProgressDialog. Any exception while
 * showing it is swallowed, so a failed show leaves the screen unchanged.
 */
package it.galrivex.mobile.shoppinglist.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.support.v4.app.Fragment;

import it.galrivex.mobile.utils.DisplayUtils;

public class SCSLBaseFragment extends Fragment {

	private ProgressDialog progressDialog;
	
	/**
	 * The dialog is themed with DisplayUtils, and its buttons close it after running the listeners
	 * passed in.
	 */
	protected void showAlert(String title, String message, String negativeButtonTitle, OnClickListener negativeButtonListener, 
			String positiveButtonTitle, OnClickListener positiveButtonListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(DisplayUtils.getThemedContext(getActivity()));

		builder.setTitle(title);
		builder.setMessage(message);

		builder.setNegativeButton(negativeButtonTitle, negativeButtonListener);
		builder.setPositiveButton(positiveButtonTitle, positiveButtonListener);

		builder.create();
		builder.show();
	}

	protected void showAlert(String title, String message, String buttonTitle, OnClickListener buttonListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(DisplayUtils.getThemedContext(getActivity()));
		
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(buttonTitle, buttonListener);

		builder.create();
		builder.show();
	}

	/**
	 * If the dialog is already showing, this call does nothing and keeps the current message.
	 * setCancelable(false) blocks the back key, so only the negative button or hideProgressDialog
	 * closes it.
	 */
	protected void showCancelableProgressDialog(String message, String cancelButtonTitle, OnClickListener cancelButtonHandler) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(DisplayUtils.getThemedContext(getActivity()));
			}
			if (!progressDialog.isShowing()) {
				progressDialog.setMessage(message);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonTitle, cancelButtonHandler);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		} catch (Exception ex) {
		}
	}
	
	protected void showProgressDialog(String message) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(DisplayUtils.getThemedContext(getActivity()));
			}
			if (!progressDialog.isShowing()) {
				// A null message keeps whatever text the reused dialog had before.
				if (message != null) {
					progressDialog.setMessage(message);
				}
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Dismisses the dialog but keeps the instance, so the next show call reuses it.
	 */
	protected void hideProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
