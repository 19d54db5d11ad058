/*
 * Drives the login screen through the session steps against the standin-login backend and checks
 * the app's state after each step. After a login it checks the welcome and store texts and the
 * saved username. After a confirmed logout it checks for an empty preferences file and no current
 * user. Entering as guest is checked for guest mode and for back leading to login, and a wrong
 * password for an alert and no user. Every step waits with waitFor for the next screen before
 * asserting, since the app reaches it asynchronously.
 */
package it.galrivex.mobile.hd.fragments;

import static it.galrivex.mobile.hd.SessionSteps.logIn;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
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

/** Login, logout and guest entry, as the user goes through them from the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class LoginFragmentTest {

	/**
	 * Set in setUp and stopped in tearDown for each test.
	 */
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-login");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void userLogsInLogsOutAndEntersAsGuest() throws Exception {
		GalrivexHD activity = startApp().get();

		logIn(activity, "mario.rossi", "prova123");
		// The wait ends once shown finds the welcome text, after the login answer has been
		// handled.
		assertTrue("no welcome after the login", waitFor(() -> shown(activity, R.id.welcome_text) != null));
		assertEquals("Mario Rossi", ((TextView) shown(activity, R.id.welcome_text)).getText().toString());
		assertEquals("Galrivex Milano Centro",
				((TextView) shown(activity, R.id.preferred_store_name_text)).getText().toString());
		// The login stores the Username key in UserPreferences; the logout below must clear it.
		assertTrue(activity.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).contains("Username"));

		shown(activity, R.id.store_locator_logout_button).performClick();
		// The logout button opens a confirmation; it is cast to AlertDialog so its positive button
		// can be pressed.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Vuoi uscire dal tuo account?",
				((TextView) confirm.findViewById(R.id.alert_message)).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait also needs the push registration's DELETE to have been answered with 204, so
		// the logout's network work is over before preferences and user are checked.
		assertTrue("login screen not back", waitFor(() -> shown(activity, R.id.login_button) != null
				&& backend.answers().contains("DELETE /imhotep/services/push/registration 204")));
		// Logout empties the whole preferences file, not only the Username key.
		assertTrue(activity.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).getAll().isEmpty());
		assertNull(Commons.getInstance().getUser());

		shown(activity, R.id.guest_button).performClick();
		assertTrue("no store search for the guest", waitFor(() -> shown(activity, R.id.locator_home_search_edit) != null));
		assertTrue(Commons.getInstance().isGuest());
		// A guest gets no logout button.
		assertNull(shown(activity, R.id.store_locator_logout_button));
		// Back from the guest's store search must return to login without finishing the activity.
		activity.onBackPressed();
		assertTrue("back does not lead the guest to the login", waitFor(() -> shown(activity, R.id.login_button) != null));
		assertFalse("back closes the app", activity.isFinishing());
	}

	@Test
	public void aWrongPasswordKeepsTheUserOnTheLoginScreen() throws Exception {
		GalrivexHD activity = startApp().get();

		// The password differs from the accepted one in its last digit.
		logIn(activity, "mario.rossi", "prova124");
		// Waits until the latest dialog is an AlertDialog that is showing.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		// android.R.id.message is the standard message view of an AlertDialog.
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Utente o password errati", message.getText().toString());
		// The user stays on the login screen, and no user is set.
		assertTrue(shown(activity, R.id.login_button) != null);
		assertNull(Commons.getInstance().getUser());
	}
}
