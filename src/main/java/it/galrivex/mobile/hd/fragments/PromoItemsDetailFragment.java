/*
 * Shows one promotion at a time in a gallery, starting from the item tapped in the grid, with a
 * current-of-total counter and, for alerts, a store line. The constructor reads the grid's bundle
 * and picks the same list the grid showed, using its tab number 0, 1 or 2. onCreateView binds the
 * views, onActivityCreated wires the listeners and adapter through createViews, and onResume
 * restores the remembered position. Because the instance is retained, the adapter, list and flags
 * outlive a view rebuild.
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

import com.activeandroid.query.Select;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.PromoDetailGalleryAdapter;
import it.galrivex.mobile.hd.custom.SinglePageGallery;
import it.galrivex.mobile.model.PromoItems;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.shoppinglist.webservice.SCSLSyncService;
import it.galrivex.mobile.utils.Utils;

@SuppressLint("ValidFragment")
public class PromoItemsDetailFragment extends BaseTabletFragment {
	
	@InjectView(R.id.promo_item_detail_gallery) SinglePageGallery mPromoDetailGallery;
	@InjectView(R.id.index_text) TextView mIndexFormattedText;
	@InjectView(R.id.index_total_text) TextView indexTotalText;
	@InjectView(R.id.close_button) ImageButton closeButton;
	@InjectView(R.id.promo_alert_store_name) TextView storeText;

	private PromoDetailGalleryAdapter mPromoDetailGalleryAdapter;
	private boolean mRunningPromoItemsDetailFragment = false;
	private boolean mFromAlert = false;
	private boolean mIsExternalStore = false;
	private int mSelectedItemPosition;
	private int mSelectedTab;
	private String mPromoAlertStoreName;
	protected PromoItems mPromoItems;

	@SuppressLint("ValidFragment")
	public PromoItemsDetailFragment(Bundle bundle) {
		mSelectedItemPosition = bundle.getInt("selectedItemPosition");
		mSelectedTab = bundle.getInt("selectedTab");
		
		mIsExternalStore = bundle.getBoolean("isExternalStore", false);
		mFromAlert = bundle.getBoolean("fromAlert", false);
		mPromoAlertStoreName = Utils.getStringFromBundle(bundle, "storeName", "");
		
		mIsExternalStore = bundle.getBoolean("isExternalStore", false);
		
		// Tab numbers match the ones PromoItemsFragment assigns: 0 is all items, 1 the discount
		// list, 2 the points list; any other value leaves mPromoItems null.
		switch (mSelectedTab) {
		case 0:
			mPromoItems = Commons.getInstance().getPromoItems();					
			break;
		case 1:
			mPromoItems = Commons.getInstance().getFilteredDiscountPromoItems();
			break;
		case 2:
			mPromoItems = Commons.getInstance().getFilteredStrawberryPointPromoItems();
			break;
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this object, with its adapter, position and list, across activity re-creation;
		// only the views are built again through onCreateView.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.promo_items_detail_fragment_container, null);
		ButterKnife.inject(this, v);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(lp);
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
		// mSelectedItemPosition starts as the tapped index and then follows onItemSelected, so
		// after a rebuild the gallery returns to the last item shown.
		mPromoDetailGallery.setSelection(mSelectedItemPosition);
		mPromoDetailGalleryAdapter.notifyDataSetChanged();
	}
	
	private void createViews() {		
		// Positions are zero-based but the counter is one-based: index 0 shows "1".
		mIndexFormattedText.setText(Integer.toString(mSelectedItemPosition + 1));
		mPromoDetailGallery.setClickable(false);
		mPromoDetailGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mPromoDetailGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mSelectedItemPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});		
		mPromoDetailGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
		            // Reads the selection 100 ms after the finger lifts, so the gallery has
		            // settled on its new item before the counter is refreshed.
		            mIndexFormattedText.postDelayed(new Runnable() {		
						@Override
						public void run() {
							mIndexFormattedText.setText(Integer.toString(mPromoDetailGallery.getSelectedItemPosition() + 1));									
						}					
					}, 100);
		        }
				// Returning false leaves the event to the gallery, so swiping still changes the
				// item.
				return false;
			}
		});
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}		
		// The flag makes adapter creation and the list sync run once per retained instance; later
		// view rebuilds reuse the same adapter.
		if (!mRunningPromoItemsDetailFragment) {
			mPromoDetailGalleryAdapter = new PromoDetailGalleryAdapter(getActivity(), mFromAlert, mIsExternalStore);
			mRunningPromoItemsDetailFragment = true;
			// Syncs only when at least one SCSLList row is stored locally.
			if (new Select().from(SCSLList.class).count() > 0) {
				SCSLSyncService.getInstance().sync(new NetworkServiceListener() {}, null, getActivity());			
			}			
		}
		mPromoDetailGallery.setAdapter(mPromoDetailGalleryAdapter);
		mPromoDetailGalleryAdapter.setPromoItems(mPromoItems);
		// The total is read after setPromoItems, so it counts the list just handed to the adapter.
		indexTotalText.setText(Integer.toString(mPromoDetailGalleryAdapter.getCount()));
		
		if (mFromAlert) {
			manageAlertLayout();
		}
	}
	
	private void manageAlertLayout() {
		storeText.setText(getActivity().getResources().getString(R.string.in_the_store_in) + " " + mPromoAlertStoreName);
	}
	
	@Override
	protected void performedAction(DialogInterface dialog, int which) {
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		// Relies on createViews having built the adapter before the fragment is destroyed.
		mPromoDetailGalleryAdapter.reset();
		super.onDestroy();
	}
	
}
