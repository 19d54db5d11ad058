/*
 * Logs in, opens promotions from the top bar and checks the flyer panel: the description and
 * period from the backend, then a tap on the first flyer that starts the PDF reader with the
 * flyer's address. The reader is built from that intent with Robolectric. The test waits until the
 * reader's page seek bar reaches its expected max and checks that the backend answered the PDF
 * request, so the file was downloaded and opened.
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
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.pdf.PDFActivity;
import it.galrivex.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store's flyers beside the promotions: the list, and a tap that downloads and opens the flyer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PromoFlyersFragmentTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-flyers");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void flyerListOpensTheDownloadedFlyer() throws Exception {
		GalrivexHD activity = startApp().get();
		logInToHome(activity, "mario.rossi", "prova123");
		// The promo button is pressed only once home has loaded.
		assertTrue("home not loaded", waitFor(() -> shown(activity, R.id.home_store_detail_name) != null));

		activity.findViewById(R.id.button_promo).performClick();
		// The description view can exist before its text is set, so the wait also requires a
		// non-empty text.
		assertTrue("flyers not shown", waitFor(() -> shown(activity, R.id.flyer_description) != null
				&& ((TextView) shown(activity, R.id.flyer_description)).length() > 0));
		assertEquals("Volantino di dicembre", ((TextView) shown(activity, R.id.flyer_description)).getText().toString());
		assertEquals("Dal 1 al 31 dicembre", ((TextView) shown(activity, R.id.flyer_period_text)).getText().toString());

		ListView flyers = (ListView) shown(activity, R.id.promo_flyer_list);
		// Row 0's view comes from getChildAt(0); position and id are both 0.
		flyers.performItemClick(flyers.getChildAt(0), 0, 0);
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(PDFActivity.class.getName(), reader.getComponent().getClassName());
		// The reader gets the flyer's address in the extra named URL.
		assertEquals("http://app.grocer.example/img/volantino.pdf", reader.getStringExtra("URL"));

		PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, reader).setup().get();
		SeekBar pages = (SeekBar) pdf.findViewById(R.id.pageSeekBar);
		// The seek bar's max is set once the document is loaded; 1 is the value expected for this
		// flyer.
		assertTrue("flyer not opened", waitFor(() -> pages.getMax() == 1));
		assertTrue(backend.answers().contains("GET /img/volantino.pdf 200"));
	}
}
