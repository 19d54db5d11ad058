package it.galrivex.mobile.hd.fragments;

import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static it.galrivex.mobile.hd.fragments.FidatyWorldRewardsTest.openFidatyWorld;
import static it.galrivex.mobile.hd.fragments.FidatyWorldRewardsTest.tapItem;
import static it.galrivex.mobile.hd.fragments.FidatyWorldRewardsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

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

/** A special initiative among the Fidaty world sections opens its landing page (title, menu, FAQ button) and its rewards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class IniziativaSpecialeHDFragmentTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-special-initiative");
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void initiativeSectionShowsItsLandingPageAndRewards() throws Exception {
		GalrivexHD activity = startApp().get();
		// Reaches the initiative through the Fidaty world list by position. The result depends on
		// the order of the items this backend serves.
		tapItem(openFidatyWorld(activity, 4), 3);
		// The title view can exist before its text arrives, so the wait also checks the title
		// itself.
		assertTrue("initiative not shown", waitFor(() -> shown(activity, R.id.titleIniziative) != null
				&& text(activity, R.id.titleIniziative).equals("Raccolta di Natale")));
		assertTrue(backend.answers().contains("GET /imhotep/services/fidaty/iniziativespeciali/natale 200"));
		assertEquals("Premi della raccolta", text(activity, R.id.text));
		assertEquals("Domande frequenti", text(activity, R.id.faqButton));

		// The row's text view is not clickable itself, so this climbs to the nearest clickable
		// ancestor. With no clickable ancestor, the climb fails on a cast or a null instead of an
		// assertion.
		View row = shown(activity, R.id.text);
		while (!row.isClickable()) {
			row = (View) row.getParent();
		}
		row.performClick();
		assertTrue("initiative rewards not shown", waitFor(() -> shown(activity, R.id.productTitle) != null));
		// On the rewards page the title changes to the name of the tapped row.
		assertEquals("Premi della raccolta", text(activity, R.id.titleIniziative));
		assertEquals("Peluche renna", text(activity, R.id.productTitle));
	}
}
