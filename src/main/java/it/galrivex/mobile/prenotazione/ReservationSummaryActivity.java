/*
 * Builds a read-only summary screen from three serialized extras: the reward's name, a payment
 * line, the card code and a place line. The payment line depends on whether the reservation uses
 * money, and the place line on whether the reward is sent home or collected at the store. The
 * close button only finishes the activity.
 */
package it.galrivex.mobile.prenotazione;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.Reservation;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.utils.PopupUtils;

import java.util.Locale;

/**
 * Shown once a reservation has been accepted: the reward, how it is paid, the card, and where it
 * is collected (the store) or sent (the address). Gets PARAM_REWARD, PARAM_RESERVATION and
 * PARAM_STORE from ReservationActivity.
 */
public class ReservationSummaryActivity extends Activity {

	private static final String PARAM_REWARD = "PARAM_REWARD";
	private static final String PARAM_RESERVATION = "PARAM_RESERVATION";
	private static final String PARAM_STORE = "PARAM_STORE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because the platform rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reservation_summary_activity);
		PopupUtils.setTabletPopupDimensions(this);

		Reward reward = (Reward) getIntent().getSerializableExtra(PARAM_REWARD);
		Reservation reservation = (Reservation) getIntent().getSerializableExtra(PARAM_RESERVATION);
		// Reward and reservation are used without null checks, so both extras must be present. The
		// store is read only on the store branch.
		Store store = (Store) getIntent().getSerializableExtra(PARAM_STORE);

		((TextView) findViewById(R.id.summary_activity_reward)).setText(reward.getDescription());

		String mode;
		// Points with contribution are formatted in the Italian style. For example, 500 points
		// with a contribution of 1234.5 give "500 punti + 1.234,50 €", with a dot for thousands
		// and a comma for decimals.
		if (reservation.getWithMoney()) {
			mode = reward.getPointsWithContribution() + " punti + "
					+ String.format(Locale.ITALY, "%1$,.2f", reward.getContribution()) + " €";
		} else {
			mode = reward.getPointsOnly() + " punti";
		}
		((TextView) findViewById(R.id.summary_activity_mode)).setText(mode);
		((TextView) findViewById(R.id.summary_activity_card)).setText(reservation.getFidatyCardCode());

		TextView placeLabel = (TextView) findViewById(R.id.summary_activity_place_label);
		TextView place = (TextView) findViewById(R.id.summary_activity_place);
		// Any reservation type other than AT_HOME is shown as collection at the store.
		if (reservation.getReservationType() == Reservation.ReservationType.AT_HOME) {
			placeLabel.setText(R.string.reservation_summary_address_label);
			// Name, street and town on three lines, e.g. "Mario Rossi\nVia Roma 1\n20100 Milano".
			place.setText(reservation.getName() + " " + reservation.getSurname() + "\n"
					+ reservation.getAddress() + " " + reservation.getNumber() + "\n"
					+ reservation.getCap() + " " + reservation.getCity());
		} else {
			placeLabel.setText(R.string.reservation_summary_store_label);
			place.setText("Supermercato di " + store.getDescription());
		}

		findViewById(R.id.summary_activity_close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
