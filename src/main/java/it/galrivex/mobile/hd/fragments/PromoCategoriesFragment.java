/*
 * Lists the promo categories of one section, fetched from a section URL taken from the constructor
 * bundle. The instance is retained, and a flag records that a fetch has been issued. Because of
 * that flag, a recreated view reuses the existing adapter and data instead of fetching again. A
 * tap builds a bundle with the category's items URL, its display name and the external-store flag,
 * and passes it to the activity callback. Other screens can refetch through update, clear the
 * highlight, or slide the view sideways with a margin.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.PromoCategoriesAdapter;
import it.galrivex.mobile.model.PromoCategories;
import it.galrivex.mobile.model.PromoCategory;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.Utils;

@SuppressLint("ValidFragment")
public class PromoCategoriesFragment extends BaseTabletFragment {
	private PromoCategories mPromoCategories;
	private PromoCategoriesAdapter mPromoCategoriesAdapter;
	/**
	 * Set to true as soon as a fetch is issued, not when it completes. From then on, fillList
	 * reuses the adapter rather than fetching again.
	 */
	private boolean mRunningPromoCategoriesFragment = false;
	@InjectView(R.id.promo_categories_list) ListView mPromoCategoriesList;
	private String mSectionUrl;
	private boolean mIsExternalStore = false;
	
	/**
	 * Reads sectionUrl and isExternalStore from the bundle, and the flag defaults to false when
	 * absent.
	 */
	@SuppressLint("ValidFragment")
	public PromoCategoriesFragment(Bundle bundle) {
		mSectionUrl = bundle.getString("sectionUrl");
		mIsExternalStore = bundle.getBoolean("isExternalStore", false);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the adapter, data and flag across configuration changes,
		// which the reuse branch of fillList depends on.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		createViews();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.promo_categories_fragment_container, null);
		ButterKnife.inject(this, view);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		view.setLayoutParams(params);

		return view;		
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The network callbacks call checkLockAndWait before updating the UI, and onStart is where
		// unlock is called.
		unlock();
	}
	
	private void createViews() {
		mPromoCategoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				mPromoCategoriesAdapter.setSelectedPosition(position);

				final Bundle bundle = new Bundle();
				// The click position indexes the fetched category list directly, so the adapter's
				// rows must follow that list's order.
				bundle.putString("promoItemsUrl", mPromoCategories.getPromoCategories().get(position).getPromoItemsUrl());
				// The category name comes from Commons by category id, not from the fetched item
				// itself.
				bundle.putString(
						"categoryName",
						Commons.getInstance()
								.getCategoryDescriptionFromId(
										mPromoCategories.getPromoCategories().get(position).getCategoryId()));
				bundle.putBoolean("isExternalStore", mIsExternalStore);

				mActivityCallback.addPromoItemsFragment(bundle);
			}
		});

		fillList();
	}
	
	private void fillList() {
		if (!mRunningPromoCategoriesFragment) {
			mPromoCategoriesAdapter = new PromoCategoriesAdapter(
					getActivity());
			mPromoCategoriesList.setAdapter(mPromoCategoriesAdapter);

			performGetPromoCategories();
		} else {
			mPromoCategoriesList.setAdapter(mPromoCategoriesAdapter);
			mPromoCategoriesAdapter.setPromoCategories(mPromoCategories);
			
			mPromoCategoriesAdapter.notifyDataSetChanged();
		}
	}
	
	private void performGetPromoCategories() {
		// The progress indicator is requested from a separate thread, while the request below is
		// issued on the calling thread.
		Thread t = new Thread() {
			public void run() {
				super.run();

				showProgressAsync();
			}
		};
		t.start();
		
		NetworkService.getInstance().getPromoCategories(
				mSectionUrl,
				new NetworkServiceListener() {

					@Override
					public void getPromoCategoriesPerformed(
							final PromoCategories promoCategories) {
						checkLockAndWait();

						hideProgressAsync();
						
						mPromoCategories = promoCategories;
						
						mPromoCategoriesAdapter
								.setPromoCategories(mPromoCategories);
					}

					@Override
					public void getPromoCategoriesFailed(final Throwable reason) {
						checkLockAndWait();
						
						hideProgressAsync();
						
						// When the device is offline the user sees a network-error message, and
						// otherwise a service-unavailable dialog.
						if (!Utils.isConnected(getActivity())) {
							showUserDialogAsync("Errore di rete");
						} else {
							showServiceNotAvailableDialogAsync();
						}
					}

					@Override
					public void onNetworkCallFailed(final int statusCode) {
						checkLockAndWait();
						
						hideProgressAsync();
						
						showServiceNotAvailableDialogAsync();
					}
				});
		// Once this is set, a later fillList on a new view takes the reuse branch.
		mRunningPromoCategoriesFragment = true;		
	}
	
	public void update(Bundle bundle) {
		// Only the section URL changes, and the fetch reuses the current adapter.
		mSectionUrl = bundle.getString("sectionUrl");
		
		performGetPromoCategories();
	}
	
	public void resetSelection() {
		// Position -1 matches no list row, so no category is marked.
		mPromoCategoriesAdapter.setSelectedPosition(-1);
	}
	
	public void changePositionLeft() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView().getLayoutParams();
		// The -240 dp left margin shifts the view left by that amount. changePositionRight
		// restores a margin of zero.
		layoutParams.setMargins(Utils.convertDensityPixel(-240, getActivity()), 0, 0, 0);
		getView().requestLayout();
	}
	
	public void changePositionRight() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView().getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		getView().requestLayout();
	}

	@Override
	protected void performedAction(DialogInterface dialog, int which) {
		
	}
}
