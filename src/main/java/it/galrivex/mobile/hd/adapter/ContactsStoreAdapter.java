/*
 * Turns one flat list, filled by the caller together with the two extraordinary counts, into
 * label, day, week and contact rows. Each row's kind comes from its position measured against
 * those counts, not from the item. getItemViewType decides the kind, and getView uses the same
 * position arithmetic to pick the label text, so the item at each position must have the class
 * that position implies. The setters do not call notifyDataSetChanged, so the list and the counts
 * must be set before the list is drawn.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.ExtraordinaryOpeningTimesItem;
import it.galrivex.mobile.model.OpeningTimes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Contacts tab of the store detail. The list holds, in order: when there are extraordinary
 * openings, a label and one row per opening; when there are extraordinary closings, a label and
 * one row per closing; a label and the weekly opening times as one row; a label, phone, second
 * phone and fax. The two extraordinary counts include their label row (0 when the block is
 * missing), so with 2 openings and no closing: 0 label, 1-2 openings, 3 times label, 4 times,
 * 5 contacts label, 6 phone, 7 phone 2, 8 fax.
 */
public class ContactsStoreAdapter extends BaseAdapter {

	/**
	 * getViewTypeCount returns 4 so the list reuses a view only for a row of the same kind, which
	 * keeps the casts in getView valid.
	 */
	private static final int TYPE_LABEL = 0;
	private static final int TYPE_DAY = 1;
	private static final int TYPE_WEEK = 2;
	private static final int TYPE_CONTACT = 3;

	/** Status of an open day; any other status is shown as closed. */
	private static final String OPEN = "APERTO";

	/**
	 * Indexed by a day's place in the weekly list, so the first entry of that list is shown as
	 * Monday.
	 */
	private static final int[] DAYS = new int[] { R.string.monday_ext, R.string.tuesday_ext,
			R.string.wednesday_ext, R.string.thursday_ext, R.string.friday_ext, R.string.saturday_ext,
			R.string.sunday_ext };

	private final Context mContext;
	private final LayoutInflater mInflater;
	private ArrayList<Object> mContactsTabList = new ArrayList<Object>();
	/**
	 * Each count includes its block's label row, so a block of n entries is stored as n + 1 and a
	 * missing block as 0.
	 */
	private int mNumExtraordinaryOpeningTimes;
	private int mNumExtraordinaryClosingTimes;

	public ContactsStoreAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only replaces the rows; the two counts must match the new list, or positions map to the
	 * wrong row kinds.
	 */
	public void setContactsTabList(ArrayList<Object> contactsTabList) {
		mContactsTabList = contactsTabList;
	}

	public void setNumExtraordinaryOpeningTimes(int numExtraordinaryOpeningTimes) {
		mNumExtraordinaryOpeningTimes = numExtraordinaryOpeningTimes;
	}

	public void setNumExtraordinaryClosingTimes(int numExtraordinaryClosingTimes) {
		mNumExtraordinaryClosingTimes = numExtraordinaryClosingTimes;
	}

	@Override
	public int getCount() {
		return mContactsTabList.size();
	}

	@Override
	public Object getItem(int position) {
		return mContactsTabList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row reacts to taps or shows a selection.
		return false;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// times is also the position of the weekly label. With 2 openings and 1 closing, times = 3
		// + 2 = 5: the week row is 6, the contacts label 7 and the contacts 8 to 10.
		int times = mNumExtraordinaryOpeningTimes + mNumExtraordinaryClosingTimes;
		if (isExtraordinaryOpening(position) || isExtraordinaryClosing(position)) {
			return TYPE_DAY;
		} else if (position == times + 1) {
			return TYPE_WEEK;
		} else if (position > times + 2) {
			return TYPE_CONTACT;
		}
		// What is left are the labels: position 0, the closings label, times and times + 2.
		return TYPE_LABEL;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int times = mNumExtraordinaryOpeningTimes + mNumExtraordinaryClosingTimes;
		switch (getItemViewType(position)) {
		case TYPE_DAY:
			// Openings and closings share this item class; a closing shows the closed text instead
			// of its hours.
			ExtraordinaryOpeningTimesItem item = (ExtraordinaryOpeningTimesItem) getItem(position);
			String hours = isExtraordinaryOpening(position) ? item.getOpening() + "-" + item.getClosing()
					: mContext.getString(R.string.close);
			return bindLine(convertView, parent, formatDate(item.getDate()), hours);
		case TYPE_WEEK:
			// convertView can only be an earlier week row here, because reuse keeps to the view
			// type.
			return bindWeek((LinearLayout) convertView, parent, (ArrayList<?>) getItem(position));
		case TYPE_CONTACT:
			View contact = convertView != null ? convertView
					: mInflater.inflate(R.layout.home_store_list_item_contact, parent, false);
			String label;
			// The three contacts follow the contacts label in a fixed order, and anything after
			// the second phone is labelled fax.
			if (position == times + 3) {
				label = mContext.getString(R.string.locator_detail_phone_label);
			} else if (position == times + 4) {
				label = mContext.getString(R.string.locator_detail_phone_label) + " 2";
			} else {
				label = mContext.getString(R.string.fax);
			}
			((TextView) contact.findViewById(R.id.store_detail_phone1)).setText(label);
			((TextView) contact.findViewById(R.id.store_detail_phone2)).setText((String) getItem(position));
			return contact;
		default:
			View view = convertView != null ? convertView
					: mInflater.inflate(R.layout.store_locator_detail_items_label, parent, false);
			int text;
			// The openings check is needed because, with no openings, position 0 is the closings
			// label, or the times label when both counts are 0 (times = 0).
			if (mNumExtraordinaryOpeningTimes > 0 && position == 0) {
				text = R.string.locator_detail_alert_overtime_label;
			} else if (position == times) {
				text = R.string.locator_detail_times_label;
			} else if (position == times + 2) {
				text = R.string.locator_detail_contacts_label;
			} else {
				// The only label left is the closings label, at position
				// mNumExtraordinaryOpeningTimes.
				text = R.string.locator_detail_extraordinary_closing_label;
			}
			((TextView) view.findViewById(R.id.store_detail_items_label)).setText(text);
			return view;
		}
	}

	private boolean isExtraordinaryOpening(int position) {
		// Skips the label at 0: with a count of 3 (the label plus 2 openings), this is true for
		// positions 1 and 2.
		return position > 0 && position < mNumExtraordinaryOpeningTimes;
	}

	private boolean isExtraordinaryClosing(int position) {
		// Skips the closings label at mNumExtraordinaryOpeningTimes: with counts 3 and 2, only
		// position 4 is a closing.
		return position > mNumExtraordinaryOpeningTimes
				&& position < mNumExtraordinaryOpeningTimes + mNumExtraordinaryClosingTimes;
	}

	private View bindLine(View convertView, ViewGroup parent, String left, String right) {
		// A reused row already holds both text views, so only their texts are set.
		View line = convertView != null ? convertView
				: mInflater.inflate(R.layout.home_store_list_item_container_layout, parent, false);
		((TextView) line.findViewById(R.id.left_text)).setText(left);
		((TextView) line.findViewById(R.id.right_text)).setText(right);
		return line;
	}

	/**
	 * One line per day of the week, Monday first.
	 */
	private View bindWeek(LinearLayout week, ViewGroup parent, ArrayList<?> openingTimes) {
		if (week == null) {
			week = new LinearLayout(mContext);
			week.setOrientation(LinearLayout.VERTICAL);
		}
		// A reused week still holds the previous day rows, so they are cleared before the days are
		// added again.
		week.removeAllViews();
		for (int i = 0; i < openingTimes.size(); i++) {
			OpeningTimes day = (OpeningTimes) openingTimes.get(i);
			// Only the first five characters of each time are kept, e.g. "08:30:00" becomes
			// "08:30".
			String hours = OPEN.equals(day.getStatus())
					? day.getOpening().substring(0, 5) + "-" + day.getClosing().substring(0, 5)
					: mContext.getString(R.string.close);
			// Passing null makes bindLine inflate a new row for each day; week serves only as the
			// parent for its layout params.
			week.addView(bindLine(null, week, mContext.getString(DAYS[i]), hours));
		}
		return week;
	}

	/**
	 * "dd-MM-yyyy" to weekday, day and month, e.g. "25-12-2013" gives "mercoledì 25 dicembre"; a
	 * date in another form is shown as it is.
	 */
	private String formatDate(String date) {
		try {
			// The output uses the Italian locale, so weekday and month names come out in Italian
			// whatever the device's language.
			return new SimpleDateFormat("EEEE d MMMM", Locale.ITALIAN)
					.format(new SimpleDateFormat("dd-MM-yyyy", Locale.ITALIAN).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
