/*
 * Lists the promo flyers of one store, with search from SearchFragment. The store is the external
 * one when the bundle asks for it, and the default one otherwise. On first view creation it
 * fetches the store's details by code and fills the adapter with that store's flyers. A recreated,
 * retained instance reuses the stored flyers instead. A tap logs a shortened flyer description and
 * opens the flyer PDF, and detaching recycles the adapter's bitmaps.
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
import it.galrivex.mobile.hd.adapter.PromoFlyerAdapter;
import it.galrivex.mobile.inappnotifications.InAppHelper;
import it.galrivex.mobile.model.Flyer;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.Utils;

@SuppressLint("ValidFragment")
public class PromoFlyersFragment extends SearchFragment {
	private PromoFlyerAdapter mPromoFlyerAdapter;
	private boolean mRunningPromoFlyersFragment = false;
	@InjectView(R.id.promo_flyer_list) ListView mPromoFlyerList;
	
	@SuppressLint("ValidFragment")
	public PromoFlyersFragment(Bundle bundle) {
		super(bundle);
		// A null bundle, or a missing or false isExternalStore flag, selects the default store.
		if (bundle != null) {
			if (bundle.getBoolean("isExternalStore", false)) {
				mPromoStore = Commons.getInstance().getExternalStore();
			} else {
				mPromoStore = Commons.getInstance().getDefaultStore();
			}
		} else {
			mPromoStore = Commons.getInstance().getDefaultStore();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.promo_flyers_fragment_container, null);
		ButterKnife.inject(this, view);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		view.setLayoutParams(params);

		return view;		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		createViews();
		// Shows the in-app notifications tied to the PROMO section, using the fragment's handler.
		InAppHelper.showInAppNotifications("PROMO",getActivity(),mHandler);
	}
	
	private void createViews() {
		mPromoFlyerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The description is cut to 20 characters for the log, so a 25-character name
				// keeps its first 20 and a name of 20 or fewer stays whole.
				String truncatedName = ((Flyer) mPromoFlyerAdapter.getItem(position)).getDescription();
				if (((Flyer) mPromoFlyerAdapter.getItem(position)).getDescription().length() > 20) {
					truncatedName = ((Flyer) mPromoFlyerAdapter.getItem(position)).getDescription().substring(0, 20);
				} 
				RemoteLogger.logSection("PROMO", "VOLANTINO", truncatedName);
				// Opens the flyer's direct PDF URL in the reader, along with its size.
				Commons.getInstance().startPDFReaderFlyer(getActivity(), ((Flyer) mPromoFlyerAdapter.getItem(position)).getFlyerPdfUrlDiretto(), ((Flyer) mPromoFlyerAdapter.getItem(position)).getSizePDF());
			}
		});

		initSearch();

		fillList();
	}
	
	private void fillList() {
		// The flag is set once the store request is issued, so a recreated view takes the else
		// branch and shows the flyers of the current store.
		if (!mRunningPromoFlyersFragment) {
			mPromoFlyerAdapter = new PromoFlyerAdapter(
					getActivity());
			mPromoFlyerList.setAdapter(mPromoFlyerAdapter);

			performGetStoreDetail();
		} else {
			mPromoFlyerList.setAdapter(mPromoFlyerAdapter);

			mPromoFlyerAdapter.setFlyers(mPromoStore.getFlyers());
		}
	}
	
	@Override
	protected void initSearchLayout() {
		// The search layout is looked up in the activity's views, not in this fragment's own
		// layout.
		mSearchLayout = (LinearLayout) (getActivity()).findViewById(R.id.promo_flyers_search_layout);
	}
	
	private void performGetStoreDetail() {
		// The service URL is the fixed store path with the store's code appended. On success, the
		// fetched store replaces mPromoStore, and its flyers feed the adapter.
		NetworkService.getInstance().getStoreDetail("https://app.shop.example/imhotep/services/store/" + mPromoStore.getCode(), new NetworkServiceListener() {
			@Override
			public void getStorePerformed(final Store store, final String code) {
				mPromoStore = store;
				
				mPromoFlyerAdapter.setFlyers(mPromoStore.getFlyers());
			}
			@Override
			public void getStoresFailed(final Exception resaon, final String code) {
				// When offline the user sees a network-error message, and otherwise a
				// service-unavailable dialog.
				if (!Utils.isConnected(getActivity())) {
					showUserDialogAsync("Errore di rete");
				} else {
					showServiceNotAvailableDialogAsync();
				}
			}
			@Override
			public void getStoresFailed(final int statusCode, final String code) {
				showServiceNotAvailableDialogAsync();
			}
		});
		mRunningPromoFlyersFragment = true;		
	}

	@Override
	protected void performedAction(DialogInterface dialog, int which) {
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
        // The adapter is null when no view was ever created, so there are no bitmaps to recycle.
        if (mPromoFlyerAdapter != null) {
        	mPromoFlyerAdapter.recycleBitmaps();
        }
	}	
}
