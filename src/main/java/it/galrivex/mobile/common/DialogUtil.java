package it.galrivex.mobile.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Builds the alert and progress dialogs of the profile screens. The fragments are returned unshown:
 * callers show them with their own FragmentManager and tag.
 */
public final class DialogUtil {

	private DialogUtil() {
	}

	/**
	 * An alert with one button; a null listener makes the button just close the dialog.
	 */
	public static DialogFragment buildAlertDialogFragment(Context context, String title, String buttonLabel,
			String message, DialogInterface.OnClickListener listener) {
		AlertDialogFragment fragment = new AlertDialogFragment();
		// These fields serve only this instance. Once the system re-creates the fragment, e.g. on
		// rotation, only the arguments remain. The texts come back, but context and listener are
		// null, so the button then just closes the dialog.
		fragment.context = context;
		fragment.title = title;
		fragment.buttonLabel = buttonLabel;
		fragment.message = message;
		fragment.listener = listener;
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("buttonLabel", buttonLabel);
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A progress that the user cannot cancel; the caller dismisses it when the work ends.
	 */
	public static DialogFragment buildProgressDialogFragment(Context context, String message) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		fragment.message = message;
		Bundle args = new Bundle();
		args.putString("message", message);
		fragment.setArguments(args);
		// Back and taps outside do not close it.
		fragment.setCancelable(false);
		return fragment;
	}

	/**
	 * A plain indeterminate progress that cannot be cancelled; the caller shows and dismisses it.
	 */
	public static Dialog buildProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	public static class AlertDialogFragment extends DialogFragment {

		Context context;
		String title;
		String buttonLabel;
		String message;
		DialogInterface.OnClickListener listener;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			if (args != null) {
				title = args.getString("title");
				buttonLabel = args.getString("buttonLabel");
				message = args.getString("message");
			}
			// A re-created fragment has no context field and falls back to its activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(context != null ? context : getActivity());
			builder.setTitle(title).setMessage(message).setPositiveButton(buttonLabel, listener);
			return builder.create();
		}
	}

	public static class ProgressDialogFragment extends DialogFragment {

		String message;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			if (args != null) {
				message = args.getString("message");
			}
			return buildProgressDialog(getActivity(), message);
		}
	}
}
