/*
 * Checks the privacy link of the registration form: it opens a dialog whose WebView loads the
 * privacy page, and back closes that dialog. The form stays in place, and no fragment tagged
 * dialog is left. The standin-privacy backend is started and stopped around the test.
 */
package it.galrivex.mobile.hd.fragments;

import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** "Leggi" on the registration form shows the privacy page; back returns to the form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PrivacyFragmentDialogTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-privacy");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void thePrivacyPageOpensFromTheRegistrationFormAndBackCloses() throws Exception {
		GalrivexHD activity = startApp().get();
		shown(activity, R.id.registration_button).performClick();
		assertTrue(waitFor(() -> shown(activity, R.id.read_privacy_label) != null));

		shown(activity, R.id.read_privacy_label).performClick();
		// The dialog opens asynchronously, so the test waits until it exists and is showing before
		// reading the WebView.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog privacy = ShadowDialog.getLatestDialog();
		WebView page = (WebView) privacy.findViewById(R.id.privacy_webview);
		assertTrue(page.isShown());
		// Robolectric's WebView shadow records the last URL passed to it without fetching the
		// page.
		assertEquals("http://app.shop.example/imhotep_images/supermercato/mobile/html/privacy.html",
				shadowOf(page).getLastLoadedUrl());

		// Back goes to the activity, not the dialog, so the app itself must close the dialog.
		activity.onBackPressed();
		assertTrue(waitFor(() -> !privacy.isShowing()));
		assertTrue(shown(activity, R.id.privacy_check) != null);
		// No fragment tagged dialog remains after closing.
		assertFalse(activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
	}
}
