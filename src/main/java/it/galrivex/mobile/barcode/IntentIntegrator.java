package it.galrivex.mobile.barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

/**
 * Starts a barcode scan on BarcodeActivity and reads its result back in onActivityResult.
 */
public final class IntentIntegrator {

	/**
	 * Static helpers only.
	 */
	private IntentIntegrator() {
	}

	/**
	 * Starts BarcodeActivity for a result with BarcodeActivity.REQUEST_CODE and returns null. When
	 * no activity handles the scan intent, the given dialog is shown instead and returned.
	 */
	public static AlertDialog initiateScan(Activity activity, AlertDialog downloadDialog) {
		Intent intent = new Intent(activity, BarcodeActivity.class);
		// Empty when nothing resolves the explicit intent, that is, when BarcodeActivity is not
		// declared.
		if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
			downloadDialog.show();
			return downloadDialog;
		}
		activity.startActivityForResult(intent, BarcodeActivity.REQUEST_CODE);
		return null;
	}

	/**
	 * Null unless this is a scan that gave a code: another request code, or a scan cancelled
	 * (back or cancel in BarcodeActivity leave RESULT_CANCELED), so callers keep what they had.
	 */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != BarcodeActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK || intent == null) {
			return null;
		}
		// Either value is null when BarcodeActivity set no such extra.
		return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
	}
}
