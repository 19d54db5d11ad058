/*
 * Keeps the chosen card in the adapter rather than in the list's choice mode. Each bound row gets
 * its check mark by comparing its position with mSelectedIndex, and a click listener that stores
 * its position there and redraws the list. Callers read the choice back through getSelectedIndex
 * or getSelectedItem.
 */
package it.galrivex.mobile.hd.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.FidatyCardPoints;

import java.util.ArrayList;

/**
 * Single-choice list of the user's Fidaty cards, with the card's icon, number and points. A tap
 * on a row makes it the selected card.
 */
public class DonatePointsCardAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final LayoutInflater mInflater;
	private final ArrayList<FidatyCardPoints> mCards;
	/**
	 * getSelectedItem reads the cards list at this index, so the index must lie within that list.
	 */
	private int mSelectedIndex;

	public DonatePointsCardAdapter(Activity activity, ArrayList<FidatyCardPoints> cards, int selectedIndex) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mCards = cards;
		mSelectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public FidatyCardPoints getSelectedItem() {
		return mCards.get(mSelectedIndex);
	}

	@Override
	public int getCount() {
		return mCards.size();
	}

	@Override
	public FidatyCardPoints getItem(int position) {
		return mCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: mInflater.inflate(R.layout.channels_share_item, parent, false);
		FidatyCardPoints card = getItem(position);
		ImageView icon = (ImageView) view.findViewById(R.id.channels_alert_row_icon);
		icon.setImageResource(Commons.getInstance().getCardFooterImageResIDByCardType(
				FidatyCardAdapter.cardType(card.getCardId())));
		CheckedTextView label = (CheckedTextView) view.findViewById(R.id.channels_alert_checked_text);
		// The points go in as the format argument of the points string, after the card id and " -
		// ".
		label.setText(card.getCardId() + " - "
				+ mActivity.getString(R.string.fidaty_card_points_label, card.getCardPoints()));
		label.setChecked(position == mSelectedIndex);
		// The listener is set on every bind because a reused row must carry the position it shows
		// now, not the one it was first built for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedIndex = position;
				// Redrawing rebinds every visible row, so the previous choice loses its check mark
				// and only the tapped row stays checked.
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
