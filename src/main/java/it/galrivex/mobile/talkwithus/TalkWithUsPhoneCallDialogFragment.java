/*
 * Shows a confirmation dialog before a phone call and passes the user's choice to the hosting
 * activity. onAttach wraps the activity, when it implements AlertDialogListener, in one click
 * listener. onCreateDialog, which the fragment lifecycle runs after onAttach, gives that listener
 * to both buttons, and a switch on the button id picks the callback.
 */
package it.galrivex.mobile.talkwithus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.utils.DisplayUtils;

/**
 * This fragment shows a DialogFragment asking the user to confirm the phone call.
 */
public class TalkWithUsPhoneCallDialogFragment extends DialogFragment
{

	public interface AlertDialogListener
	{
		public void yesPressed();

		public void cancelPressed();
	}

	/**
	 * Stays null when the activity does not implement AlertDialogListener; the buttons then only
	 * dismiss the dialog, with no callback.
	 */
	private DialogInterface.OnClickListener mOnClickListener;

	@Override
	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);
		if ((activity instanceof AlertDialogListener))
		{
			final AlertDialogListener listener = (AlertDialogListener) activity;
			mOnClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Only the two buttons set in onCreateDialog reach here; any other id is
					// ignored.
					switch (which)
					{
					case DialogInterface.BUTTON_POSITIVE:
						listener.yesPressed();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						listener.cancelPressed();
						break;
					}
				}
			};
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// faccio il setup del builder per il dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(DisplayUtils.getThemedContext(getActivity())).setTitle(Dictionary.getString("parla_con_noi_alert_phone_title"))
				.setMessage(Dictionary.getString("parla_con_noi_alert_phone_message")).setPositiveButton(Dictionary.getString("parla_con_noi_alert_phone_confirm"), mOnClickListener)
				.setNegativeButton(Dictionary.getString("parla_con_noi_alert_phone_cancel"), mOnClickListener);
		return builder.create();

	}
}
