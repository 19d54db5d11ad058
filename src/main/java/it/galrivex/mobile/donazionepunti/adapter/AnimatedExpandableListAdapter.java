package it.galrivex.mobile.donazionepunti.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Expandable-list adapter whose subclasses give their children through getRealChildView and
 * getRealChildrenCount; the list asks for them through the usual getChildView and
 * getChildrenCount, which hand over to those.
 */
public abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Same contract as getChildView: build or reuse the view of one child.
	 */
	public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent);

	public abstract int getRealChildrenCount(int groupPosition);

	/**
	 * Final, so every child request from the list reaches getRealChildView and
	 * getRealChildrenCount.
	 */
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return getRealChildrenCount(groupPosition);
	}
}
