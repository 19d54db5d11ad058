/*
 * Fills a list with exactly one row showing a text looked up in Dictionary under the key passed to
 * the constructor. It extends SwipeIndicatorAdapter but clears the swipe container and leaves both
 * indicator hooks empty, so no page indicator appears.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.R;

public class PlaceholderListAdapter extends SwipeIndicatorAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	
	private String placeHolderText = null;

	public PlaceholderListAdapter(Context context, LinearLayout swipeContainer, String placeholderText) {
		super(context, swipeContainer);
		
		this.mContext = context;
		this.placeHolderText = placeholderText;
		
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A single row has no pages to swipe, so any indicator views already in the container are
		// removed.
		mSwipeContainer.removeAllViews();
	}

	public int getCount() {
		// Always one row, whatever the key; getItem and getItemId return null and 0 for it.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, which with a single
		// row costs only one inflation per bind.
		View v = mLayoutInflater.inflate(R.layout.placeholder, null);
		TextView txtPlaceHolder = (TextView)v.findViewById(R.id.txt_placeholder);
		txtPlaceHolder.setText(Dictionary.getString(placeHolderText));
		return v;
	}
	
	/**
	 * Left empty so the base class keeps no indicator state for the one row.
	 */
	@Override
	public void setSelectedIndicator(int pos) {}
	
	@Override
	public void setUpSwipeIndicator() {}
}
