/*
 * Drives the settings dialog end to end under Robolectric against a backend built from the
 * "standin-settings" setup. The user logs in, opens settings from the top bar's more menu and
 * pauses the alerts, then opens the first store's alert settings and moves its new-flyer alert to
 * no channel. Each step waits on the screen or on the backend's record of received requests and
 * answers, so the asserts run only once the app's asynchronous calls have landed. The two static
 * helpers look views up among the shown dialogs rather than in the activity, where the test
 * expects settings and its store page to appear.
 */
package it.galrivex.mobile.hd.fragments;

import static it.galrivex.mobile.hd.SessionSteps.logInToHome;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static it.galrivex.mobile.hd.SessionSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * Settings from the top bar: the user's stores and channels, pausing the alerts, and a store's
 * flyer alert moved to no channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SettingsTest {

	/**
	 * A new backend is started before each test and stopped after it.
	 */
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-settings");
	}

	@After
	public void tearDown() {
		// JUnit runs @After methods even when the test fails, so the backend is stopped either
		// way.
		backend.stop();
	}

	/**
	 * Returns the decor view of the first showing dialog that holds this id on a visible view, or
	 * null when none does. Callers then look the id up again inside that view. Checking isShown as
	 * well as presence skips dialogs that keep the view hidden.
	 */
	private static View dialogView(int id) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(id) != null && dialog.findViewById(id).isShown()) {
				return dialog.getWindow().getDecorView();
			}
		}
		return null;
	}

	/**
	 * Throws a NullPointerException when no shown dialog has the id, so callers first wait for
	 * dialogView to be non-null. It also assumes the view is a TextView.
	 */
	private static String text(int id) {
		return ((TextView) dialogView(id).findViewById(id)).getText().toString();
	}

	@Test
	public void pausesTheAlertsAndTakesAStoreFlyerAlertOffPush() throws Exception {
		GalrivexHD activity = startApp().get();
		logInToHome(activity, "mario.rossi", "prova123");
		// Nothing is tapped until the backend has answered the alert request, with 404 in this
		// setup, so that call is finished before the settings steps begin.
		assertTrue(waitFor(() -> backend.answers().contains("GET /imhotep/services/alert 404")));
		shown(activity, R.id.button_more).performClick();
		assertTrue(waitFor(() -> shown(activity, R.id.button_settings) != null));
		shown(activity, R.id.button_settings).performClick();

		// The wait also requires a non-empty label, not just the dialog, so the texts below are
		// not read before they are filled.
		assertTrue("settings not shown", waitFor(() -> dialogView(R.id.settings_home_pause_alert_label) != null
				&& text(R.id.settings_home_pause_alert_label).length() > 0));
		assertEquals("Metti in pausa gli avvisi", text(R.id.settings_home_pause_alert_label));
		assertEquals("mario.rossi", text(R.id.settings_home_mail_item_label));
		assertEquals("3331234567", text(R.id.settings_home_sms_item_label));
		assertEquals("Milano Centro", text(R.id.title_bold_label));

		// The container is looked up inside the dialog that dialogView found, so the click reaches
		// the visible copy.
		dialogView(R.id.settings_home_pause_item_container).findViewById(R.id.settings_home_pause_item_container).performClick();
		// The label switching to the resume text shows that the pause took effect. After that, the
		// last received request must be the PUT with enabled=false.
		assertTrue("alerts not paused", waitFor(() -> text(R.id.settings_home_pause_alert_label).equals("Riattiva gli avvisi")));
		assertEquals("PUT /imhotep/services/alertconfig?enabled=false ", backend.received().get(backend.received().size() - 1).toString());

		// the store's alerts
		((ViewGroup) dialogView(R.id.settings_home_stores_container).findViewById(R.id.settings_home_stores_container))
				.getChildAt(0).performClick();
		// The store page counts as open once its new-flyer spinner subtitle is visible in some
		// dialog. In this setup both alert kinds start on Push.
		assertTrue("store alerts not shown", waitFor(() -> dialogView(R.id.settings_store_new_flyer_spinner_subtitle) != null));
		assertEquals("Milano Centro", text(R.id.settings_store_store_name));
		assertEquals("Push", text(R.id.settings_store_new_flyer_spinner_subtitle));
		assertEquals("Push", text(R.id.settings_store_extra_openings_spinner_subtitle));

		// Clicking the spinner opens a channel chooser, recognised by its share_ok button. Picking
		// the row labelled "Nessuno" and confirming selects no channel.
		dialogView(R.id.settings_store_new_flyer_spinner).findViewById(R.id.settings_store_new_flyer_spinner).performClick();
		assertTrue("channels not shown", waitFor(() -> dialogView(R.id.share_ok) != null));
		View channels = dialogView(R.id.share_ok);
		withText(channels, "Nessuno").performClick();
		channels.findViewById(R.id.share_ok).performClick();
		// Waits for the DELETE of alert 12 and for a successful GET of the alert list answered
		// after it, by comparing the last GET's index with the DELETE's. For example, answers
		// [GET, DELETE, GET] give 2 > 1. The contains check runs first, so indexOf never yields -1
		// here.
		assertTrue("flyer alert not removed", waitFor(() -> backend.answers().contains("DELETE /imhotep/services/alertconfig/12 200")
				&& backend.answers().lastIndexOf("GET /imhotep/services/alertconfig 200") > backend.answers().indexOf("DELETE /imhotep/services/alertconfig/12 200")));
		// no channel: nothing is posted again
		assertEquals("DELETE /imhotep/services/alertconfig/12 ", backend.received().get(backend.received().size() - 1).toString());
	}
}
