/*
 * Checks that, after a login through the session steps, home fills in the welcome name, the card's
 * points, number and counter, one banner, the preferred store and the alert indicator from what
 * the standin-home backend serves. setUp starts that backend and sends the connectivity broadcast
 * before any activity exists, and tearDown stops the backend after each test. The test waits once,
 * for the points view and the banner download together, and then reads every field at once through
 * text.
 */
package it.galrivex.mobile.hd.fragments;

import static it.galrivex.mobile.hd.SessionSteps.logInToHome;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** After the login, home shows the user, the card points, the banners, the preferred store and the alert count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class HomeFragmentTest {

	/**
	 * Set in setUp and stopped in tearDown, so each test gets its own backend.
	 */
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		// Started before the broadcast and before startApp, so the app's first requests have a
		// backend to reach.
		backend = startBackend("standin-home");
		// the system's sticky connectivity broadcast, on which home starts loading its data
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, since @After always runs.
		backend.stop();
	}

	/**
	 * Reads a view's text by id; it throws if no view has that id or if the view is not a
	 * TextView, so call it only after the wait below has succeeded.
	 */
	private static String text(GalrivexHD activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsCardPointsBannersStoreAndAlerts() throws Exception {
		GalrivexHD activity = startApp().get();
		logInToHome(activity, "mario.rossi", "prova123");

		// One wait covers two conditions: the points view exists and the banner image was answered
		// with status 200. Asserting waitFor's result makes a timeout fail with this message
		// instead of later on a null view.
		assertTrue("card points not shown", waitFor(() -> activity.findViewById(R.id.fidaty_card_gallery_points) != null
				&& backend.answers().contains("GET /img/banner.png 200")));
		assertEquals("Mario Rossi", text(activity, R.id.home_welcome_text));
		assertEquals("1250 punti", text(activity, R.id.fidaty_card_gallery_points));
		assertEquals("2000000000017", text(activity, R.id.fidaty_card_gallery_number));
		// The user has one card, so the counter reads position 1 of 1.
		assertEquals("1/1", text(activity, R.id.home_card_counter));
		// getCount counts the adapter's items, not the laid-out children, so the single banner
		// counts even if it is not drawn.
		assertEquals(1, ((android.widget.AdapterView<?>) activity.findViewById(R.id.home_flyers_gallery)).getCount());
		assertEquals("Galrivex di Milano Centro", text(activity, R.id.home_store_detail_name));
		assertEquals("20121 - Milano (MI)", text(activity, R.id.home_store_detail_cap_province));
		assertEquals("Giovedì 24 dicembre", text(activity, R.id.left_text));
		// The indicator holds the alert count, one here.
		assertEquals("1", text(activity, R.id.indicator));
	}
}
