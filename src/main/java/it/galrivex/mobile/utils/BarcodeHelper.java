/*
 * Starts a barcode scan through IntentIntegrator and gives it a prepared dialog that offers to
 * install a scanner app from the store. performBarcodeScan builds that dialog, passes it to
 * initiateScan, and restyles its buttons only when initiateScan hands a dialog back.
 */
package it.galrivex.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.galrivex.mobile.barcode.IntentIntegrator;
import it.galrivex.mobile.common.R;

/**
 * This is a barcode helper that perform a barcode scan.
 * 
 * 
 */
public class BarcodeHelper
{
	/**
	 * Call this method from the activity that will take a barcode input.
	 * 
	 * @param activity
	 */
	public static void performBarcodeScan(Activity activity)
	{
		// createDownloadDialog runs on every call because it is an argument, even when
		// initiateScan returns null.
		AlertDialog downloadDialog = IntentIntegrator.initiateScan(activity, createDownloadDialog(activity));
		if (downloadDialog != null)
		{
			customizeDialog(activity, downloadDialog, null);
		}
	}

	private static AlertDialog createDownloadDialog(final Activity activity)
	{
		final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.dialog_simple_layout, null);
		TextView dialogMessage = (TextView) dialogLayout.findViewById(R.id.dialog_simple_layout_text);

		dialogMessage.setText(activity.getResources().getString(R.string.download_dialog_message));
		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(activity);
		downloadDialog.setIcon(android.R.drawable.ic_dialog_alert);
		downloadDialog.setTitle(activity.getResources().getString(R.string.warning));
		downloadDialog.setView(dialogLayout);
		downloadDialog.setPositiveButton(activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				// Yes opens a store search by the scanner's package name through a market: URI.
				Uri uri = Uri.parse("market://search?q=pname:" + "com.google.zxing.client.android");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}
		});
		// No has an empty handler, so the dialog just closes.
		downloadDialog.setNegativeButton(activity.getResources().getString(R.string.no), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				// Do nothing
			}
		});
		return downloadDialog.create();
	}

	/**
	 * Customize Dialog
	 * 
	 * @param alert
	 */
	private static void customizeDialog(Activity activity, AlertDialog alert, View rootView)
	{
		// rootView is optional; performBarcodeScan passes null, so only the buttons are restyled
		// on that path.
		if (rootView != null)
		{
			rootView.setBackgroundColor(Color.WHITE);
		}
		Button btn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
		btn.setTextColor(activity.getResources().getColor(R.color.blue_label));
		// The label is wrapped in a SpannableString so a bold span can cover it from index 0 to
		// its length, for example 0 to 3 for a three-letter label.
		SpannableString spannableString = SpannableString.valueOf(btn.getText());
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
		btn.setText(spannableString);
		// Same styling for the negative button, reusing the btn and spannableString variables.
		btn = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
		btn.setTextColor(activity.getResources().getColor(R.color.blue_label));
		spannableString = SpannableString.valueOf(btn.getText());
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
		btn.setText(spannableString);

	}
}
