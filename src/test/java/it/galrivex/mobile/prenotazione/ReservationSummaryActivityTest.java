/*
 * Starts ReservationSummaryActivity twice with the same reward and store. The first run is a shop
 * pick-up paid in points only; the second follows after the reservation is switched to home
 * delivery with an address. Each time it checks the mode and place texts.
 */
package it.galrivex.mobile.prenotazione;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.Reservation;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.model.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ReservationSummaryActivityTest {

	@Test
	public void shopPickUpShowsTheStoreAndHomeDeliveryTheAddress() {
		Reward reward = new Reward();
		reward.setDescription("Set di pentole");
		reward.setPointsOnly(1500);
		Store store = new Store();
		store.setDescription("Milano Centro");
		Reservation reservation = new Reservation();
		reservation.setReservationType(Reservation.ReservationType.AT_SHOP);
		// Without money, the mode shows only the points-only price; no contribution is set on this
		// reward.
		reservation.setWithMoney(false);
		reservation.setFidatyCardCode("0412345678901");

		Activity shop = start(reward, reservation, store);
		assertEquals("1500 punti", text(shop, R.id.summary_activity_mode));
		assertEquals("Ritiro premio", text(shop, R.id.summary_activity_place_label));
		assertEquals("Supermercato di Milano Centro", text(shop, R.id.summary_activity_place));

		// The first activity has already read its values, so changing this object and starting
		// again gives the home-delivery screen.
		reservation.setReservationType(Reservation.ReservationType.AT_HOME);
		reservation.setName("Mario");
		reservation.setSurname("Rossi");
		reservation.setAddress("Via Roma");
		reservation.setNumber("1");
		reservation.setCap("20100");
		reservation.setCity("Milano");
		Activity home = start(reward, reservation, store);
		assertEquals("Indirizzo di consegna", text(home, R.id.summary_activity_place_label));
		// The place reads name and surname, then address and number, then cap and city, one per
		// line.
		assertEquals("Mario Rossi\nVia Roma 1\n20100 Milano", text(home, R.id.summary_activity_place));
	}

	private static Activity start(Reward reward, Reservation reservation, Store store) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationSummaryActivity.class)
				.putExtra("PARAM_REWARD", reward).putExtra("PARAM_RESERVATION", reservation)
				.putExtra("PARAM_STORE", store);
		// setup drives the activity through creation and resume, so its views are filled by the
		// time the helper returns.
		return Robolectric.buildActivity(ReservationSummaryActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
