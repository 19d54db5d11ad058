/*
 * Opens SelectReservationModeActivity for a reward with both prices and checks that the list shows
 * each price and marks the current mode. It then checks that tapping the other row returns that
 * mode as the result.
 */
package it.galrivex.mobile.prenotazione;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.prenotazione.ReservationAdapter.ReservationMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SelectReservationModeActivityTest {

	@Test
	public void showsBothPricesWithTheCurrentCheckedAndReturnsTheTappedMode() {
		Reward reward = new Reward();
		reward.setPointsOnly(1500);
		reward.setPointsWithContribution(900);
		// A contribution of 12 shows as "12,00 €", with a decimal comma and two places.
		reward.setContribution(12);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectReservationModeActivity.class)
				.putExtra("PARAM_REWARD", reward)
				.putExtra("PARAM_CURRENT_MODE", ReservationMode.POINTS_WITH_CONTRIBUTION);

		Activity activity = Robolectric.buildActivity(SelectReservationModeActivity.class, intent).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.select_reservation_mode_list);
		assertEquals("900 punti + 12,00 €", list.getItemAtPosition(0));
		assertEquals("1500 punti", list.getItemAtPosition(1));
		// Row 0 holds the price with contribution, which matches the current mode passed in, so it
		// is the checked row.
		assertEquals(0, list.getCheckedItemPosition());

		// Row 1 is points only, so that mode comes back with RESULT_OK.
		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(ReservationMode.POINTS_ONLY,
				shadowOf(activity).getResultIntent().getSerializableExtra("RESULT_SELECTED_MODE"));
	}
}
