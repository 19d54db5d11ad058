/*
 * Shows a yes/no confirmation dialog with a localized message and passes the pressed button to a
 * listener that the caller sets.
 */
package it.galrivex.mobile.anagrafica.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.utils.DisplayUtils;

public class AnagraficaSubmitFormDialogFragment extends DialogFragment {
	
	public static interface SubmitDialogListener {
		public void onYesPressed();
		
		public void onNoPressed();
	}
	
	/**
	 * The listener is not saved with the fragment's state, so a recreated fragment has none until
	 * it is set again, and until then presses are ignored.
	 */
	private SubmitDialogListener listener;
	
	public void setSubmitDialogListner(SubmitDialogListener listener) {
		this.listener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		
		DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive and negative buttons are handled; any other button index does
				// nothing.
				if (listener != null) {
					switch (which) {
						case Dialog.BUTTON_POSITIVE:
							listener.onYesPressed();
							break;
						case Dialog.BUTTON_NEGATIVE:
							listener.onNoPressed();
							break;
					}
				}
			}
		};
		
		String message = Dictionary.getString("anagrafica_alertdialog_information_update_message");
		
		// The button labels are fixed Italian text, while the message comes from the dictionary.
		AlertDialog.Builder builder = new AlertDialog.Builder(DisplayUtils.getThemedContext(getActivity()))
	               .setMessage(message)
	               .setPositiveButton("Sì", buttonClickListener)
	               .setNegativeButton("No", buttonClickListener);

        // Create the AlertDialog object and return it
        return builder.create();
	}
	
}
