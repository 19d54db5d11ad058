/*
 * Backs a fixed four-row list that summarizes a reward reservation. The rows are the redemption
 * mode and the selected card, followed by either the store row and the mail row, or, when the
 * reward's reservation type equals RESERVATION_TYPE_HOME, the mail row and a postal address card.
 * The constructor builds the mode label and takes the default store description and the user's
 * name from the Commons singleton. The address parts start empty and are filled through the public
 * setters. The setters only store values, so a row shows a new value the next time getView builds
 * it.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.fragments.ReservationFragment;
import it.galrivex.mobile.model.FidatyCardPoints;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.model.User;

import java.util.Locale;

public class ReservationAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The address parts start as empty strings, so until the setters run, the address card shows
	 * only the separating spaces.
	 */
	private String mReservationAddress = "";
	private String mReservationNumber = "";
	private String mReservationCity = "";
	private String mReservationCap = "";
	private String mReservationName = "";
	private String mReservationSurname = "";
	private ReservationFragment mReservationFragment;
	private String mReservationType;
	/**
	 * Reassigned to the button of the most recently built address card.
	 */
	private Button mMailAddressButton;
	private Reward mSelectedReward;
	private FidatyCardPoints mSelectedCard;
	private String mSelectedStore;
	private boolean mFromTabOnlyPoints;
	private String mSelectedMode;
	private LayoutInflater mInflater;

	/**
	 * Compared with the reward's reservation type by calling equals on that type, so the reward
	 * must supply a non-null type.
	 */
	private static final String RESERVATION_TYPE_HOME = "C";

	public ReservationAdapter(ReservationFragment reservationFragment,
			Context context, Reward selectedReward,
			FidatyCardPoints selectedCard, boolean fromTabOnlyPoints) {
		mReservationFragment = reservationFragment;
		mContext = context;
		mSelectedReward = selectedReward;
		mReservationType = mSelectedReward.getReservationType();
		mSelectedCard = selectedCard;
		// The initial store label comes from the default store, and setStoreSelected replaces it
		// later.
		mSelectedStore = Commons.getInstance().getDefaultStore()
				.getDescription();
		mFromTabOnlyPoints = fromTabOnlyPoints;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Builds the mode label once, as points only or as points plus a contribution formatted
		// with Italian grouping and two decimals. For example, 300 points with 12.5 give "300
		// punti + 12,50 €", and a contribution of 1234.5 renders as "1.234,50".
		if (mFromTabOnlyPoints) {
			mSelectedMode = mSelectedReward.getPointsOnly() + " punti";
		} else {
			mSelectedMode = mSelectedReward.getPointsWithContribution()
					+ " punti + "
					+ String.format(Locale.ITALY, "%1$,.2f",
							mSelectedReward.getContribution()) + " €";
		}

		// Name and surname default to the current user's, and setReservationName and
		// setReservationSurname override them.
		User user = Commons.getInstance().getUser();
		this.mReservationName = user.getName();
		this.mReservationSurname = user.getSurname();
	}

	@Override
	public int getCount() {
		// The row count never changes; only the content of rows 2 and 3 depends on the reservation
		// type.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {

		boolean filter = false;

		// Rows 0 and 1 are always selectable, row 2 only when the type is not
		// RESERVATION_TYPE_HOME, and row 3 never. So the mail row and the address card react only
		// through their own button.
		if (position == 0 || position == 1) {
			filter = true;
		} else {
			if (!mReservationType.equals(RESERVATION_TYPE_HOME)) {
				if (position == 2) {
					filter = true;
				}
			}
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated on every call and convertView is ignored, so each row's layout
		// always matches its position.
		View view = null;

		// Cleared for the mail rows so that they keep their grey label colour instead of the blue
		// applied by setColor.
		boolean setColor = true;

		// Row 3 of a RESERVATION_TYPE_HOME reservation is the address card; every other row uses
		// one of two label-and-value layouts.
		if (mReservationType.equals(RESERVATION_TYPE_HOME) && position == 3) {

			view = mInflater.inflate(R.layout.address_item, null);

			view.setBackgroundResource(R.drawable.bkg_gray_reservation_dialog);

			LinearLayout addressLayout = (LinearLayout) view
					.findViewById(R.id.reward_reservation_address_layout);

			addressLayout.setVisibility(View.VISIBLE);

			addressLayout.setBackgroundResource(android.R.color.transparent);

			TextView reservationNameSurname = (TextView) view
					.findViewById(R.id.reward_reservation_name_surname);
			TextView reservationAddress = (TextView) view
					.findViewById(R.id.reward_reservation_address);
			TextView reservationCapCity = (TextView) view
					.findViewById(R.id.reward_reservation_cap_city);

			reservationNameSurname.setText(mReservationName + " "
					+ mReservationSurname);

			// Each line joins two parts with a single space, e.g. city "Roma" and cap "00100" give
			// "Roma 00100".
			reservationAddress.setText(mReservationAddress + " "
					+ mReservationNumber);

			reservationCapCity.setText(mReservationCity + " "
					+ mReservationCap);

			mMailAddressButton = (Button) view
					.findViewById(R.id.reservation_update_address);
			mMailAddressButton.setVisibility(View.VISIBLE);
			// Hands the click to the owning fragment; new address values reach this adapter only
			// through the setters.
			mMailAddressButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mReservationFragment.startActivityMailAddress();

				}
			});

		} else {

			// Only row 1 uses the card layout, which also shows the selected card's points, e.g.
			// "1200 punti".
			if (position == 1) {
				view = mInflater.inflate(
						R.layout.spinner_item_reservation_fidaty_card, null);

				TextView cardPoints = (TextView) view
						.findViewById(R.id.fidaty_card_points);

				cardPoints.setText(mSelectedCard.getCardPoints() + " punti");
			} else {
				view = mInflater
						.inflate(R.layout.settings_store_spinner_item, null);
			}

			// Both layouts must contain element_name and element_data, because these views are
			// looked up for every non-address row.
			TextView linkTo = (TextView) view.findViewById(R.id.element_name);

			TextView subTitle = (TextView) view.findViewById(R.id.element_data);

			if (mReservationType.equals(RESERVATION_TYPE_HOME)) {
				if (position == 0) {

					linkTo.setText(mContext.getString(R.string.mode));
					subTitle.setText(mSelectedMode);
				} else {
					if (position == 1) {

						linkTo.setText(mContext
								.getString(R.string.reservation_fidaty_card));

						subTitle.setText(mSelectedCard.getCardId());

					} else if (position == 2) {

						// The mail row hides its dropdown arrow, matching isEnabled, which makes
						// this row unselectable.
						setColor = false;

						((ImageView) view.findViewById(R.id.element_image_dropdown))
								.setVisibility(View.GONE);

						linkTo.setText("Mail");
						linkTo.setTextColor(mContext.getResources().getColor(
								R.color.grey_list_label));
						subTitle.setText(Commons.getInstance().getUser()
								.getUsername());

					}
				}
			} else {

				if (position == 0) {

					linkTo.setText(mContext.getString(R.string.mode));
					subTitle.setText(mSelectedMode);

				} else {
					if (position == 1) {
						linkTo.setText(mContext
								.getString(R.string.reservation_fidaty_card));

						subTitle.setText(mSelectedCard.getCardId());

					} else if (position == 2) {
						linkTo.setText(mContext
								.getString(R.string.reservation_reward));

						subTitle.setText(mContext
								.getString(R.string.galrivex_of)
								+ " "
								+ mSelectedStore);

					} else if (position == 3) {
						((ImageView) view.findViewById(R.id.element_image_dropdown))
								.setVisibility(View.GONE);

						setColor = false;
						linkTo.setText("Mail");

						// Only in this branch does the mail row also get the grey dialog
						// background on its parent layout.
						view.findViewById(R.id.settings_store_spinner_parent)
								.setBackgroundResource(
										R.drawable.bkg_gray_reservation_dialog);

						linkTo.setTextColor(mContext.getResources().getColor(
								R.color.grey_list_label));

						subTitle.setText(Commons.getInstance().getUser()
								.getUsername());

					}
				}
			}

			subTitle.setVisibility(View.VISIBLE);

			if (setColor)
				setColor(linkTo, subTitle);

		}

		return view;
	}

	/**
	 * Colours label and value with blue_label; getView calls this exactly for the rows that
	 * isEnabled allows.
	 */
	private void setColor(TextView linkTo, TextView subTitle) {

		linkTo.setTextColor(mContext.getResources()
				.getColor(R.color.blue_label));

		subTitle.setTextColor(mContext.getResources().getColor(
				R.color.blue_label));

	}

	public String getReservationAddress() {
		return mReservationAddress;
	}

	/**
	 * These setters only store the value; call notifyDataSetChanged afterwards to redraw the
	 * address card.
	 */
	public void setReservationAddress(String reservationAddress) {
		this.mReservationAddress = reservationAddress;
	}

	public void setReservationNumber(String reservationNumber) {
		this.mReservationNumber = reservationNumber;
	}

	public void setReservationCity(String reservationCity) {
		this.mReservationCity = reservationCity;
	}

	public void setReservationCap(String reservationCap) {
		this.mReservationCap = reservationCap;
	}

	public void setReservationName(String reservationName) {
		this.mReservationName = reservationName;
	}

	public void setReservationSurname(String reservationSurname) {
		this.mReservationSurname = reservationSurname;
	}

	public String getReservationNumber() {
		return mReservationNumber;
	}

	public String getReservationCity() {
		return mReservationCity;
	}

	public String getReservationCap() {
		return mReservationCap;
	}

	public String getReservationName() {
		return mReservationName;
	}

	public String getReservationSurname() {
		return mReservationSurname;
	}

	/**
	 * Changes the store shown in row 2 of reservations that are not RESERVATION_TYPE_HOME, taking
	 * effect on the next getView.
	 */
	public void setStoreSelected(String storeSelected) {
		this.mSelectedStore = storeSelected;
	}

	public void setSelectedCard(FidatyCardPoints selectedCard) {
		mSelectedCard = selectedCard;
	}

	public void setSelectedMode(String selectedMode) {
		mSelectedMode = selectedMode;
	}
}
