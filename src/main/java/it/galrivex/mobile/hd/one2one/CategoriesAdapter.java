/*
 * List adapter for one-to-one categories that draws each row in one of three looks. A row is
 * either the selected row, a category whose name matches one of two flagged names in the
 * callback's settings, or the default. The selection is kept as a position, and changing it
 * refreshes the list through the handler.
 */
package it.galrivex.mobile.hd.one2one;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.one2one.One2OneCategories;
import it.galrivex.mobile.model.one2one.One2OneCategory;

public class CategoriesAdapter extends CommonAdapter {
	
	/**
	 * A null holder or a null array makes the list empty.
	 */
	private One2OneCategories mCategories;
	private One2OneActivityCallback mCallback;
	/**
	 * -1 means no row is selected, since no position equals it.
	 */
	private int mSelectedPosition = -1;
	
	public CategoriesAdapter(One2OneActivityCallback callback, Context context, One2OneCategories categories) {
		super(context);
		mCallback = callback;
		mCategories = categories;
	}

	@Override
	public int getCount() {
		// Counts the categories array, or returns 0 when either the holder or its array is null.
		return mCategories != null && mCategories.getCategories() != null ? mCategories.getCategories().length : 0;
	}

	@Override
	public One2OneCategory getItem(int position) {
		// A position past the end yields null instead of throwing, e.g. position 5 with 5
		// categories.
		return mCategories != null && mCategories.getCategories() != null && position < mCategories.getCategories().length ? mCategories.getCategories()[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The refresh is posted, so this may be called off the UI thread; rows restyle when getView
	 * runs again.
	 */
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		syncNotifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Reused rows keep the previous row's look, so every branch below sets background, arrow
		// and text color.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.one2one_categories_item, null);

		One2OneCategory category = getItem(position);
		ImageView rightArrow = (ImageView) convertView.findViewById(R.id.right_arrow);
		TextView categoryNameText = (TextView) convertView.findViewById(R.id.category_name_text);
		categoryNameText.setText(mCategories.getCategories()[position].getCategoryName());
		// Selection is tested first, so a selected flagged category shows the selected style.
		if (position == mSelectedPosition) {
			convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bkg_header_categorie));
			rightArrow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.freccia_bianca));
			categoryNameText.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		else {
			// flag1 is tested before flag2, so a name matching both flagged names gets flag1
			// colors.
			if (category.getCategoryName().equals(mCallback.getSettings().getFlag1CategoryName())) {
				// Color.parseColor takes settings strings such as "#ff004070" and throws
				// IllegalArgumentException for text it cannot parse.
				convertView.setBackgroundColor(Color.parseColor(mCallback.getSettings().getFlag1CategoryBackgroundColor()));
				rightArrow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.freccia_blu));
				categoryNameText.setTextColor(Color.parseColor(mCallback.getSettings().getFlag1CategoryForegroundColor()));
			}
			else if (category.getCategoryName().equals(mCallback.getSettings().getFlag2CategoryName())) {
				convertView.setBackgroundColor(Color.parseColor(mCallback.getSettings().getFlag2CategoryBackgroundColor()));
				rightArrow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.freccia_blu));
				categoryNameText.setTextColor(Color.parseColor(mCallback.getSettings().getFlag2CategoryForegroundColor()));
			}
			else {
				// The selector drawable gives unselected, unflagged rows their pressed and normal
				// looks.
				convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bkg_categorie_selector));
				rightArrow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.freccia_blu));
				categoryNameText.setTextColor(mContext.getResources().getColor(R.color.blue_label));
			}
		}
		
		return convertView;
	}
	
	private void setItemColors(View view, String specialLabel) {
		LinearLayout container = (LinearLayout) view.findViewById(R.id.category_container_linearlayout);
		TextView text = (TextView) view.findViewById(R.id.category_name_text);
		
		Drawable flagBackgroundColorDrawableNormal = null;
		
		if (specialLabel.equals("flag1")) {
			flagBackgroundColorDrawableNormal = new ColorDrawable( Color.parseColor(mCallback.getSettings().getFlag1CategoryBackgroundColor()) );
			text.setTextColor( Color.parseColor(mCallback.getSettings().getFlag1CategoryForegroundColor()) );
		}
		else if (specialLabel.equals("flag2")) {
			flagBackgroundColorDrawableNormal = new ColorDrawable( Color.parseColor(mCallback.getSettings().getFlag2CategoryBackgroundColor()) );
			text.setTextColor( Color.parseColor(mCallback.getSettings().getFlag2CategoryForegroundColor()) );
		}
		else {
			flagBackgroundColorDrawableNormal = mContext.getResources().getDrawable(R.drawable.bkg_item_gray_small);
			text.setTextColor( Color.parseColor("#ff004070") );
		}
		
		Drawable flagBackgroundColorDrawablePressed = mContext.getResources().getDrawable(R.drawable.bkg_item_light_blue_small);
		
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {-android.R.attr.state_pressed}, flagBackgroundColorDrawableNormal);
		states.addState(new int[] {android.R.attr.state_pressed}, flagBackgroundColorDrawablePressed);
		
		container.setBackgroundDrawable(states);
	}

	@Override
	protected Bitmap getPlaceholder() {
		return null;
	}
	
}
