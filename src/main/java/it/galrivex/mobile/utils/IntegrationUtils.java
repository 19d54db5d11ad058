package it.galrivex.mobile.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Intents handing content to other apps.
 */
public class IntegrationUtils {

	/**
	 * Chooser of the apps that can send text: the subject (for mail) and the text, which already
	 * holds the url being shared.
	 */
	public static Intent getShareIntent(Activity activity, String url, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Only apps that accept plain-text sends are offered.
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null title leaves the chooser with the system's default title.
		return Intent.createChooser(intent, null);
	}
}
