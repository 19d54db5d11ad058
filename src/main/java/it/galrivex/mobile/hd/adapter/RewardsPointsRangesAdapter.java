/*
 * Shows reward point ranges as selectable category rows, each with its description and its reward
 * count in a yellow badge. The selected row, set through setSelectedPosition, gets a pressed
 * background and blue text. The first row uses its own background drawables in both states. Both
 * setters ask the base class to refresh the list.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.RewardRange;
import it.galrivex.mobile.model.RewardsRange;

public class RewardsPointsRangesAdapter extends CommonAdapter {

	/**
	 * -1 means no row is selected, since no position can match it.
	 */
	private int mSelectedPosition = -1;
	
	private RewardsRange mRewardsRanges;
	public RewardsPointsRangesAdapter(Context context) {
		super(context);
	}
	
	public void setRewardsRanges(RewardsRange rewardsRanges) {
		mRewardsRanges = rewardsRanges;
		syncNotifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRewardsRanges != null ? mRewardsRanges.getList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mRewardsRanges != null ? mRewardsRanges.getList().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The position is not checked; a value outside the list simply matches no row.
	 */
	public void setSelectedPosition(int position) {
		
		mSelectedPosition = position;
		syncNotifyDataSetChanged();
	}

	/**
	 * Reads mRewardsRanges without a null check; the list asks only for positions below getCount,
	 * which is 0 until ranges are set.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = (LinearLayout) convertView;
		if (view == null) {
			view = (LinearLayout) mLayoutInflater.inflate(R.layout.promo_categories_item, null);
		}
		
		//Setto il background corretto in base alla posizione selezionata
		if(position == mSelectedPosition) {
			// Background and text color are set in both branches because a recycled row may still
			// carry another position's styling.
			if(position == 0) {//sono il primo elemento
				view.findViewById(R.id.promo_categories_item_layout).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bkg_promo_categories_first_item_pressed));
			} else {
				view.findViewById(R.id.promo_categories_item_layout).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bkg_promo_categories_item_pressed));
			}
			//cambio colore al testo del già selezionato
			TextView categoryNameText = (TextView) view.findViewById(R.id.category_name_text);
			categoryNameText.setTextColor(mContext.getResources().getColor(R.color.blue_label));
			
		} else {
			if(position == 0) {//sono il primo elemento
				view.findViewById(R.id.promo_categories_item_layout).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.promo_categories_first_item_selector));
			} else {
				view.findViewById(R.id.promo_categories_item_layout).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.promo_categories_item_selector));
			}
			//cambio colore al testo
			TextView categoryNameText = (TextView) view.findViewById(R.id.category_name_text);
			categoryNameText.setTextColor(mContext.getResources().getColor(R.color.promo_categories_item_color_selector));
		}
		
		RewardRange rewardRange = mRewardsRanges.getList().get(position);
		
		//Setto in name_text il nome della categoria
		TextView categoryNameText = (TextView) view.findViewById(R.id.category_name_text);
		categoryNameText.setText(rewardRange.getDescription());
		
		//Setto il contatore delle promozioni	
		TextView promoCountText = (TextView) view.findViewById(R.id.promo_category_count_text);
		promoCountText.setText(String.valueOf(rewardRange.getRewardsCount()));
		
		//Seleziono lo sfondo giallo del contatore in base al numero di promo
		ImageView yellowBox = (ImageView) view.findViewById(R.id.yellow_box);
		// Counts up to 9 use the small box and 10 or more the big one, so 9 fits the small box
		// while 12 gets the big box.
		if(rewardRange.getRewardsCount() < 10) {
			yellowBox.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.yellow_box_small));
		} else {
			yellowBox.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.yellow_box_big));
		}
		
		
		return view;
	}
}
