/*
 * Shows a yes/no confirmation whose texts come from the Dictionary and passes the button taps to
 * the host activity. onAttach builds the one click listener, and onCreateDialog later gives it to
 * both buttons. The dialog therefore depends on attachment having happened first, which the
 * fragment lifecycle guarantees.
 */
package it.galrivex.mobile.talkwithus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.dictionary.DictionaryKeys;
import it.galrivex.mobile.utils.DisplayUtils;

/**
 * Asks the user to confirm sending the form; the answer goes to the host activity when it
 * implements AlertDialogListener.
 */
public class TalkWithUsSubmitFormDialogFragment extends DialogFragment
{

	public interface AlertDialogListener
	{
		public void OkPressed();

		public void NoPressed();
	}

	private DialogInterface.OnClickListener mOnClickListener;

	@Override
	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);
		// If the host does not implement AlertDialogListener, mOnClickListener stays null. Both
		// buttons then just dismiss the dialog and nothing is told.
		if (activity instanceof AlertDialogListener)
		{
			final AlertDialogListener listener = (AlertDialogListener) activity;
			mOnClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The same listener serves both buttons, and which tells them apart. Any other
					// value, such as a neutral button's, is ignored.
					switch (which)
					{
					case DialogInterface.BUTTON_POSITIVE:
						listener.OkPressed();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						listener.NoPressed();
						break;
					}
				}
			};
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The themed context is what the dialog is styled with, so it is taken from the activity
		// rather than from the fragment.
		AlertDialog.Builder builder = new AlertDialog.Builder(DisplayUtils.getThemedContext(getActivity()))
				.setMessage(Dictionary.getString(DictionaryKeys.TALKWITHUS_ALERT_SEND_MESSAGE))
				.setPositiveButton(Dictionary.getString(DictionaryKeys.TALKWITHUS_ALERT_SEND_CONFIRM), mOnClickListener)
				.setNegativeButton(Dictionary.getString(DictionaryKeys.TALKWITHUS_ALERT_SEND_CANCEL), mOnClickListener);
		return builder.create();
	}
}
