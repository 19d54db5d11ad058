/*
 * Runs the app on the standin-alerts data, logs in to home and works the alerts dialog from the
 * top bar. Each test first waits for the store name on home and for an indicator reading 3. It
 * then opens the dialog, which it finds through the fragment manager by its tag, and waits for
 * three laid-out rows before tapping one. A flyer alert's result is read from the next started
 * intent. A store alert's result is read from the fragment manager and the backend's answers.
 */
package it.galrivex.mobile.hd.fragments;

import static it.galrivex.mobile.hd.SessionSteps.logInToHome;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.pdf.PDFActivity;
import it.galrivex.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The top bar's alerts: the dialog lists flyer, promo and store alerts; a promo alert opens its promotions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AlertHomeFragmentDialogTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-alerts");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null until the fragment tagged alertHome exists and has built its dialog, so waitFor
	 * can poll it. The list lives in the dialog's own window, which shown on the activity does not
	 * walk.
	 */
	private static ListView alertsList(GalrivexHD activity) {
		AlertHomeFragmentDialog dialog = (AlertHomeFragmentDialog) activity.getSupportFragmentManager().findFragmentByTag("alertHome");
		return dialog != null && dialog.getDialog() != null ? (ListView) dialog.getDialog().findViewById(R.id.home_alerts_list) : null;
	}

	@Test
	public void alertsDialogListsAlertsAndOpensThePromoAlert() throws Exception {
		GalrivexHD activity = startApp().get();
		logInToHome(activity, "mario.rossi", "prova123");
		// The indicator is read with findViewById, so its text counts even before it is shown.
		assertTrue("alert count not shown", waitFor(() -> shown(activity, R.id.home_store_detail_name) != null
				&& "3".equals(((TextView) activity.findViewById(R.id.indicator)).getText().toString())));

		activity.findViewById(R.id.button_alert).performClick();
		// getChildCount counts laid-out rows, so this waits for the rows to exist as views before
		// getChildAt is used.
		assertTrue("alerts not listed", waitFor(() -> alertsList(activity) != null && alertsList(activity).getChildCount() == 3));
		ListView alerts = alertsList(activity);
		assertEquals("Nuovo volantino per te", text(alerts.getChildAt(0), R.id.alert_title));
		assertEquals("Offerte per te", text(alerts.getChildAt(1), R.id.alert_title));
		assertEquals("nel negozio di Milano Centro", text(alerts.getChildAt(1), R.id.alert_detail));
		assertEquals("Giovedì 24/12", text(alerts.getChildAt(2), R.id.alert_title));
		assertEquals("Apertura straordinaria del negozio di Milano Centro", text(alerts.getChildAt(2), R.id.alert_detail));

		// Row 1 is the promo alert. The answer for the newpromo path with store code MI1 shows
		// that the store code went into the request.
		alerts.performItemClick(alerts.getChildAt(1), 1, 1);
		assertTrue("promo alert items not shown", waitFor(() -> shown(activity, R.id.item_name) != null));
		assertEquals("Arance di Sicilia", ((TextView) shown(activity, R.id.item_name)).getText().toString());
		assertEquals("nel negozio di Milano Centro", ((TextView) shown(activity, R.id.promo_alert_store_name)).getText().toString());
		assertTrue(backend.answers().contains("GET /imhotep/services/alert/promo/MI1/newpromo 200"));
	}

	@Test
	public void storeAlertOpensItsStoreAndFlyerAlertItsFlyer() throws Exception {
		GalrivexHD activity = startApp().get();
		logInToHome(activity, "mario.rossi", "prova123");
		assertTrue(waitFor(() -> shown(activity, R.id.home_store_detail_name) != null
				&& "3".equals(((TextView) activity.findViewById(R.id.indicator)).getText().toString())));

		activity.findViewById(R.id.button_alert).performClick();
		assertTrue(waitFor(() -> alertsList(activity) != null && alertsList(activity).getChildCount() == 3));
		ListView alerts = alertsList(activity);
		// Row 0 is the flyer alert. Its tap starts PDFActivity with the flyer's address in the URL
		// extra, read here from the intent Robolectric recorded.
		alerts.performItemClick(alerts.getChildAt(0), 0, 0);
		Intent flyer = shadowOf(activity).getNextStartedActivity();
		assertEquals(PDFActivity.class.getName(), flyer.getComponent().getClassName());
		assertEquals("http://app.grocer.example/img/volantino.pdf", flyer.getStringExtra("URL"));

		// the store code is the end of the store's url: the store locator opens that store's detail
		alerts.performItemClick(alerts.getChildAt(2), 2, 2);
		assertTrue("store detail not shown", waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialogStoreLocatorDetail") != null));
		// Counts exact matches among the answers and waits for more than one, so a store request
		// made before the tap is not enough on its own.
		assertTrue(waitFor(() -> backend.answers().stream().filter("GET /imhotep/services/store/MI1 200"::equals).count() > 1));
		assertTrue(shown(activity, R.id.locator_home_store_list) != null);
	}
}
