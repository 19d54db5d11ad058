/*
 * Starts the app against a BackendStandIn serving standin-reservation and opens a reward's detail
 * from the Fidaty world. Each following activity is built from the intent the previous one
 * recorded. ReservationActivity must load the card's address, post a delivery reservation once
 * confirmed, and finish. The summary it starts must show the price and the address, and
 * reservation() finds the posted body among the requests the backend received.
 */
package it.galrivex.mobile.prenotazione;

import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static it.galrivex.mobile.hd.fragments.FidatyWorldRewardsTest.openFidatyWorld;
import static it.galrivex.mobile.hd.fragments.FidatyWorldRewardsTest.tapItem;
import static it.galrivex.mobile.hd.fragments.FidatyWorldRewardsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.standin.BackendStandIn;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A home-delivery reward reserved from its detail: the reservation screen shows the card's mail
 * address, the confirmation posts the delivery reservation and the summary shows the address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class RewardReservationTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-reservation");
		// The broadcast is sticky, so connectivity receivers that the screens register later still
		// get it.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Returns the first request body sent to the delivery reservation path, decoded as UTF-8, or
	 * null until one arrives, which lets waitFor poll it.
	 */
	private String reservation() {
		for (BackendStandIn.Received r : backend.received()) {
			if (r.path.equals("/imhotep/services/fidaty/catalogo/prenotazioneconconsegna")) {
				return new String(r.body, StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	@Test
	public void homeDeliveryReservationFromTheRewardDetail() throws Exception {
		GalrivexHD activity = startApp().get();
		tapItem(openFidatyWorld(activity, 4), 1);
		assertTrue("rewards not shown", waitFor(() -> shown(activity, R.id.reward_items_grid) != null
				&& ((AdapterView<?>) shown(activity, R.id.reward_items_grid)).getCount() == 1));
		// Taps the only reward in the grid to open its detail.
		tapItem((AdapterView<?>) shown(activity, R.id.reward_items_grid), 0);
		assertTrue("reward detail not shown", waitFor(() -> shown(activity, R.id.reward_item_detail_gallery) != null));
		// The reservation button sits inside the detail gallery, so it is looked up there.
		shown(activity, R.id.reward_item_detail_gallery).findViewById(R.id.reward_item_button_reservation).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReservationActivity.class.getName(), started.getComponent().getClassName());
		Activity reserve = Robolectric.buildActivity(ReservationActivity.class, started).setup().get();
		// Both must hold: the address request was answered 200 and the progress dialog was
		// dismissed, so the rows below are filled.
		assertTrue("mail address not loaded", waitFor(() -> backend.answers().contains("GET /imhotep/services/fidaty/anagrafica/2000000000017 200")
				&& shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed()));
		// the address is the last of the four rows: scrolled into view on the small test screen
		((ListView) reserve.findViewById(R.id.reward_reservation_list)).setSelection(3);
		assertTrue(waitFor(() -> shown(reserve, R.id.reward_reservation_name_surname) != null));
		assertEquals("Ritiro a domicilio", text(reserve, R.id.reservation_description));
		assertEquals("Macchina del caffè", text(reserve, R.id.rewards_range_item_description));
		assertEquals("Mario Rossi", text(reserve, R.id.reward_reservation_name_surname));
		assertEquals("Via Roma 1", text(reserve, R.id.reward_reservation_address));
		// The reservation screen puts the city before the cap, while the summary below shows the
		// cap first.
		assertEquals("Milano 20121", text(reserve, R.id.reward_reservation_cap_city));

		reserve.findViewById(R.id.reservation_button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms the reservation and sends it.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits both for the post and for the activity to finish.
		assertTrue("reservation not posted", waitFor(() -> reservation() != null && reserve.isFinishing()));
		String posted = reservation();
		// These are checked as substrings of the raw JSON. The contribution flag is sent as the
		// string "true", the store code key sigla is absent for home delivery, and the body is
		// used as the failure message.
		assertTrue(posted, posted.contains("\"codCarta\":\"2000000000017\"") && posted.contains("\"codRiordino\":\"103\"")
				&& posted.contains("\"conContributo\":\"true\"") && posted.contains("\"indirizzo\":\"Via Roma\"")
				&& posted.contains("\"cap\":\"20121\"") && !posted.contains("sigla"));

		Intent summaryIntent = shadowOf(reserve).getNextStartedActivity();
		assertNotNull(summaryIntent);
		Activity summary = Robolectric.buildActivity(ReservationSummaryActivity.class, summaryIntent).setup().get();
		// The price with contribution is shown, matching conContributo true in the post.
		assertEquals("900 punti + 15,00 €", text(summary, R.id.summary_activity_mode));
		assertEquals("Indirizzo di consegna", text(summary, R.id.summary_activity_place_label));
		assertEquals("Mario Rossi\nVia Roma 1\n20121 Milano", text(summary, R.id.summary_activity_place));
		View close = summary.findViewById(R.id.summary_activity_close_button);
		// isShown also requires every parent to be visible.
		assertTrue(close.isShown());
	}
}
