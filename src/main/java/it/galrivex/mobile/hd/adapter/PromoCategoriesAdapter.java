/*
 * Binds a list of promo categories, each row showing the category name from Commons, its item
 * count in a yellow box, and a background that marks the selected row. Both setPromoCategories and
 * setSelectedPosition store their value and call syncNotifyDataSetChanged from CommonAdapter, so
 * the list redraws after either change. The first row has its own background drawables in both the
 * selected and unselected state.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.PromoCategories;
import it.galrivex.mobile.model.PromoCategory;

public class PromoCategoriesAdapter extends CommonAdapter {

	private PromoCategories mPromoCategories;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
	 */
	private int mSelectedPosition = -1;

	public PromoCategoriesAdapter(Context context) {
		super(context);
	}

	public void setPromoCategories(PromoCategories promoCategories) {
		mPromoCategories = promoCategories;
		syncNotifyDataSetChanged();
	}

	public int getCount() {
		return mPromoCategories != null ? mPromoCategories.getPromoCategories().size() : 0;
	}

	public Object getItem(int position) {
		return mPromoCategories != null ? mPromoCategories.getPromoCategories().get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		syncNotifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout layout = (LinearLayout) convertView;
		if (layout == null)
			layout = (LinearLayout) mLayoutInflater.inflate(R.layout.promo_categories_item, null);

		// Both branches set the background and text color every time because rows are recycled;
		// otherwise a view reused from the selected row would keep its highlight.
		if (position == mSelectedPosition) {
			if (position == 0) { // first item style
				layout.findViewById(R.id.promo_categories_item_layout).setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.bkg_promo_categories_first_item_pressed));
			} else {
				layout.findViewById(R.id.promo_categories_item_layout).setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.bkg_promo_categories_item_pressed));
			}
			((TextView) layout.findViewById(R.id.category_name_text)).setTextColor(this.mContext.getResources().getColor(R.color.blue_label));
		} else {
			if (position == 0) { // first item style
				layout.findViewById(R.id.promo_categories_item_layout).setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.promo_categories_first_item_selector));
			} else {
				layout.findViewById(R.id.promo_categories_item_layout).setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.promo_categories_item_selector));
			}
			((TextView) layout.findViewById(R.id.category_name_text)).setTextColor(this.mContext.getResources().getColor(R.color.promo_categories_item_color_selector));
		}

		// Assumes the categories are set. While they are null, getCount returns 0, so no views are
		// requested.
		PromoCategory promoCategory = (PromoCategory) mPromoCategories.getPromoCategories().get(position);
		TextView categoryName = (TextView) layout.findViewById(R.id.category_name_text);
		categoryName.setText(Commons.getInstance().getCategoryDescriptionFromId(promoCategory.getCategoryId()));

		TextView catCountText = (TextView) layout.findViewById(R.id.promo_category_count_text);
		// The count is a String, used directly as text and measured by its length below.
		catCountText.setText(promoCategory.getPromoItemsCount());

		ImageView catCountImage = (ImageView) layout.findViewById(R.id.yellow_box);

		// A one-character count such as "7" gets the small box; two or more characters, such as
		// "12", get the big one.
		if (promoCategory.getPromoItemsCount().length() == 1)
			catCountImage.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.yellow_box_small));
		else
			catCountImage.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.yellow_box_big));

		return layout;
	}
}
