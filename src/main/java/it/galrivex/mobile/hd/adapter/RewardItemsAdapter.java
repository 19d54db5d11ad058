/*
 * Feeds a list of rewards into rows, each showing the name, the points-only price, an optional
 * points-plus-contribution price and a small image from the base class cache. setOnlyPoints
 * chooses between two row layouts, and getItemViewType reports that choice, so recycled rows come
 * from the matching layout. A null list gives no rows, while an empty list gives a single row
 * carrying the no_rewards message.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.Reward;

import java.util.ArrayList;
import java.util.Locale;

public class RewardItemsAdapter extends CachedAdapter {

	private ArrayList<Reward> mRewardList;
	private Bitmap mPlaceholder;
	
	private boolean mOnlyPoints;

	public RewardItemsAdapter(Context context) {
		super(context);
		recycleBitmaps();
		initPlaceholder();
	}

	/**
	 * Only stores the reference; the list view is not notified here.
	 */
	public void setRewardItems(ArrayList<Reward> rewardItems) {
		mRewardList = rewardItems;
	}


	private void initPlaceholder() {
		mPlaceholder = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.placeholder_img)).getBitmap();
	}

	/**
	 * For example, 3 rewards give 3 rows, an empty list gives 1 row and a null list gives 0 rows.
	 */
	public int getCount() {
		//con lista vuota mostro una sola riga con il messaggio di lista vuota
		return (mRewardList != null) ? (mRewardList.size() == 0) ? 1 : mRewardList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mRewardList != null ? mRewardList.get(position) : null;
	}


	public long getItemId(int position) {
		return position;
	}


	@Override
	protected Bitmap getPlaceholder() {
		return mPlaceholder;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout view = null;
		if (mRewardList != null) {
			
			if(mRewardList.size() == 0) {
				// The message row is inflated fresh each time instead of reusing convertView.
				view = (LinearLayout) mInflater.inflate(R.layout.empty_list, null);
				TextView emptyText = (TextView) view.findViewById(R.id.empty);
				emptyText.setText(R.string.no_rewards);
				
			} else {
				// convertView is reused only when present; it matches the current layout because
				// every position reports the view type for the current mode.
				view = (LinearLayout) convertView;
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if(mOnlyPoints) {
					if(convertView == null) {
						view = (LinearLayout) inflater.inflate(R.layout.rewards_list_item_points, null);
					}
				} else {
					if(convertView == null) {
						view = (LinearLayout) inflater.inflate(R.layout.reward_items_item, null);
					}
				}
				
				Reward reward = mRewardList.get(position);
				TextView itemNameText = (TextView) view.findViewById(R.id.item_name);
				itemNameText.setText(reward.getDescription());
				
				TextView rewardsRangeItemPointsPoints = (TextView) view.findViewById(R.id.rewards_range_item_points_points);
				rewardsRangeItemPointsPoints.setText("" + reward.getPointsOnly());
				
				if(reward.getPointsWithContribution() == 0) {
					//nascondo i punti
					view.findViewById(R.id.rewards_list_item_points_money_points_layout).setVisibility(View.GONE);
				} else {
					// Shown explicitly because a recycled row may have had it hidden for a reward
					// without contribution. The contribution uses Italian formatting, so 5 becomes
					// " +5,00".
					view.findViewById(R.id.rewards_list_item_points_money_points_layout).setVisibility(View.VISIBLE);
					
					TextView rewardsRangeItemMoneyPoints = (TextView) view.findViewById(R.id.rewards_range_item_money_points);
					rewardsRangeItemMoneyPoints.setText("" + reward.getPointsWithContribution());
					
					TextView rewardsRangeItemMoneyMoney = (TextView) view.findViewById(R.id.rewards_range_item_money_money);
					rewardsRangeItemMoneyMoney.setText(" +" + String.format(Locale.ITALY, "%1$,.2f", Double.valueOf(reward.getContribution())));
				}
				
				try {
					// The image stays INVISIBLE, keeping its space, until its small image is in
					// the cache; on a miss, loadImage in the base class is given the URL.
					// Exceptions are swallowed, so one image cannot break the row.
					ImageView imageView = (ImageView) view.findViewById(R.id.reward_item_image);
					Bitmap bitmap  = mImageCache.get(reward.getSmallImg());
					if (bitmap != null) {
						if(imageView.getVisibility() == View.INVISIBLE) {
							imageView.setVisibility(View.VISIBLE);
						}
						imageView.setImageBitmap(bitmap);
						
						
					} else {
						if(imageView.getVisibility() == View.VISIBLE) {
							imageView.setVisibility(View.INVISIBLE);
						}
						loadImage(reward.getSmallImg());
					}
				} catch (Exception e) {
					
			}
			}
		}
		
		return view;
		
	}
	
	/**
	 * Takes effect on the next getView; it does not refresh the list itself.
	 */
	public void setOnlyPoints(boolean onlyPoints) {
		mOnlyPoints = onlyPoints;
	}
	
	/**
	 * Two types, one per layout: getItemViewType gives 0 for points-only rows and 1 otherwise.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return mOnlyPoints ? 0 : 1;
	}
}
