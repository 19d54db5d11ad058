/*
 * Gallery that keeps a SwipeIndicatorAdapter's dot row in step with the selected item. Setting the
 * adapter installs a selection listener that checks the dot whose id equals the newly selected
 * position.
 */
package it.galrivex.mobile.hd.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import it.galrivex.mobile.hd.adapter.SwipeIndicatorAdapter;

public class SwipeIndicatorGallery extends SinglePageGallery {

	protected SwipeIndicatorAdapter mSwipeAdapter;
	protected Context mContext;
	
	public SwipeIndicatorGallery(Context context) {
		super(context);
		mContext = context;
	}

	public SwipeIndicatorGallery(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public SwipeIndicatorGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);

		// The adapter must be a SwipeIndicatorAdapter, otherwise this cast throws. The listener
		// set below replaces any selection listener set earlier.
		mSwipeAdapter = (SwipeIndicatorAdapter) adapter;

		this.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				mSwipeAdapter.setSelectedIndicator(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> view) {

			}
		});
	}
}
