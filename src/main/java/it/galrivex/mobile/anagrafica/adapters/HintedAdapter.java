package it.galrivex.mobile.anagrafica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Spinner adapter that puts a hint row before the items of the wrapped adapter: position 0 is the
 * hint (its item is null, so nothing is chosen while it shows) and position n is item n - 1. The
 * hint can't be picked from the drop-down list.
 */
public class HintedAdapter extends BaseAdapter {

	private final ArrayAdapter<?> mAdapter;
	private final String mHint;
	private final LayoutInflater mInflater;

	public HintedAdapter(ArrayAdapter<?> adapter, String hint, Context context) {
		mAdapter = adapter;
		mHint = hint;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One row more than the wrapped adapter, so an empty adapter still shows the hint.
		return mAdapter.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : mAdapter.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Makes the list ask isEnabled for each row, which keeps the hint row from being picked.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return hintView(android.R.layout.simple_spinner_item, parent);
		}
		// Shifted by one: spinner position 3 is wrapped item 2.
		return mAdapter.getView(position - 1, reusable(convertView), parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return hintView(android.R.layout.simple_spinner_dropdown_item, parent);
		}
		return mAdapter.getDropDownView(position - 1, reusable(convertView), parent);
	}

	/**
	 * The hint is shown greyed, as the hint of an empty text field.
	 */
	private View hintView(int layout, ViewGroup parent) {
		TextView view = (TextView) mInflater.inflate(layout, parent, false);
		// A hint shows only while the text is empty.
		view.setText("");
		view.setHint(mHint);
		// The tag marks this view as a hint row for reusable().
		view.setTag(this);
		return view;
	}

	private View reusable(View convertView) {
		// A recycled hint row is not handed to the wrapped adapter.
		return convertView != null && convertView.getTag() == this ? null : convertView;
	}
}
