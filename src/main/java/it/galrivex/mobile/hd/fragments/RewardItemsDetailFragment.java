/*
 * Shows rewards one page at a time in a gallery, opened at a position from the constructor bundle,
 * with a current and total index and a close button that goes back. Rewards come from the shared
 * Commons list or, on the multimedia catalogue path, from a cached catalogue or a network
 * download; postInit then wires the listeners and adapter. The adapter is built once per retained
 * instance and reset in onDestroy. Each selection change stores the new position and logs that
 * reward's id remotely.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.RewardDetailGalleryAdapter;
import it.galrivex.mobile.hd.custom.SinglePageGallery;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.model.Rewards;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.Utils;

import java.util.ArrayList;

/**
 * The only constructor takes a Bundle, so lint's fragment constructor check is suppressed; the
 * values it reads stay in fields of this instance, which onCreate marks as retained.
 */
@SuppressLint("ValidFragment")
public class RewardItemsDetailFragment extends BaseTabletFragment {

	@InjectView( R.id.reward_item_detail_gallery )	SinglePageGallery mRewardDetailGallery;
	@InjectView( R.id.close_button )				ImageButton closeButton;
	@InjectView( R.id.index_text )					TextView mIndexFormattedText;
	@InjectView( R.id.index_total_text )			TextView indexTotalText;

	protected ArrayList<Reward>	mRewardItems;
	private RewardDetailGalleryAdapter mRewardDetailGalleryAdapter;
	/**
	 * Becomes true once postInit has built the adapter, so a later postInit on the same retained
	 * instance reuses it.
	 */
	private boolean mRunningRewardItemsDetailFragment 				= false;
	private boolean mFromAlert						= false;
	/**
	 * Derived in postInit from mSelectedTab: tab 0 gives false, any other tab gives true; it is
	 * passed to the adapter.
	 */
	private boolean mFromTabOnlyPoints;
	private int mSelectedTab;
	private int mSelectedItemPosition;
	private boolean mFromCatalogueMultimedia;
	private String mCodeRewardSelectedFromCatalogueMultimedia;

	@SuppressLint("ValidFragment")
	public RewardItemsDetailFragment(Bundle bundle) {
		// getInt returns 0 when a key is missing, so the gallery then opens on the first reward.
		mSelectedItemPosition = bundle.getInt("selectedItemPosition");
		mSelectedTab = bundle.getInt("selectedTab");
		mFromCatalogueMultimedia = bundle.getBoolean("fromCatalogueMultimedia", false);
		mCodeRewardSelectedFromCatalogueMultimedia = bundle.getString("rewardSelected");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.reward_items_detail_fragment_container, null);
		ButterKnife.inject(this, v);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		createViews();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Restores the stored position on every resume; onActivityCreated has already run
		// createViews, so the adapter is set unless the download has not yet finished.
		mRewardDetailGallery.setSelection(mSelectedItemPosition);
		// The adapter is created only once the rewards are available
		if (mRewardDetailGalleryAdapter != null) {
			mRewardDetailGalleryAdapter.notifyDataSetChanged();
		}
		// Refreshes the top bar with the points of the card Commons reports as selected.
		mActivityCallback.refreshTopBarCardsInfo(Commons.getInstance().getSelectedCardById(getActivity()).getCardPoints());
	}

	private void createViews() {
		if (mFromCatalogueMultimedia) {
			if (Commons.getInstance().getRewardsMultimediaCatalogue() != null) {
				mRewardItems = Commons.getInstance().getRewardsMultimediaCatalogue();
				Commons.getInstance().setRewardItems(mRewardItems);

				// Finds the reward whose id equals the bundle's code; with no break, the last
				// match wins, and with none the bundle position stays. For ids A, B, C and code
				// "B", the position becomes 1.
				for(int i = 0; i < mRewardItems.size(); i++) {
					Reward reward = mRewardItems.get(i);
					if (mCodeRewardSelectedFromCatalogueMultimedia.equals(reward.getId())) {
						mSelectedItemPosition = i;
					}
				}
				postInit();
			}
			else {
				downloadInfoRewards();
			}
		}
		else {
			mRewardItems = Commons.getInstance().getRewardItems();
			postInit();
		}
	}

	private void postInit() {
		// Positions are 0-based but shown 1-based: position 1 is shown as "2".
		mIndexFormattedText.setText(Integer.toString(mSelectedItemPosition + 1));
		mRewardDetailGallery.setClickable( false );
		mRewardDetailGallery.setOnTouchListener( new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				return (true);
			}
		});
		mRewardDetailGallery.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				logProductAtPosition(position);
				mSelectedItemPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Returning false leaves the touch to the gallery so it still scrolls; 100 ms after a
		// finger lift the index text is reread from the gallery's selected position, so position 4
		// shows "5".
		mRewardDetailGallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mIndexFormattedText.postDelayed(new Runnable() {
						@Override
						public void run() {
							mIndexFormattedText.setText(Integer.toString(mRewardDetailGallery.getSelectedItemPosition()+1));

						}
					}, 100);
				}
				return false;
			}
		});

		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getActivity().onBackPressed();
				}
			});
		}		

		// The adapter is created once only.
		if (!mRunningRewardItemsDetailFragment) {
			if (mSelectedTab == 0) {
				mFromTabOnlyPoints = false;
			}
			else {
				mFromTabOnlyPoints = true;
			}
			mRewardDetailGalleryAdapter = new RewardDetailGalleryAdapter(getActivity(), mFromAlert, mActivityCallback, mFromTabOnlyPoints);
			mRunningRewardItemsDetailFragment = true;
		}

		// The adapter is attached first and then given the list, so getCount below reflects the
		// current rewards.
		mRewardDetailGallery.setAdapter( mRewardDetailGalleryAdapter );				
		mRewardDetailGalleryAdapter.setRewardItems( mRewardItems );

		indexTotalText.setText(Integer.toString(mRewardDetailGalleryAdapter.getCount()));
	}

	@Override
	public void onDestroy() {	
		// The adapter is still null when the download never completed.
		if (mRewardDetailGalleryAdapter != null) {
			mRewardDetailGalleryAdapter.reset();
		}
		super.onDestroy();
	}

	@Override
	protected void performedAction(DialogInterface dialog, int which) {}

	private void downloadInfoRewards() {
		showProgressAsync();
		// The callback only stores the list; caching in Commons and all view work are posted
		// through mHandler.
		NetworkService.getInstance().getRewards(Commons.getInstance().getUrlRewardsCatalogue(), new NetworkServiceListener() {

			@Override
			public void getRewardsPerformed(Rewards rewards) {
				mRewardItems	= rewards.getList();

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Commons.getInstance().setRewardItems(mRewardItems);
						Commons.getInstance().setRewardsMultimediaCatalogue(mRewardItems);
						hideProgressAsync();
						// Same id search as in createViews, now over the downloaded list.
						for(int i = 0; i < mRewardItems.size(); i++) {
							Reward reward = mRewardItems.get(i);
							if (mCodeRewardSelectedFromCatalogueMultimedia.equals(reward.getId())) {
								mSelectedItemPosition = i;
							}
						}
						postInit();
					}
				});
			}

			@Override
			public void getRewardsFailed(Throwable error) {
				// Every failure hides the progress, but only lost connectivity shows a dialog;
				// otherwise the gallery stays without an adapter.
				hideProgressAsync();

				if (!Utils.isConnected(getActivity())) {
					showUserDialogAsync("Errore di rete");
				}
			}

			@Override
			public void onNetworkCallFailed(int statusCode) {
				hideProgressAsync();
			}
		});
	}

	protected void logProductAtPosition(int pos) {
		// The adapter supplies the reward at pos, whose id is logged under fixed section labels.
		RemoteLogger.logSection("MONDO_FIDATY", "DETTAGLIO_PREMIO", ((Reward)mRewardDetailGalleryAdapter.getItem(pos)).getId());
	}
}
