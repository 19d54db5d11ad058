/*
 * Checks the password recovery dialog from the login screen. Its button label comes from the
 * dictionary the app downloads. Mismatched addresses raise an alert and send nothing, while
 * matching ones are posted form-encoded. Confirming the success alert then closes the dialog and
 * leaves login in place. latestAlertText reads the newest dialog's message only when it is a
 * showing AlertDialog, so waits can poll it.
 */
package it.galrivex.mobile.hd.fragments;

import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import it.galrivex.mobile.dictionary.Dictionary;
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

/** "Password dimenticata?" on the login screen sends the mail address typed twice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class RecoveryPasswordFragmentDialogTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-recovery");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void theAddressTypedTwiceIsSentAndTheDialogCloses() throws Exception {
		GalrivexHD activity = startApp().get();
		// the texts come from the dictionary the app downloads at the start
		assertTrue(waitFor(() -> "Invia".equals(Dictionary.getString("recupero_password_button"))));
		shown(activity, R.id.lost_password_button).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog recovery = ShadowDialog.getLatestDialog();
		assertEquals("Invia", ((TextView) recovery.findViewById(R.id.recovery_pwd_button)).getText().toString());

		((TextView) recovery.findViewById(R.id.mail)).setText("mario.rossi@example.com");
		((TextView) recovery.findViewById(R.id.verifyMail)).setText("mario.rosi@example.com");
		// The two addresses differ in one letter, so the app must refuse them before any request.
		recovery.findViewById(R.id.recovery_pwd_button).performClick();
		// No wait: the mismatch alert is already up when the click returns.
		assertEquals("I due indirizzi email non coincidono.", latestAlertText());
		ShadowDialog.getLatestDialog().dismiss();
		// The empty received list shows that the refusal made no request.
		assertTrue(backend.received().isEmpty());

		((TextView) recovery.findViewById(R.id.verifyMail)).setText("mario.rossi@example.com");
		recovery.findViewById(R.id.recovery_pwd_button).performClick();
		assertTrue(waitFor(() -> "Ti abbiamo inviato un'email con le istruzioni.".equals(latestAlertText())));
		// The first request prints as method, path and form body; the @ of each address is
		// percent-encoded as %40.
		assertEquals("POST /area-utenti/services/sendPassword email=mario.rossi%40example.com"
				+ "&confermaEmail=mario.rossi%40example.com", backend.received().get(0).toString());

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing the success alert's positive button also closes the recovery dialog.
		assertTrue(waitFor(() -> !recovery.isShowing()));
		assertTrue(shown(activity, R.id.login_button) != null);
		assertFalse(activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
	}

	/**
	 * Returns the message text only when the latest dialog is an AlertDialog with a message view
	 * and is showing, and null otherwise.
	 */
	private static String latestAlertText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog instanceof AlertDialog ? (TextView) dialog.findViewById(android.R.id.message) : null;
		return message != null && dialog.isShowing() ? message.getText().toString() : null;
	}
}
