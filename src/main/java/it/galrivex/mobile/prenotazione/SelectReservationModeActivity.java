package it.galrivex.mobile.prenotazione;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.prenotazione.ReservationAdapter.ReservationMode;
import it.galrivex.mobile.utils.PopupUtils;

import java.util.Locale;

/**
 * Lets the user choose how to pay a reward: points with a contribution, or points only. Gets the
 * reward in PARAM_REWARD and the current mode, shown checked, in PARAM_CURRENT_MODE; a tap returns
 * RESULT_OK with the chosen mode in RESULT_SELECTED_MODE. Back returns RESULT_CANCELED.
 */
public class SelectReservationModeActivity extends Activity {

	/**
	 * These keys must match the ones the caller puts and reads back.
	 */
	private static final String PARAM_REWARD = "PARAM_REWARD";
	private static final String PARAM_CURRENT_MODE = "PARAM_CURRENT_MODE";
	private static final String RESULT_SELECTED_MODE = "RESULT_SELECTED_MODE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_reservation_mode);
		PopupUtils.setTabletPopupDimensions(this);

		Reward reward = (Reward) getIntent().getSerializableExtra(PARAM_REWARD);
		ReservationMode currentMode = (ReservationMode) getIntent().getSerializableExtra(PARAM_CURRENT_MODE);

		// Rows follow the order of ReservationMode, so a row's position is its mode's ordinal.
		final ReservationMode[] modes = ReservationMode.values();
		String[] labels = new String[modes.length];
		for (int i = 0; i < modes.length; i++) {
			// Every mode other than POINTS_ONLY gets the points-with-contribution label. A new
			// mode needs its own branch here.
			if (modes[i] == ReservationMode.POINTS_ONLY) {
				labels[i] = reward.getPointsOnly() + " punti";
			} else {
				// Italian number format, e.g. "150 punti + 2,50 €"; it matches the text of
				// ReservationSummaryActivity.
				labels[i] = reward.getPointsWithContribution() + " punti + "
						+ String.format(Locale.ITALY, "%1$,.2f", reward.getContribution()) + " €";
			}
		}

		ListView list = (ListView) findViewById(R.id.select_reservation_mode_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, labels));
		// With no current mode, no row is checked.
		if (currentMode != null) {
			list.setItemChecked(currentMode.ordinal(), true);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				// This relies on a row's position being equal to its mode's ordinal, as set up
				// above.
				result.putExtra(RESULT_SELECTED_MODE, modes[position]);
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		});
	}
}
