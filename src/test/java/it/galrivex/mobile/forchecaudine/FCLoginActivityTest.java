/*
 * Opens FCLoginActivity with the page's address in the forcheUrl extra and credentials set on
 * NetworkTask. It then checks that the web view loaded that address with a Basic Authorization
 * header built from those credentials, and that the continue button finishes with RESULT_OK.
 */
package it.galrivex.mobile.forchecaudine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.task.NetworkTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class FCLoginActivityTest {

	@After
	public void logout() {
		// Logs out after each test, since the credentials sit in static fields of NetworkTask that
		// outlive it.
		NetworkTask.logout();
	}

	@Test
	public void opensThePageSignedInAndContinueAsksForTheLoginAgain() {
		Dictionary.init(RuntimeEnvironment.getApplication(), false);
		// The login screen keeps the password as "BASE64" + its Base64 text.
		NetworkTask.mUsername = "mario.rossi@example.com";
		NetworkTask.mPassword = "BASE64" + Base64.encodeToString("segreta".getBytes(), Base64.DEFAULT);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FCLoginActivity.class)
				.putExtra("forcheUrl", "https://www.grocer.example/forche/conferma");

		Activity activity = Robolectric.buildActivity(FCLoginActivity.class, intent).setup().get();

		WebView webView = (WebView) activity.findViewById(R.id.fc_login_webview);
		assertEquals("https://www.grocer.example/forche/conferma", shadowOf(webView).getLastLoadedUrl());
		// The header joins user and decoded password with a colon and encodes them with NO_WRAP,
		// so it has no line break; the stored password used DEFAULT, which may end in one.
		String expected = "Basic " + Base64.encodeToString("mario.rossi@example.com:segreta".getBytes(), Base64.NO_WRAP);
		assertEquals(expected, shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));

		activity.findViewById(R.id.fc_login_continue_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
