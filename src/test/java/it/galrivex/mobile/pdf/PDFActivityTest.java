/*
 * Walks from the app's start to the Fidaty catalogue tile, then builds the PDFActivity from the
 * intent that tap started, since Robolectric records started activities without launching them. It
 * waits for the catalogue download and turns to page 1. It then opens the product list, taps a
 * reward and checks that the ReservationActivity intent carries it. Each waitFor polls until the
 * asynchronous step it guards has finished.
 */
package it.galrivex.mobile.pdf;

import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static it.galrivex.mobile.hd.fragments.FidatyWorldRewardsTest.openFidatyWorld;
import static it.galrivex.mobile.hd.fragments.FidatyWorldRewardsTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.radaee.reader.PDFReader;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.prenotazione.ReservationActivity;
import it.galrivex.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Fidaty catalogue tile opens the PDF viewer: the catalogue is downloaded and opened, a page
 * with rewards offers them for reservation, and a reward opens the reservation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PDFActivityTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-pdf-viewer");
		// A sticky broadcast also reaches receivers registered after it was sent, so screens that
		// listen for connectivity changes get this one when they register.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * getChildAt counts laid-out children, not adapter positions, so the two match only while the
	 * list is scrolled to its top.
	 */
	private static String description(AdapterView<?> products, int position) {
		return ((TextView) products.getChildAt(position).findViewById(R.id.promoItemDescription)).getText().toString();
	}

	@Test
	public void catalogueOpensAndOffersThePageRewards() throws Exception {
		GalrivexHD activity = startApp().get();
		openFidatyWorld(activity, 4);
		assertTrue("catalogue tile not shown", waitFor(() -> shown(activity, R.id.nearest_rewards_gallery) != null
				&& ((AdapterView<?>) shown(activity, R.id.nearest_rewards_gallery)).getCount() == 1));
		tapItem((AdapterView<?>) shown(activity, R.id.nearest_rewards_gallery), 0);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PDFActivity.class.getName(), started.getComponent().getClassName());
		PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, started).setup().get();
		SeekBar pages = (SeekBar) pdf.findViewById(R.id.pageSeekBar);
		// The seek bar's maximum is how the test sees that the document has been opened.
		assertTrue("catalogue not opened", waitFor(() -> pages.getMax() == 1));
		assertTrue(backend.answers().contains("GET /img/catalogo.pdf 200"));
		assertFalse(pdf.isFinishing());

		// the user turns to the next page, which holds two rewards
		((PDFReader) pdf.findViewById(R.id.pdfView)).PDFGotoPage(1);
		Button reserve = (Button) pdf.findViewById(R.id.showProductsButton);
		assertTrue(waitFor(reserve::isShown));
		reserve.performClick();
		AdapterView<?> products = (AdapterView<?>) pdf.findViewById(R.id.productsListView);
		// Both counts are awaited because description reads child views, which exist only after
		// layout.
		assertTrue("page rewards not listed", waitFor(() -> products.isShown() && products.getCount() == 2 && products.getChildCount() == 2));
		// the two rewards are fetched one by one and listed as they arrive
		int toaster = description(products, 0).equals("Tostapane") ? 0 : 1;
		// Rows may arrive in either order: if child 0 reads "Set di 6 bicchieri", toaster is 1 and
		// this checks child 1 - 1 = 0.
		assertEquals("Set di 6 bicchieri", description(products, 1 - toaster));

		tapItem(products, toaster);
		Intent reservation = shadowOf(pdf).getNextStartedActivity();
		assertEquals(ReservationActivity.class.getName(), reservation.getComponent().getClassName());
		// The tapped reward travels whole as a Serializable extra, here with id 102.
		assertEquals("102", ((Reward) reservation.getSerializableExtra("PARAM_REWARD_ITEM")).getId());
	}
}
