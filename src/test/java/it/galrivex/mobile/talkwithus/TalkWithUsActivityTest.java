/*
 * Runs the contact flow end to end against a backend started for each test. Home launches
 * TalkWithUsActivity, which loads its reasons; the test then opens the form, fills it, confirms it
 * in a dialog and checks the request the backend received. The order matters: the dictionary
 * strings must be loaded and the user logged in before the button is pressed, because the form
 * shows the user's name and uses the dictionary label as the spinner's first entry.
 */
package it.galrivex.mobile.talkwithus;

import static it.galrivex.mobile.hd.SessionSteps.logInToHome;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.standin.BackendStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** From home, "Parla con noi": the user writes to the chain with one of the reasons it offers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TalkWithUsActivityTest {

	/**
	 * Started in setUp and stopped in tearDown, so each test gets its own; received() lists its
	 * requests in arrival order.
	 */
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-talkwithus");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void aLoggedInUserSendsAMessage() throws Exception {
		GalrivexHD home = startApp().get();
		// Waits until the dictionary holds the reason label, which the spinner's first entry is
		// compared with below.
		assertTrue(waitFor(() -> "Motivo del contatto".equals(Dictionary.getString("parla_con_noi_form_reason"))));
		logInToHome(home, "mario.rossi", "prova123");

		shown(home, R.id.home_talkwithus_button).performClick();
		// Under Robolectric the click only records the intent; the activity is then built from
		// that intent by hand, so it gets whatever extras home put in it.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(TalkWithUsActivity.class.getName(), started.getComponent().getClassName());
		Activity talk = Robolectric.buildActivity(TalkWithUsActivity.class, started).setup().get();
		// Waits until the reasons field is set before the contact row is clicked.
		assertTrue(waitFor(() -> ((TalkWithUsActivity) talk).reasons != null));

		shown(talk, R.id.contact_us_row_click).performClick();
		// The spinner is shown only once the row click has opened the form.
		assertTrue(waitFor(() -> shown(talk, R.id.spinner1) != null));
		assertEquals("Nome: Mario", ((TextView) shown(talk, R.id.contact_name)).getText().toString());
		Spinner reasons = (Spinner) shown(talk, R.id.spinner1);
		// Five entries: the label at position 0 followed by the reasons; position 3 is the one
		// whose reason the request is checked to carry.
		assertEquals(5, reasons.getCount());
		assertEquals("Motivo del contatto", reasons.getItemAtPosition(0));
		reasons.setSelection(3);
		((EditText) shown(talk, R.id.motivation_edit_text)).setText("La mia carta non mostra i punti.");
		((CheckBox) shown(talk, R.id.chkPrivacy)).setChecked(true);
		// Submitting opens a confirmation dialog, and the request is sent only after its positive
		// button is pressed.
		shown(talk, R.id.button_form).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The confirmation dialog is also an AlertDialog, but its text differs, so the wait lasts
		// until the thanks alert replaces it.
		assertTrue("no thanks", waitFor(() -> "Grazie, il tuo messaggio è stato inviato.".equals(alertText())));
		// Requests are kept in arrival order, so the last one is the form submission.
		BackendStandIn.Received sent = backend.received().get(backend.received().size() - 1);
		assertEquals("POST /imhotep/services/parlaconnoi", sent.method + " " + sent.path);
		JSONObject message = new JSONObject(sent.bodyText());
		assertEquals("Carta Fidaty", message.getString("reason"));
		assertEquals("La mia carta non mostra i punti.", message.getString("message"));

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing OK on the thanks alert brings the user back to the contact row.
		assertTrue(waitFor(() -> shown(talk, R.id.contact_us_row_click) != null));
	}

	/**
	 * Returns null unless the latest dialog is a showing AlertDialog with a message view, which
	 * keeps waitFor polling in between dialogs.
	 */
	private static String alertText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog instanceof AlertDialog && dialog.isShowing() ? (TextView) dialog.findViewById(android.R.id.message) : null;
		return text != null ? text.getText().toString() : null;
	}
}
