/*
 * Registers a new user from the login screen. A form with mismatched passwords is refused with an
 * alert and no request. The corrected form is posted as JSON to the user creation service, and the
 * app logs in with the typed mail and password. The test then checks the JSON fields and the
 * Base64 credentials kept by NetworkService. It also checks that, after a logout, the same mail
 * and password log in again through the form. type fills each field by id.
 */
package it.galrivex.mobile.hd.fragments;

import static it.galrivex.mobile.hd.SessionSteps.logIn;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.TextView;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.standin.BackendStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A new user registers from the login screen, is logged in with what was typed, and logs in again later. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class RegistrationFragmentTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-registration");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void aNewUserRegistersAndIsLoggedIn() throws Exception {
		GalrivexHD activity = startApp().get();
		shown(activity, R.id.registration_button).performClick();
		// Waits for the form, checked through its card field.
		assertTrue(waitFor(() -> shown(activity, R.id.fidatyCard) != null));

		type(activity, R.id.name, "Anna");
		type(activity, R.id.surname, "Bianchi");
		type(activity, R.id.mail, "anna.bianchi@example.com");
		type(activity, R.id.password, "segreta1");
		// Differs from the password in its last character, so the form is refused below.
		type(activity, R.id.verifyPassword, "segreta2");
		type(activity, R.id.fidatyCard, "2000000000024");
		((CheckBox) shown(activity, R.id.privacy_check)).setChecked(true);
		shown(activity, R.id.registration_button).performClick();
		// a form the app refuses is not sent
		Dialog refused = ShadowDialog.getLatestDialog();
		// refused::isShowing polls the dialog captured right after the click.
		assertTrue(waitFor(refused::isShowing));
		assertEquals("Le password non coincidono",
				((TextView) refused.findViewById(android.R.id.message)).getText().toString());
		refused.dismiss();
		// The empty received list shows that the refused form made no request.
		assertTrue(backend.received().isEmpty());

		type(activity, R.id.verifyPassword, "segreta1");
		shown(activity, R.id.registration_button).performClick();
		assertTrue("not logged in after the registration", waitFor(() -> shown(activity, R.id.welcome_text) != null));
		assertEquals("Anna Bianchi", ((TextView) shown(activity, R.id.welcome_text)).getText().toString());
		// the saved credentials, as the Forche Caudine page is signed in with them
		assertEquals("anna.bianchi@example.com:segreta1",
				new String(Base64.decode(NetworkService.getInstance().getEncodingCredentials(), Base64.DEFAULT)));

		// Only the first request is checked: the create call must come before anything else the
		// registration sends.
		assertEquals("POST /imhotep/services/user/create", backend.received().get(0).method + " " + backend.received().get(0).path);
		// bodyText gives the body as a string, parsed here as a JSON object with the service's own
		// field names.
		JSONObject sent = new JSONObject(backend.received().get(0).bodyText());
		assertEquals("Anna", sent.getString("nome"));
		assertEquals("Bianchi", sent.getString("cognome"));
		assertEquals("anna.bianchi@example.com", sent.getString("username"));
		assertEquals("segreta1", sent.getString("password"));
		assertEquals("2000000000024", sent.getString("codCarta"));
		// privacyAccepted is a JSON boolean, set from the checked privacy box.
		assertTrue(sent.getBoolean("privacyAccepted"));

		// Esci, then a login through the form with the same password
		shown(activity, R.id.store_locator_logout_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("login screen not back", waitFor(() -> shown(activity, R.id.login_button) != null));
		// The mail serves as the username, as the create call sent it in the username field.
		logIn(activity, "anna.bianchi@example.com", "segreta1");
		assertTrue("not logged in through the form", waitFor(() -> shown(activity, R.id.welcome_text) != null));
		assertEquals("Anna Bianchi", ((TextView) shown(activity, R.id.welcome_text)).getText().toString());
	}

	/**
	 * Casts to TextView so every text field is filled the same way; the view must be shown, or the
	 * cast value is null and the call fails.
	 */
	private static void type(GalrivexHD activity, int id, String text) {
		((TextView) shown(activity, id)).setText(text);
	}
}
