/*
 * Shows a single-choice list of up to two redemption modes, with the points-with-contribution
 * label at position 0 and the points-only label at position 1, each with a radio button. The
 * selected index comes from the constructor and changes when a row's root layout is clicked.
 * getSelection reads it back, while setSelection stores a new index without redrawing.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.R;

public class ReservationModeAdapter extends BaseAdapter {

	private Context mContext;
	private String mStringPointsWithContribution;
	private String mStringPoints;
	private int mSelectedIndex;
	private LayoutInflater mInflater;

	public ReservationModeAdapter(Context context,
			String stringPointsWithContribution, String stringPoints, int selection) {
		mContext = context;
		mStringPointsWithContribution = stringPointsWithContribution;
		mStringPoints = stringPoints;
		mSelectedIndex = selection;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		int count = 0;

		// Counts the non-empty labels, so the list has 0 to 2 rows; a null label still counts as a
		// row because "".equals(null) is false.
		if (!"".equals(mStringPointsWithContribution))
			count++;
		if (!"".equals(mStringPoints))
			count++;

		return count;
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
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		boolean isChecked;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_single_choice_item_multiline_mod, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reset on every call because recycled rows keep earlier settings; setTextSize(float) uses
		// scaled pixels.
		viewHolder.title.setTextSize(18);
		viewHolder.subtitle.setVisibility(View.GONE);

		if (position == 0)
			viewHolder.title.setText(mStringPointsWithContribution);
		else if (position == 1)
			viewHolder.title.setText(mStringPoints);

		viewHolder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Storing the position and then notifying redraws every row, so only the row
				// matching mSelectedIndex ends up checked.
				mSelectedIndex = position;

				ReservationModeAdapter.this.notifyDataSetChanged();

			}
		});

		if (position == mSelectedIndex)
			isChecked = true;
		else
			isChecked = false;

		viewHolder.check.setChecked(isChecked);

		return convertView;
	}

	/**
	 * ButterKnife.inject fills these package-private fields from the views with the annotated ids.
	 */
	class ViewHolder {
		@InjectView(R.id.choice_title)
		TextView title;

		@InjectView(R.id.choice_subtitle)
		TextView subtitle;

		@InjectView(R.id.choice_check)
		RadioButton check;

		@InjectView(R.id.choice_item_layout_root)
		LinearLayout root;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	public int getSelection() {
		return mSelectedIndex;
	}

	public void setSelection(int selection) {
		mSelectedIndex = selection;
	}
}
