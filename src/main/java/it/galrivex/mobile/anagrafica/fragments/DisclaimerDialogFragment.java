/*
 * Shows a buttonless dialog built on a themed context, holding an inflated layout whose text view
 * displays the localized privacy disclaimer.
 */
package it.galrivex.mobile.anagrafica.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.utils.DisplayUtils;

public class DisclaimerDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with a null parent because the AlertDialog supplies the container, so the root
		// element's layout params are not applied.
		View rootView = inflater.inflate(R.layout.anagrafica_privacy_disclaimer_dialog, null);

		TextView privacyInformationTxt = (TextView) rootView.findViewById(R.id.anagrafica_privacy_dialog_text);
		privacyInformationTxt.setText(Dictionary.getString("anagrafica_form_privacy_disclaimer_text"));

		// set the dialog fragment layout
		ContextThemeWrapper context = DisplayUtils.getThemedContext(getActivity());
		return new AlertDialog.Builder(context).setView(rootView).create();
	}

}
