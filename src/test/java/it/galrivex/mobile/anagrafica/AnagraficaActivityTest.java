/*
 * Runs the profile flow through the app's own screens against a backend started before each test:
 * login, the home button, then the profile activity built from the intent that home started. Data
 * reaches the form through background requests and the main looper, so the test alternates idling
 * that looper, polling with waitFor and waiting with settle. At the end it reads the JSON body of
 * the last request the backend received.
 */
package it.galrivex.mobile.anagrafica;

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
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.standin.BackendStandIn;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * From home, "Profilo": the user's data load with the province, town and zip code lists; a new tax
 * code brings its birth data, a new province its towns and a new town its zip codes, and "Salva"
 * sends the form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AnagraficaActivityTest {

	/**
	 * Records the requests it receives and the answers it gives; settle watches how many answers
	 * there are, and the final checks read the last request.
	 */
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-profile");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void theUserEditsTheProfileAndSavesIt() throws Exception {
		GalrivexHD home = startApp().get();
		logInToHome(home, "mario.rossi", "prova123");
		// The button with id shopping_list_button opens the profile here; Robolectric only records
		// the started intent, so the test checks the class it names and builds that activity
		// itself.
		shown(home, R.id.shopping_list_button).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(AnagraficaActivity.class.getName(), started.getComponent().getClassName());
		Activity profile = Robolectric.buildActivity(AnagraficaActivity.class, started).setup().get();

		Spinner province = spinner(profile, R.id.anagrafica_editing_permanentaddress_province_spinner);
		Spinner town = spinner(profile, R.id.anagrafica_editing_permanentaddress_city_spinner);
		Spinner zipCode = spinner(profile, R.id.anagrafica_editing_permanentaddress_zipcode_text);
		// The zip code list is the last to fill, so its selected value marks the end of the first
		// load; the assertion fails if it never arrives.
		assertTrue("profile not loaded", waitFor(() -> "20121".equals(String.valueOf(zipCode.getSelectedItem()))));
		assertEquals("Mario", text(profile, R.id.anagrafica_editing_owner_name_text));
		assertEquals("MI", province.getSelectedItem().toString());
		assertEquals("MILANO", town.getSelectedItem().toString());
		// the first layout of the form reports the spinners' selections: let what they load arrive
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();

		((EditText) shown(profile, R.id.anagrafica_editing_owner_taxcode_text)).setText("BNCNNA85M41F205Q");
		// One second of main-looper time runs what the text change posted, before waiting for the
		// birth data the backend sends back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue("no birth data for the tax code",
				waitFor(() -> "01/08/1985".equals(text(profile, R.id.anagrafica_editing_owner_birthdate_combo))));
		assertEquals("F", text(profile, R.id.anagrafica_editing_owner_gender_spinner));
		settle();

		// each choice reloads the next list (the spinner may report it twice): let it arrive
		province.setSelection(2);
		settle();
		// The town list is read only after settle, since it comes with the answer for the newly
		// chosen province.
		assertEquals("MONZA", town.getItemAtPosition(1).toString());
		town.setSelection(1);
		settle();
		assertEquals("20900", zipCode.getItemAtPosition(1));
		zipCode.setSelection(1);
		settle();
		assertEquals("MB MONZA 20900", province.getSelectedItem() + " " + town.getSelectedItem() + " " + zipCode.getSelectedItem());
		((EditText) shown(profile, R.id.anagrafica_editing_permanentaddress_address_text)).setText("Via Italia");
		((EditText) shown(profile, R.id.anagrafica_editing_permanentaddress_housenumber_text)).setText("12");

		shown(profile, R.id.anagrafica_editing_submit_button).performClick();
		// Saving first shows a dialog; once its positive button is pressed, the backend's answer
		// shows as a second alert, read by alertText.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("no answer to the saving", waitFor(() -> "I tuoi dati sono stati aggiornati.".equals(alertText())));

		// The last request received is the save: a PUT on the user's profile path whose JSON
		// carries the edited fields and the untouched name.
		BackendStandIn.Received sent = backend.received().get(backend.received().size() - 1);
		assertEquals("PUT /imhotep/services/datianagrafici/mario.rossi", sent.method + " " + sent.path);
		JSONObject data = new JSONObject(sent.bodyText());
		assertEquals("BNCNNA85M41F205Q", data.getString("codiceFiscale"));
		assertEquals("MB", data.getString("provinciaDomicilio"));
		assertEquals("MONZA", data.getString("cittaDomicilio"));
		assertEquals("20900", data.getString("cap"));
		assertEquals("Via Italia", data.getString("indirizzoDomicilio"));
		assertEquals("12", data.getString("numeroCivico"));
		assertEquals("Mario", data.getString("nome"));
	}

	/** Waits (at most 5 s) until the stand-in has had no request for half a second. */
	private void settle() throws InterruptedException {
		int still = 0;
		// still counts consecutive polls with no new answer; answers starts at -1, so the first
		// poll never counts. Five still polls of 100 ms make half a second, and 50 polls cap the
		// wait near 5 s. Example: counts 3,4,4,4,4,4,4 give still 0,0,1,2,3,4,5, and the loop
		// stops.
		for (int i = 0, answers = -1; i < 50 && still < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			still = backend.answers().size() == answers ? still + 1 : 0;
			answers = backend.answers().size();
			Thread.sleep(100);
		}
	}

	private static Spinner spinner(Activity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String alertText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null unless the latest dialog is a showing AlertDialog, so waitFor keeps polling until
		// the answer's alert is up; the message sits in the platform's message view.
		TextView text = dialog instanceof AlertDialog && dialog.isShowing() ? (TextView) dialog.findViewById(android.R.id.message) : null;
		return text != null ? text.getText().toString() : null;
	}
}
