/*
 * Binds a gallery of rewards, each row showing a description, one or two price lines and a large
 * image. setRewards stores the Rewards and posts notifyDataSetChanged to a Handler bound to the
 * thread that built the adapter; setRewardsSync only stores them. getView reads images from
 * mImageCache, keyed by the reward's big-image URL, and calls loadImage when no bitmap is cached.
 * The decoded flyer placeholder is handed back through getPlaceholder.
 */
package it.galrivex.mobile.hd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.model.Rewards;

import java.util.Locale;

public class NearestRewardsGalleryAdapter extends CachedAdapter {

	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the adapter.
	 */
	private final Handler mHandler = new Handler();
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private Rewards mRewards;
	private Bitmap mPlaceholder;

	public NearestRewardsGalleryAdapter(Activity activity) {
		super(activity);
		// The application context, not the Activity, is kept for inflation and string lookups.
		mContext = activity.getApplicationContext();
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = mContext.getResources();
        // Decoded once here and then reused for every row through getPlaceholder.
        mPlaceholder = BitmapFactory.decodeResource(res, R.drawable.flyer_placeholder);
	}

	public void setRewards(Rewards rewards) {
		setRewardsSync(rewards);
		// The refresh is posted rather than called, so it runs on the handler's thread even when
		// setRewards is called from another thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Stores the data without a refresh; the caller must trigger notifyDataSetChanged itself.
	 */
	public void setRewardsSync(Rewards rewards) {
		mRewards = rewards;
	}

	public Rewards getRewards() {
		return mRewards;
	}

	public int getCount() {
		return mRewards != null ? mRewards.getList().size() : 0;
	}

	public Object getItem(int position) {
		return mRewards != null ? mRewards.getList().get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Assumes mRewards is set. While it is null, getCount returns 0, so no views are
		// requested.
		Reward reward = (Reward) mRewards.getList().get(position);

		LinearLayout layout = (LinearLayout) convertView;
		if (layout == null) {
			layout = (LinearLayout) mLayoutInflater.inflate(R.layout.nearest_rewards_gallery_item, null);
		}
		TextView description = (TextView) layout.findViewById(R.id.nearest_reward_description);
		description.setText(reward.getDescription());
		
		// A reward that can be paid partly in money shows two lines. For example, 500 points with
		// a contribution of 1234.5 reads "500", points_short_plus and "1.234,50" followed by the
		// euro string, because the Italian locale uses a dot for thousands and a comma for
		// decimals. The points-only price appears on the second line.
		if (reward.getPointsWithContribution() > 0) {
			
			TextView contribution = (TextView) layout.findViewById(R.id.contribution_text);
			contribution.setText(reward.getPointsWithContribution() 
					+ " " 
					+ mContext.getString(R.string.points_short_plus) 
					+ " " 
					+ String.format(Locale.ITALY, "%1$,.2f", reward.getContribution())
					+ mContext.getString(R.string.euro)
					);

			TextView points = (TextView) layout.findViewById(R.id.points_only_text);
			points.setText(mContext.getString(R.string.points_only) + " " + reward.getPointsOnly() + " " + mContext.getString(R.string.points_short));
			
			points.setVisibility(View.VISIBLE);
			contribution.setVisibility(View.VISIBLE);
			
		} else {
			
			// Without a contribution, only the points-only price is shown, placed in the
			// contribution view while the second line is hidden. Both visibilities are set in each
			// branch because rows are recycled.
			final TextView points = (TextView) layout.findViewById(R.id.points_only_text);
			points.setVisibility(View.GONE);
			
			final TextView contribution = (TextView) layout.findViewById(R.id.contribution_text);
			contribution.setText(mContext.getString(R.string.points_only) + " " + reward.getPointsOnly() + " "
					+ mContext.getString(R.string.points_short));
			
			contribution.setVisibility(View.VISIBLE);
			
		}

		try {
			ImageView img = (ImageView) layout.findViewById(R.id.nearest_reward_item_image);
			// On a cache miss the image view is left unchanged and loadImage is asked for that
			// URL.
			Bitmap bitmap = mImageCache.get(reward.getBigImg());
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
			} else {
				loadImage(reward.getBigImg());
			}
		} catch (Exception e) {
		}
		return layout;
	}

	@Override
	protected Bitmap getPlaceholder() {		
		return mPlaceholder;
	}

}
