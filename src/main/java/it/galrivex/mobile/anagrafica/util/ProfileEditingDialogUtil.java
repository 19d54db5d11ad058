/*
 * Shows a message in an alert dialog fragment, themed from the activity, with an empty title and
 * an OK button. The fragment is added under the tag "show_message_dialog", and the listener
 * receives the button click.
 */
package it.galrivex.mobile.anagrafica.util;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import it.galrivex.mobile.common.DialogUtil;
import it.galrivex.mobile.utils.DisplayUtils;

public final class ProfileEditingDialogUtil {

	private ProfileEditingDialogUtil() {
	}

	public static void showAlert(FragmentActivity activity, String message, DialogInterface.OnClickListener listener) {
		DialogFragment dialog = DialogUtil.buildAlertDialogFragment(DisplayUtils.getThemedContext(activity), "", "OK", message, listener);
		dialog.show(activity.getSupportFragmentManager(), "show_message_dialog");
	}
}
