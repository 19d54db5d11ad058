/*
 * Shows promotions in a grid with three tabs (all, discounted, points) and opens the detail view
 * for a tapped item. The list is fetched from the network on first display and stored both here
 * and in the shared Commons holder; the tab handlers then read their lists from Commons. Tab
 * clicks swap the list and refresh the adapter through mHandler, and a grid tap passes position
 * and tab number to the activity callback with the same keys PromoItemsDetailFragment reads. The
 * instance is retained, so a view rebuild replays the current tab instead of fetching again.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.PromoItemsAdapter;
import it.galrivex.mobile.model.PromoItems;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.Utils;

@SuppressLint("ValidFragment")
public class PromoItemsFragment extends SearchFragment {

	@InjectView(R.id.promo_items_grid) GridView mPromoItemsGridView;
	@InjectView(R.id.promo_items_all_button) ImageButton mAllButton;
	@InjectView(R.id.promo_items_discount_button) ImageButton mDiscountButton;
	@InjectView(R.id.promo_items_strawberry_points_button) ImageButton mStrawberryPointsButton;
	@InjectView(R.id.all_button_text) TextView allButtonText;
	@InjectView(R.id.promo_alert_store_name) TextView storeText;
	
	private PromoItems mPromoItems;
	private PromoItemsAdapter mPromoItemsAdapter;
	private boolean mRunningPromoItemsFragment = false;
	private String mPromoItemsUrl;
	private int mSelectedTab = 0;
	private boolean mIsExternalStore = false;
	private boolean mFromAlert = false;
	private String mPromoAlertStoreName;
	
	public PromoItemsFragment() {
		super();
		// With no bundle, setBundle leaves the URL, store and flags at their defaults.
		setBundle(null);
	}
	
	public PromoItemsFragment(Bundle bundle) {
		super();
		setBundle(bundle);
	}	
	
	@Override
	protected void setBundle(Bundle bundle) {
		super.setBundle(bundle);
		if (bundle != null) {
			mPromoItemsUrl = bundle.getString("promoItemsUrl");
			mIsExternalStore = bundle.getBoolean("isExternalStore", false);
			mFromAlert = bundle.getBoolean("fromAlert", false);
			mPromoAlertStoreName = Utils.getStringFromBundle(bundle, "storeName", "");
			// The external-store flag chooses which Commons store is placed in the inherited
			// mPromoStore.
			if (mIsExternalStore) {
				mPromoStore = Commons.getInstance().getExternalStore();
			} else {
				mPromoStore = Commons.getInstance().getDefaultStore();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mPromoItems, the adapter and the tab across activity
		// re-creation, which createViews relies on to skip a refetch.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.promo_items_fragment_container, null);
		ButterKnife.inject(this, v);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(lp);
		// The points tab label comes from Dictionary rather than from a layout string.
		final TextView fidatyButton = (TextView) v.findViewById(R.id.fidaty_button_text);
		fidatyButton.setText(Dictionary.getString("promotions_label_other"));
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
		unlock();
	}
	
	private void createViews() {		
		mPromoItemsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps do nothing while mPromoItems is null or empty.
				if (mPromoItems != null && mPromoItems.getPromoItems().size() != 0) {
					Bundle promoItemsDetailBundle = new Bundle();
					promoItemsDetailBundle.putInt("selectedItemPosition", position);
					// The detail fragment uses this number to take the same list from Commons, so
					// position indexes into the list shown here.
					promoItemsDetailBundle.putInt("selectedTab", mSelectedTab);
					promoItemsDetailBundle.putBoolean("fromAlert", mFromAlert);
					promoItemsDetailBundle.putBoolean("isExternalStore", mIsExternalStore);
					promoItemsDetailBundle.putString("storeName", mPromoAlertStoreName);
					mActivityCallback.addPromoItemsDetailFragment(promoItemsDetailBundle);
				}
			}
		});
		mAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAllButton.setBackgroundResource(R.drawable.tab_on3);
				mDiscountButton.setBackgroundResource(R.drawable.tab_off3);
				mStrawberryPointsButton.setBackgroundResource(R.drawable.tab_off3);
				// Each tab handler follows the same order: backgrounds, list from Commons, label
				// colors, tab number, then initAdapter, which posts the refresh.
				mPromoItems = Commons.getInstance().getPromoItems();
				final TextView allButtonText = (TextView) getActivity().findViewById(R.id.all_button_text);
				allButtonText.setTextColor(getActivity().getResources().getColor(R.color.yellow_button));
				final TextView discountButton = (TextView) getActivity().findViewById(R.id.discount_button_text);
				discountButton.setTextColor(getActivity().getResources().getColor(R.color.white));
				final TextView fidatyButton = (TextView) getActivity().findViewById(R.id.fidaty_button_text);
				fidatyButton.setTextColor(getActivity().getResources().getColor(R.color.white));
				mSelectedTab = 0;
				initAdapter();			
			}
		});
		mDiscountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAllButton.setBackgroundResource(R.drawable.tab_off3);
				mDiscountButton.setBackgroundResource(R.drawable.tab_on3);
				mStrawberryPointsButton.setBackgroundResource(R.drawable.tab_off3);
				mPromoItems = Commons.getInstance().getFilteredDiscountPromoItems();
				final TextView discountButton = (TextView) getActivity().findViewById(R.id.discount_button_text);
				discountButton.setTextColor(getActivity().getResources().getColor(R.color.yellow_button));
				final TextView allButton = (TextView) getActivity().findViewById(R.id.all_button_text);
				allButton.setTextColor(getActivity().getResources().getColor(R.color.white));
				final TextView fidatyButton = (TextView) getActivity().findViewById(R.id.fidaty_button_text);
				fidatyButton.setTextColor(getActivity().getResources().getColor(R.color.white));
				mSelectedTab = 1;
				initAdapter();
			}
		});
		mStrawberryPointsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAllButton.setBackgroundResource(R.drawable.tab_off3);
				mDiscountButton.setBackgroundResource(R.drawable.tab_off3);
				mStrawberryPointsButton.setBackgroundResource(R.drawable.tab_on3);
				mPromoItems = Commons.getInstance().getFilteredStrawberryPointPromoItems();
				final TextView fidatyButton = (TextView) getActivity().findViewById(R.id.fidaty_button_text);
				fidatyButton.setTextColor(getActivity().getResources().getColor(R.color.yellow_button));
				final TextView discountButton = (TextView) getActivity().findViewById(R.id.discount_button_text);
				discountButton.setTextColor(getActivity().getResources().getColor(R.color.white));
				final TextView allButton = (TextView) getActivity().findViewById(R.id.all_button_text);
				allButton.setTextColor(getActivity().getResources().getColor(R.color.white));
				mSelectedTab = 2;
				initAdapter();
			}
		});
		
		// Tab 0 is the default, so its label starts highlighted.
		allButtonText.setTextColor(getActivity().getResources().getColor(R.color.yellow_button));
		
		initSearch();
		
		if (mFromAlert) {
			manageAlertLayout();
		}
		
		// A non-null list means this retained instance has already loaded data, so replaying the
		// saved tab's click restores the view; otherwise fillList loads it.
		if (mPromoItems != null) {
			setSelectedTab();
		} else {			
			fillList();
		}		
	}
	
	private void manageAlertLayout() {
		mSearchLayout.setVisibility(View.GONE);
		getActivity().findViewById(R.id.tab_layout).setVisibility(View.GONE);
		getActivity().findViewById(R.id.promo_labels_layout).setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// Converts a 50 dp top margin to pixels for this device's density.
		lp.setMargins(0, Utils.convertDensityPixel(50.0F, getActivity()), 0, 0);
		mPromoItemsGridView.setLayoutParams(lp);
		storeText.setText(getActivity().getResources().getString(R.string.in_the_store_in) + " " + mPromoAlertStoreName);
	}
	
	private void fillList() {
		// On first use the adapter is created; in search mode the list already in Commons is
		// shown, otherwise it is fetched. On later calls the existing adapter is bound again with
		// the current list.
		if (!mRunningPromoItemsFragment) {
			mPromoItemsAdapter = new PromoItemsAdapter(getActivity());
			mPromoItemsGridView.setAdapter(mPromoItemsAdapter);
			if (mSearch) {
				mPromoItems = Commons.getInstance().getPromoItems();
				initAdapter();
			} else {
				performGetPromoItems();
			}	
		} else {
			mPromoItemsGridView.setAdapter(mPromoItemsAdapter);
			mPromoItemsAdapter.setPromoItems(mPromoItems);
			mPromoItemsAdapter.notifyDataSetChanged();
		}
	}
	
	private void performGetPromoItems() {
		// Shows the progress indicator from a separate thread while the request is issued on this
		// one.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				showProgressAsync();
			}					
		};
		thread.start();
		NetworkService.getInstance().getPromoItems(mPromoItemsUrl, new NetworkServiceListener() {
			@Override
			public void getPromoItemsPerformed(PromoItems promoItems) {
				// Each callback waits on checkLockAndWait before touching state or showing
				// dialogs.
				checkLockAndWait();
				
				mPromoItems = promoItems;
				// Storing the result in Commons is what lets the tab handlers and the detail
				// fragment read it back.
				Commons.getInstance().setPromoItems(promoItems);
				hideProgressAsync();
				
				// Clicking the all tab through mHandler selects tab 0 and binds the new list on
				// the handler's thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mAllButton.performClick();
					}
				});
			}
			@Override
			public void getPromoItemsFailed(Throwable reason) {
				checkLockAndWait();
				hideProgressAsync();
				// With no connection the failure gets the network-error dialog; with a connection
				// it is treated as the service being unavailable.
				if (!Utils.isConnected(getActivity())) {
					showUserDialogAsync("Errore di rete");
				} else {
					showServiceNotAvailableDialogAsync();
				}
			}
			@Override
			public void onNetworkCallFailed(int statusCode) {
				checkLockAndWait();
				hideProgressAsync();
				showServiceNotAvailableDialogAsync();
			}
		});
		// Set once the request is sent, so a later fillList binds the existing adapter again
		// instead of fetching.
		mRunningPromoItemsFragment = true;		
	}
	
	@Override
	protected void initSearchLayout() {
		mSearchLayout = (LinearLayout) getActivity().findViewById(R.id.promo_items_search_layout);
	}	
	
	public void update(Bundle extras) {
		// extras must not be null. A search result is shown by reselecting the all tab, which
		// rereads Commons; otherwise the new URL is fetched.
		if (extras.getBoolean("search", false)) {
			mAllButton.performClick();
		} else {
			mPromoItemsUrl = extras.getString("promoItemsUrl");
			performGetPromoItems();
		}
	}
	
	private void initAdapter() {
		// Posting defers the rebind until the current handler returns, and scrolling to 0 starts
		// each new list at its top.
		mHandler.post(new Runnable() {					
			@Override
			public void run() {
				mPromoItemsGridView.setAdapter(mPromoItemsAdapter);
				mPromoItemsAdapter.setPromoItems(mPromoItems);
				mPromoItemsAdapter.notifyDataSetChanged();
				mPromoItemsGridView.smoothScrollToPosition(0);
			}
		});
	}
	
	private void setSelectedTab() {
		// Values outside 0 to 2 click nothing.
		if (mSelectedTab == 0) {
			mAllButton.performClick();
		} else if (mSelectedTab == 1) {
			mDiscountButton.performClick();
		} else if (mSelectedTab == 2) {
			mStrawberryPointsButton.performClick();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// The adapter is null if fillList never ran, hence the check; its bitmaps are recycled
		// when the fragment leaves the activity.
		if (mPromoItemsAdapter != null) {
			mPromoItemsAdapter.recycleBitmaps();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void performedAction(DialogInterface dialog, int which) {
	}	
	
}
