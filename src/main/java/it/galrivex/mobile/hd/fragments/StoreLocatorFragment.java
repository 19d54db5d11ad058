/*
 * Shows a store locator next to a map, with lists of preferred stores, stores nearest the device
 * and free-text search results. onCreate reads the user's default store and the last known
 * location, and onActivityCreated wires the buttons and calls setLayout. setLayout picks which
 * lists and bars are visible from guest status, the number of preferred stores and whether a
 * reservation opened the screen. Network callbacks put results into mStores or
 * mSearchResultStores, then post work to mHandler that refreshes the current adapter and redraws
 * map points through performedDrawPoint. Tapping a store fetches its detail (guest), saves it as
 * preferred, makes it the default, or hands it back to the reservation fragment.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.Fragments;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.utils.ShareUtils;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.StoresNearest;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.LogoutHelper;
import it.galrivex.mobile.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * The argument-taking constructor below is what the ValidFragment lint check flags; the annotation
 * silences that check for this class.
 */
@SuppressLint("ValidFragment")
public class StoreLocatorFragment extends MapFragment {

	@InjectView(R.id.store_locator_cancel_button) ImageButton mCancelButton;
	@InjectView(R.id.shadow_search) FrameLayout mShadowSearch;
	@InjectView(R.id.store_locator_list) ListView mStoreLocatorList;
	/**
	 * Bound to the same id as mStoreLocatorList, so both fields refer to one ListView.
	 * setupPreferredStoreLocatorList and setupStoreLocatorList each replace the adapter on it.
	 */
	@InjectView(R.id.store_locator_list) ListView mPreferredStoreLocatorList;
	@InjectView(R.id.preferred_stores_list) ListView mPreferredStoresList;
	@InjectView(R.id.store_locator_search_result_list) ListView mSearchResultList;
	@InjectView(R.id.welcome_bar_layout) LinearLayout mWelcomeBarLayout;
	@InjectView(R.id.welcome_search_bar_layout) LinearLayout mWelcomeSearchBarLayout;
	@InjectView(R.id.preferred_stores_layout) LinearLayout mPreferredStoresLayout;
	@InjectView(R.id.title_layout) LinearLayout mTitleLayout;
	@InjectView(R.id.distance_layout) LinearLayout mDistanceLayout;
	@InjectView(R.id.locator_home_search_edit) EditText mSearchEdit;
	@InjectView(R.id.store_locator_position_button) ImageButton mPositionButton;
	
	private LocationManager mLocationManager;
	private Location mLocation;
	private Stores mStores;
	private Stores mPreferredStores;
	private Stores mSearchResultStores;
	/**
	 * Becomes true after the first fillStoreLocatorList call. From then on that method only
	 * refreshes mAdapter and the map instead of asking the network for the nearest stores again.
	 */
	private boolean mRunningStoreLocatorFragment = false;
	/**
	 * The adapter most recently attached to the locator list; fillStoreLocatorList notifies it
	 * when mStores changes.
	 */
	private BaseAdapter mAdapter;
	private String mFooterText;
	private Button mLogoutButton;
	private StoreLocatorAdapter mStoreLocatorAdapter;
	private PreferredStoresAdapter mPreferredStoresAdapter;
	private PreferredStoreLocatorAdapter mPreferredStoreLocatorAdapter;
	private SearchResultAdapter mSearchResultAdapter;
	private Store mGuestDefaultStore;
	/**
	 * True while search results are on screen. The Enter key handler sets it, resetSearch clears
	 * it, and setLayout uses it to restore search mode through checkRotation.
	 */
	private boolean mSearch = false;
	/**
	 * Set only for logged-in users, with a null stored ID replaced by an empty string.
	 * PreferredStoresAdapter.getView calls equals on this value.
	 */
	private String mDefaultStoreCode;
	private ReservationFragment mReservationFragment;
	private boolean mFromReservation;
	
	public StoreLocatorFragment() {
    	this.fragmentId = Fragments.StoreLocator;
    }
	
	/**
	 * Used by the reservation flow. A store picked here goes to
	 * reservationFragment.setStoreSelected, and a back press then closes this screen.
	 */
	public StoreLocatorFragment(boolean fromReservation, ReservationFragment reservationFragment) {
		mReservationFragment = reservationFragment;
        this.mFromReservation = fromReservation;
    }
	
	/**
	 * Acts once per request: the first fix is stored, the address label and nearest list are
	 * refreshed, and the listener then unregisters itself. Later fixes are ignored until the
	 * position button registers it again.
	 */
	LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			mLocation = location;
			setPositionLabel(true);
			fillStoreLocatorList();
			mLocationManager.removeUpdates(this);
		}

		@Override
		public void onProviderDisabled(String provider) { }

		@Override
		public void onProviderEnabled(String provider) { }

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) { }
		
	};
	
	@Override
	public void onFinish() { }
	
	@Override
	public void onCancel() { }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Chooses the reservation layout when mFromReservation is set, then binds the @InjectView
		// fields through the injector. createViews, run later from onActivityCreated, reads those
		// fields.
		View view = null;
		if (this.mFromReservation)
			view = inflater.inflate(R.layout.store_locator_from_reservation, null);
		else
			view = inflater.inflate(R.layout.store_locator, null);
		ButterKnife.inject(this, view);
		return view;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A guest may have no default store (null). In that case setLayout shows the
        // nearest-stores list instead of a preferred one.
        if (Commons.getInstance().isGuest()) {
        	mGuestDefaultStore = Commons.getInstance().getGuestDefaultStore(getActivity());
        } else {
        	mDefaultStoreCode = Commons.getInstance().getLoggedUserDefaultStoreID(getActivity());
        	if (mDefaultStoreCode == null)
        		mDefaultStoreCode = "";
        }
        
        
        mLocationManager = (LocationManager) this.getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Tries the network provider's cached fix first and falls back to GPS. mLocation can still
        // be null, which makes setupLocationManager show the "position not available" label and
        // skip the nearest-stores request.
        mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (mLocation == null) {
	        mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		createViews();
	}
	
	/**
	 * Chooses which stores to plot and which one to highlight. In search mode it plots the results
	 * and highlights the first preferred store. Otherwise, with preferred stores, it plots
	 * preferred plus nearest; with only nearest stores, it plots those. For example, one preferred
	 * and three nearest give four points, with the preferred store highlighted.
	 */
	private void performedDrawPoint() {
		if (mNoteBaloon != null) {
		}
		
		ArrayList<Store> stores = new ArrayList<Store>();
		Store preferredStore = null;
		if (this.mSearch) {
			if (mSearchResultStores != null && mSearchResultStores.getStores() != null) {
				stores = mSearchResultStores.getStores();
				// An empty preferred list leaves no store highlighted.
				if (mPreferredStores != null && mPreferredStores.getStores().size() > 0 && mPreferredStores.getStores().get(0) != null)
					preferredStore = mPreferredStores.getStores().get(0);
			}
		} else if (mPreferredStores != null) {
			stores = mPreferredStores.getStores();
			// Exactly two preferred stores are plotted alone with nothing highlighted. Any other
			// count merges the preferred and nearest lists and highlights the first preferred
			// store.
			if (mPreferredStores.getStores().size() != 2) {
				stores = this.getPreferredNearestStores().getStores();
				if (this.mPreferredStores.getStores().size() > 0)
					preferredStore = this.mPreferredStores.getStores().get(0);
			}
		} else if (mStores != null){
			stores = getPreferredNearestStores().getStores();
		}
		
		// Without a known location the user's position is drawn at longitude 0, latitude 0.
		if (mLocation != null)
			drawPoint(mLocation.getLongitude(), mLocation.getLatitude(), stores, preferredStore, true);
		else
			drawPoint(0.0, 0.0, stores, preferredStore, true);
	}
	
	/**
	 * Lists are hidden only on the first call, while the results list is not yet visible. Later
	 * searches just refresh the adapter and the map.
	 */
	private void showSearchList() {		
		if (this.mSearchResultList.getVisibility() != View.VISIBLE) {
			// With one preferred store, or none, the visible list is the shared locator ListView,
			// and it is hidden. With two preferred stores the separate mPreferredStoresList stays
			// as it is.
			if (mPreferredStores != null) {
				if (mPreferredStores.getStores().size() == 1) {
					mPreferredStoreLocatorList.setVisibility(View.GONE);
				} else if (mPreferredStores.getStores().size() == 0) {
					mStoreLocatorList.setVisibility(View.GONE);
				}
			} else {
				mStoreLocatorList.setVisibility(View.GONE);
			}
			mSearchResultList.setVisibility(View.VISIBLE);
			mShadowSearch.setVisibility(View.VISIBLE);
			mTitleLayout.setVisibility(View.VISIBLE);
		}
		mDistanceLayout.setVisibility(View.GONE);
		TextView titleText = (TextView)mTitleLayout.findViewById(R.id.title_text);
		titleText.setText(getText(R.string.results_store_init));
		mSearchResultAdapter.notifyDataSetChanged();
		performedDrawPoint();
	}
	
	/**
	 * Called by setLayout when mSearch is already true. It shows the cancel button, shadow and
	 * results list instead of rebuilding the default lists, and sets the address label from
	 * whether a location is known.
	 */
	private void checkRotation() {
		mCancelButton.setVisibility(View.VISIBLE);
		mShadowSearch.setVisibility(View.VISIBLE);
		mTitleLayout.setVisibility(View.VISIBLE);
		showSearchList();
		if (mLocation != null) {
			setPositionLabel(true);
		} else
			setPositionLabel(false);
	}
	
	private void removeNoteBaloon() {
		if (mNoteBaloon != null) {
		}
	}
	
	/**
	 * The background threads and network callbacks in this class call checkLockAndWait before
	 * touching progress or views; unlock is called here before the map view is enabled.
	 */
	@Override
	public void onStart() {
		super.onStart();
		unlock();
		this.mActivityCallback.enableMapView();
	}
	
	private void createViews() {
		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetSearch();
			}
		});

		mPositionButton.setVisibility(View.VISIBLE);
		mPositionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Network is preferred over GPS. Only the GPS path gets a cancelable progress
				// dialog, which receives the manager and listener. Minimum time and distance of 0
				// ask for the first fix as soon as possible.
				if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					showProgressAsync();
					mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
				} else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					mActivityCallback.showProgressAsyncCancelable(mLocationManager, mLocationListener);
					mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
				} else {
					String title = getString(R.string.warning);
					String msg = getString(R.string.position_not_available_store_reload);
					mActivityCallback.showUserDialog(title, msg);
					// Returning here skips the "updating position" toast, because no update was
					// requested.
					return;
				}
				
				Toast.makeText(getActivity(), getString(R.string.updating_position), Toast.LENGTH_SHORT).show();
			}
		});

		setLayout();
	}
	
	/**
	 * Guests get the search list plus either the nearest list (no default store) or a preferred
	 * list holding their default store. Logged-in users are split by their number of preferred
	 * stores: two get the two-row preferred list with the welcome bar, one (or the reservation
	 * flow) gets the preferred locator list, and none gets the nearest list.
	 */
	private void setLayout() {
		if (!this.mSearch) {
			mSearchResultList.setVisibility(View.GONE);
		}
		
		
		if (Commons.getInstance().isGuest()) {
			setupSearchList();
			if (this.mSearch) {
				checkRotation();
			} else if (mGuestDefaultStore == null) {
				setupStoreLocatorList();
			} else {
				fillPreferredStoresList();
			}
			mPreferredStoresLayout.setVisibility(View.GONE);
			mWelcomeBarLayout.setVisibility(View.GONE);
		} else {
			String welcome = Commons.getInstance().getUser().getName() + " " + Commons.getInstance().getUser().getSurname();
			TextView welcomeText = null;
			// The count comes from the user's preferred-store URLs, while the lists later read
			// Commons.getPreferredStores(). The two-row layout hides the search bar, title,
			// distance header and position button.
			if (Commons.getInstance().getUser().getUrlPreferredStores().size() == 2 && !this.mFromReservation) {
				welcomeText = (TextView)mWelcomeBarLayout.findViewById(R.id.welcome_text);
				mTitleLayout.setVisibility(View.GONE);
				mWelcomeSearchBarLayout.setVisibility(View.GONE);
				mPositionButton.setVisibility(View.INVISIBLE);
				mDistanceLayout.setVisibility(View.GONE);
				setupPreferredStoresList();
			} else if (Commons.getInstance().getUser().getUrlPreferredStores().size() == 1 || this.mFromReservation) {
				if (!this.mFromReservation) {
					mWelcomeBarLayout.setVisibility(View.GONE);
					mPreferredStoresLayout.setVisibility(View.GONE);
					mDistanceLayout.setVisibility(View.GONE);
					mTitleLayout.setVisibility(View.GONE);
					welcomeText = (TextView)mWelcomeSearchBarLayout.findViewById(R.id.welcome_text);
				} else
					mPreferredStoresLayout.setVisibility(View.GONE);

				setupSearchList();
				if (this.mSearch)
					checkRotation();
				else
					fillPreferredStoresList();
			} else {
				mWelcomeBarLayout.setVisibility(View.GONE);
				mPreferredStoresLayout.setVisibility(View.GONE);
				welcomeText = (TextView)mWelcomeSearchBarLayout.findViewById(R.id.welcome_text);
				setupSearchList();
				if (this.mSearch)
					checkRotation();
				else {
					setupStoreLocatorList();
				}
			}
			
			if (welcomeText != null)
				welcomeText.setText(welcome);
		}
		
        // The reservation layout's close button and extra views are looked up on the activity, not
        // on this fragment's view. Closing is a back press.
        if (mFromReservation) {
            getActivity().findViewById(R.id.distance_layout).setVisibility(View.GONE);
			getActivity().findViewById(R.id.store_locator_from_reservation_layout).setClickable(true);
        	Button mCloseButton = (Button) getActivity().findViewById(R.id.store_locator_from_reservation_close_button);
            mCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	getActivity().onBackPressed();
                }
            });
        } else {
	        // The logout button lives in whichever welcome bar is visible. Guests never get it
	        // shown or wired.
	        if (mWelcomeBarLayout.getVisibility() == View.VISIBLE) {
	            mLogoutButton = (Button) mWelcomeBarLayout.findViewById(R.id.store_locator_logout_button);
	        } else {
	            mLogoutButton = (Button) mWelcomeSearchBarLayout.findViewById(R.id.store_locator_logout_button);
	        }
	        
	        if (!Commons.getInstance().isGuest()) {
                mLogoutButton.setVisibility(View.VISIBLE);
                mLogoutButton.setOnClickListener(new OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
                        RemoteLogger.logSection("LOGOUT");
    	                showDialogCustom(R.string.warning_logout, R.string.notice_label);
    	            }
    	        });
	        }
        }
	}
	
	/**
	 * Taps differ by user. A guest fetches store detail. A logged-in user with no preferred stores
	 * saves the tapped store with nothing replaced. In the reservation flow the store goes back to
	 * the reservation. Otherwise the tapped store replaces the first preferred store.
	 */
	private void setupSearchList() {
		mSearchResultAdapter = new SearchResultAdapter();
		mSearchResultList.setAdapter(mSearchResultAdapter);
        mSearchResultList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty result list still shows one placeholder row (see
				// SearchResultAdapter.getCount), so a tap on it must not index into the empty
				// list.
				if (mSearchResultStores == null || mSearchResultStores.getStores().size() == 0)
					return;
				if (Commons.getInstance().isGuest()) {
					showProgressAsync();
					performGetStoreDetail(mSearchResultStores.getStores().get(position).getCode());
				} else if (Commons.getInstance().getPreferredStores() == null) {
					performPutPreferredStore(mSearchResultStores.getStores().get(position), null);
				} else {
					if (mFromReservation) {
						mReservationFragment.setStoreSelected(mSearchResultStores.getStores().get(position));
						getActivity().onBackPressed();
					} else {
						performPutPreferredStore(mSearchResultStores.getStores().get(position),
								Commons.getInstance().getPreferredStores().getStores().get(0));
					}
				}
			}
		});
		
		mSearchEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter starts a search. Blank or whitespace-only text is
				// ignored, but the key is still consumed.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (!mSearchEdit.getText().toString().trim().equals("")) {
						InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(mSearchEdit.getApplicationWindowToken(), 0);
						mSearch = true;
						mCancelButton.setVisibility(View.VISIBLE);
						fillSearchList(mSearchEdit.getText().toString().trim());
					}
					return true;
				}
				
				return false;
			}
		});
	}

	/**
	 * The second argument to getStoresBySearch is always an empty string here. Results are stored
	 * on the callback thread, and showSearchList is posted to mHandler because it changes views.
	 */
	private void fillSearchList(final String searchText) {
		showProgressAsync();
		NetworkService.getInstance().getStoresBySearch(searchText, "", new NetworkServiceListener() {

			@Override
			public void getStoresBySearchPerformed(Stores stores) {
				checkLockAndWait();
				hideProgressAsync();
				
				mSearchResultStores = stores;
				
				mHandler.post(new Runnable() {					
					@Override
					public void run() {
						showSearchList();
					}
				});
			}

			@Override
			public void getStoresFailed(Exception reason, String storeUrl) {
				checkLockAndWait();
				hideProgressAsync();

				// An exception failure shows a dialog only when the device has no connection; a
				// status-code failure just hides the progress.
				if (!Utils.isConnected(getActivity())) {
					showUserDialogAsync("Errore di rete");
				}
			}

			@Override
			public void getStoresFailed(int statusCode, String storeUrl) {
				checkLockAndWait();
				hideProgressAsync();
			}
		});
	}
	
	/**
	 * Click positions follow PreferredStoreLocatorAdapter's rows: 1 is the first preferred store,
	 * 2 is the second in the reservation flow, and store rows start at 4, or at 5 with two
	 * preferred stores in the reservation flow. For example, position 5 in that case picks nearest
	 * store 0.
	 */
	private void setupPreferredStoreLocatorList() {
		mPreferredStoreLocatorAdapter = new PreferredStoreLocatorAdapter();
		mPreferredStoreLocatorList.setAdapter(mPreferredStoreLocatorAdapter);
        mPreferredStoreLocatorList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Outside the reservation flow, tapping the preferred row makes it the default
				// store and returns to the home screen.
				if (position == 1) {
					if (mFromReservation) {
						mReservationFragment.setStoreSelected(mPreferredStores.getStores().get(0));
						getActivity().onBackPressed();
					} else {
						Commons.getInstance().setLoggedUserDefaultStore(mPreferredStores.getStores().get(0).getCode(), getActivity());
						removeNoteBaloon();
						mActivityCallback.switchToHomeFragment();
					}	
				} else if((position == 2) && mFromReservation) {
					mReservationFragment.setStoreSelected(mPreferredStores.getStores().get(1));
					getActivity().onBackPressed();
				} else if (Commons.getInstance().isGuest()) {
					showProgressAsync();
					performGetStoreDetail(mStores.getStoresList().get(position - 4).getStore().getCode());
				} else if (mFromReservation) {
					if (mPreferredStores.getStores().size() == 2) {
						mReservationFragment.setStoreSelected(mStores.getStoresList().get(position - 5).getStore());
					} else {
						mReservationFragment.setStoreSelected(mStores.getStoresList().get(position - 4).getStore());
					}
					getActivity().onBackPressed();
				} else {
					performPutPreferredStore(mStores.getStoresList().get(position - 4).getStore(), 
							mPreferredStores.getStores().get(0));
				}
			}
		});
		
		// Setting mAdapter before setupLocationManager makes the nearest-stores callback refresh
		// this adapter.
		mAdapter = mPreferredStoreLocatorAdapter;
		
		setupLocationManager();
	}
	
	private void setupStoreLocatorList() {
		// Re-reads the list from the activity's view tree rather than using only the injected
		// field, then installs a fresh adapter and click handler.
		mStoreLocatorList = (ListView)getActivity().findViewById(R.id.store_locator_list);

		mStoreLocatorAdapter = new StoreLocatorAdapter();
		mStoreLocatorList.setAdapter(mStoreLocatorAdapter);
        mStoreLocatorList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!Commons.getInstance().isGuest())
					performPutPreferredStore(mStores.getStoresList().get(position).getStore(), null);
				else {
					showProgressAsync();
					performGetStoreDetail(mStores.getStoresList().get(position).getStore().getCode());
				}
			}
		});
		
		mAdapter = mStoreLocatorAdapter;
		
		setupLocationManager();
	}

	/**
	 * Used only for logged-in users with two preferred stores. The adapter is created before
	 * fillPreferredStoresList, which posts a notify on it. Tapping a row makes that store the
	 * default and goes home.
	 */
	private void setupPreferredStoresList() {
		mPreferredStoresAdapter = new PreferredStoresAdapter();
		mPreferredStoresList.setAdapter(mPreferredStoresAdapter);
		
		fillPreferredStoresList();
		
		mPreferredStoresList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Commons.getInstance().setLoggedUserDefaultStore(mPreferredStores.getStores().get(position).getCode(), getActivity());
				removeNoteBaloon();
				mActivityCallback.switchToHomeFragment();
			}
		});
	}
	
	/**
	 * A known location leads either to a refresh or to one nearest-stores request. Without a
	 * location, a thread only waits on the lock and hides the progress opened by the caller.
	 */
	private void fillStoreLocatorList() {
		if (mLocation != null) {
			if (mRunningStoreLocatorFragment) {
				mAdapter.notifyDataSetChanged();
				performedDrawPoint();
				hideProgressAsync();
			} else {
				NetworkService.getInstance().getGeoStoresNearest(String.valueOf(mLocation.getLatitude()), String.valueOf(mLocation.getLongitude()), "", new NetworkServiceListener() {
					
					@Override
					public void getGeoStoresPerformed(Stores stores) {
						checkLockAndWait();
						// Sorted by StoresNearest's natural order before being stored, so every
						// adapter shows that order.
						Collections.sort(stores.getStoresList());
						mStores = stores;
						mHandler.post(new Runnable() {
						    
						    @Override
						    public void run() {	
						        // Fresh nearest results end any active search first, so the
						        // nearest list replaces the results.
						        if (mSearch)
						            resetSearch();
						        // The title and distance header are shown only for a non-empty
						        // list when there are no preferred stores or the user is a guest.
						        // An empty list hides both.
						        if (mStores.getStoresList().size() != 0 && Commons.getInstance().getPreferredStores() == null) {
						            mTitleLayout.setVisibility(View.VISIBLE);
						            mDistanceLayout.setVisibility(View.VISIBLE);
						        }
						        else if (mStores.getStoresList().size() != 0 && Commons.getInstance().isGuest()) {
						        	mTitleLayout.setVisibility(View.VISIBLE);
						        	mDistanceLayout.setVisibility(View.VISIBLE);
						        }
						        else if (mStores.getStoresList().size() == 0) {
						            mTitleLayout.setVisibility(View.GONE);
						            mDistanceLayout.setVisibility(View.GONE);
						        }
						        mAdapter.notifyDataSetChanged();
						        performedDrawPoint();
						    }
						});  

						hideProgressAsync();
					}
					
					@Override
					public void getStoresFailed(Exception reason, String storeUrl) {
						checkLockAndWait();
						hideProgressAsync();
						if (!Utils.isConnected(getActivity())) {
							showUserDialogAsync("Errore di rete");
						} else {
							showServiceNotAvailableDialogAsync();
						}
					}
					
					@Override
					public void getStoresFailed(int statusCode, String storeUrl) {
						checkLockAndWait();
						hideProgressAsync();
						showServiceNotAvailableDialogAsync();
					}
				});
			}
		} else {
			Thread t = new Thread() {
				public void run() {
					checkLockAndWait();
					hideProgressAsync();

				}
			};
			t.start();
		}
		
		// The flag becomes true after the first call whether or not a request was sent. Every
		// later call takes the refresh-only branch.
		if (!mRunningStoreLocatorFragment) {
			mRunningStoreLocatorFragment = true;
		}
	}
	
	/**
	 * Guests get a one-element list holding their default store, which setLayout only calls this
	 * with when it is non-null. Logged-in users read their list from Commons.
	 */
	private void fillPreferredStoresList() {
		if (Commons.getInstance().isGuest()) {
			mPreferredStores = new Stores();
			ArrayList<Store> storeArray = new ArrayList<Store>(); 
			storeArray.add(mGuestDefaultStore);
			mPreferredStores.setStores(storeArray);
			setupPreferredStoreLocatorList();
			performedDrawPoint();
		} else {
			mPreferredStores = Commons.getInstance().getPreferredStores();
			// Outside the reservation flow, any count other than one is treated as the two-row
			// layout and refreshes mPreferredStoresAdapter. That adapter must already exist, as it
			// does when setupPreferredStoresList is the caller.
			if (mPreferredStores.getStores().size() != 1 && !this.mFromReservation) {
				hideProgressAsync();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPreferredStoresAdapter.notifyDataSetChanged();
						performedDrawPoint();
					}
				});
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setupPreferredStoreLocatorList();
						performedDrawPoint();
					}
				});
			}
		}
	}

	/**
	 * With a location, progress is shown before fillStoreLocatorList, whose callbacks hide it
	 * again. Without one, only the "position not available" label is set.
	 */
	private void setupLocationManager() {
		if (mLocation != null) {
			showProgressAsync();
			fillStoreLocatorList();
			setPositionLabel(true);
		} else {
			setPositionLabel(false);
		}
	}

	/**
	 * Fills the address label. Geocoder.getFromLocation can block on network I/O, so the lookup
	 * runs on a new thread and only the text change is posted to mHandler.
	 */
	private void setPositionLabel(final boolean geolocation) {
		Thread t = new Thread() {
			public void run() {
				checkLockAndWait();
				
				if (geolocation) {
					Geocoder geo = new Geocoder(getActivity().getApplicationContext());
					List<Address> addressList = null;
					try {
						addressList = geo.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
						// no address found for this position
						if (addressList == null || addressList.isEmpty())
							return;
						
						final TextView address = (TextView) getActivity().findViewById(R.id.locator_home_my_address);
						// The label shows the first address line, a newline, then postal code and
						// locality. An IOException from the geocoder leaves the label unchanged.
						mFooterText = addressList.get(0).getAddressLine(0) + "\n" + addressList.get(0).getPostalCode() + " " + addressList.get(0).getLocality();				
						mHandler.post(new Runnable() {	
							@Override
							public void run() {
								address.setText(mFooterText);
							}
						});
					} catch (IOException e) {
						
					}
				} else {
					// The progress is hidden only in this branch, after the "not available" text
					// is set.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							final TextView address = (TextView) getActivity().findViewById(R.id.locator_home_my_address);
							address.setText(getString(R.string.position_not_available));
							hideProgressAsync();
						}
					});
				}
			}
		};
		t.start();
	}

	/**
	 * Undoes search mode. With one preferred store, or in the reservation flow, the preferred
	 * locator list is rebuilt, which also re-runs setupLocationManager. With two preferred stores
	 * nothing is rebuilt. With none, the nearest list comes back. The text box is then cleared and
	 * the map redrawn.
	 */
	private void resetSearch() {
		if (mPreferredStores != null) {
			if (mPreferredStores.getStores().size() == 1 || this.mFromReservation) {
				setupPreferredStoreLocatorList();
				mPreferredStoreLocatorList.setVisibility(View.VISIBLE);
				mTitleLayout.setVisibility(View.GONE);
				mDistanceLayout.setVisibility(View.GONE);
			}
		} else {
			setupStoreLocatorList();
			mTitleLayout.setVisibility(View.VISIBLE);
			mDistanceLayout.setVisibility(View.VISIBLE);
			setStoreLocatorLayout();
		}
		mSearchResultList.setVisibility(View.GONE);
		mShadowSearch.setVisibility(View.GONE);
		mCancelButton.setVisibility(View.GONE);
		EditText searchEdit = (EditText)mWelcomeSearchBarLayout.findViewById(R.id.locator_home_search_edit);
		searchEdit.setText("");
		this.mSearch = false;
		performedDrawPoint();
	}
	
	/**
	 * Shows the nearest list with its title and distance header only when mStores holds at least
	 * one store. When it is null or empty, both headers are hidden.
	 */
	private void setStoreLocatorLayout() {
		mStoreLocatorList.setVisibility(View.VISIBLE);
		if (mStores != null) {
			if (mStores.getStoresList().size() == 0) {
				mTitleLayout.setVisibility(View.GONE);
				mDistanceLayout.setVisibility(View.GONE);
			} else {
				mStoreLocatorAdapter.notifyDataSetChanged();
				mTitleLayout.setVisibility(View.VISIBLE);
				mDistanceLayout.setVisibility(View.VISIBLE);
				TextView titleText = (TextView)mTitleLayout.findViewById(R.id.title_text);
				titleText.setText(R.string.locator_home_my_nearest_store_label);
			}
		} else {
			mTitleLayout.setVisibility(View.GONE);
			mDistanceLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void update(Observable observable, Object data) {

	}
	
	/**
	 * One row per nearest store, in mStores order. Each row is inflated fresh, so convertView is
	 * never reused.
	 */
	private class StoreLocatorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ((mStores != null) ? mStores.getStoresList().size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return ((mStores != null) ? mStores.getStoresList().get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getStoreLocatorView(position);
		}
		
		private View getStoreLocatorView(int position) {
			View view = getLayoutInflater().inflate(R.layout.store_locator_item, null);
			
			Store store = mStores.getStoresList().get(position).getStore();
			String distance = mStores.getStoresList().get(position).getDistance().trim();
			
			TextView defaultStoreDescriptionText = (TextView)view.findViewById(R.id.store_name_text);
			defaultStoreDescriptionText.setText(store.getDescription());
			
			TextView defaultStoreAddress1Text = (TextView)view.findViewById(R.id.store_address1_text);
			defaultStoreAddress1Text.setText(store.getAddress());
			
			TextView defaultStoreAddress2Text = (TextView)view.findViewById(R.id.store_address2_text);
			defaultStoreAddress2Text.setText(store.getCap() + " " + store.getCity() + " (" + store.getProvince() + ")");

			TextView distanceText = (TextView)view.findViewById(R.id.km_text);
			// Keeps the distance up to one digit after the first dot, e.g. "12.345" becomes
			// "12.3".
			distanceText.setText(distance.substring(0, distance.indexOf(".") + 2));

			return view;
		}
	}
	
	/**
	 * Row order follows Commons' preferred list. The row whose code equals mDefaultStoreCode uses
	 * the default-store layout, and only row 0 shows the top shadow.
	 */
	private class PreferredStoresAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ((mPreferredStores != null) ? mPreferredStores.getStores().size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return ((mPreferredStores != null) ? mPreferredStores.getStores().get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout view;
			if (mDefaultStoreCode.equals(mPreferredStores.getStores().get(position).getCode()))
				view = (LinearLayout) ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.default_store_item, null);
			else
				view = (LinearLayout) ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.preferred_stores_item, null);
			
			FrameLayout shadowSearch = (FrameLayout)view.findViewById(R.id.shadow_search_item);
			if (position == 0)
				shadowSearch.setVisibility(View.VISIBLE);
			else 
				shadowSearch.setVisibility(View.GONE);

			final Store store = mPreferredStores.getStores().get(position);
			
			TextView defaultStoreDescriptionText = (TextView)view.findViewById(R.id.preferred_store_name_text);
			defaultStoreDescriptionText.setText(store.getDescription());
			
			TextView defaultStoreAddress1Text = (TextView)view.findViewById(R.id.preferred_store_address1_text);
			defaultStoreAddress1Text.setText(store.getAddress());
			
			TextView defaultStoreAddress2Text = (TextView)view.findViewById(R.id.preferred_store_address2_text);
			defaultStoreAddress2Text.setText(store.getCap() + " " + store.getCity() + " (" + store.getProvince() + ")");
			
			return view;
		}
	}
	
	/**
	 * getCount is 0 while no search has run, 1 for an empty result (a placeholder row), and
	 * otherwise the number of results. Result rows hide the distance area.
	 */
	private class SearchResultAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return ((mSearchResultStores != null) ? ((mSearchResultStores.getStores().size() == 0) ? 1 : mSearchResultStores.getStores().size()) : 0);
		}

		@Override
		public Object getItem(int position) {
			return ((mSearchResultStores != null) ? mSearchResultStores.getStores().get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout view;
			// An empty result list inflates the placeholder layout with blue text instead of a
			// store row.
			if (mSearchResultStores.getStores().size() == 0) {
				view = (LinearLayout) ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.empty_list, null);
				TextView emptyList = (TextView) view.findViewById(R.id.empty);
				emptyList.setTextColor(getResources().getColor(R.color.blue_label));
			} else
				view = (LinearLayout) getSearchView(position);
			return view;
		}
		
		private View getSearchView(int position) {
			View view = getLayoutInflater().inflate(R.layout.store_locator_item, null);
			
			Store store = mSearchResultStores.getStores().get(position);
			
			TextView defaultStoreDescriptionText = (TextView)view.findViewById(R.id.store_name_text);
			defaultStoreDescriptionText.setText(store.getDescription());
			
			TextView defaultStoreAddress1Text = (TextView)view.findViewById(R.id.store_address1_text);
			defaultStoreAddress1Text.setText(store.getAddress());
			
			TextView defaultStoreAddress2Text = (TextView)view.findViewById(R.id.store_address2_text);
			defaultStoreAddress2Text.setText(store.getCap() + " " + store.getCity() + " (" + store.getProvince() + ")");
			view.findViewById(R.id.km_layout).setVisibility(View.GONE);
			
			return view;
		}
	}
	
	/**
	 * Mixes headers and stores in one list. The rows are the "my preferred" title, one or two
	 * preferred stores, the "nearest store" title, the distance label, and then the nearest
	 * stores. Headers report disabled so they cannot be clicked.
	 */
	private class PreferredStoreLocatorAdapter extends BaseAdapter {
		@Override
		public boolean areAllItemsEnabled()
		{
		    return false;
		}
		
		@Override
		public boolean isEnabled(int position)
		{
			// With two preferred stores in the reservation flow, rows 0, 3 and 4 are headers and
			// row 5 is the first nearest store. Otherwise rows 0, 2 and 3 are headers and row 4 is
			// the first store. The first store row is enabled only when mStores is non-empty.
			if (mFromReservation) {
				if (Commons.getInstance().getPreferredStores().getStores().size() == 2){
                    if (position == 0 || position == 3 || position == 4)
                        return false;
                    else if(position == 5)
                        return mStores.getStoresList().size() != 0;
                    return true;
                }
                else{
                    if (position == 0 || position == 2 || position == 3)
                        return false;
                    else if(position == 4)
                        return mStores.getStoresList().size() != 0;
                    return true;
                }
			} else {
				if (position == 0 || position == 2 || position == 3)
		    		return false;
				else if(position == 4)
				    return mStores.getStoresList().size() != 0;
				return true;
			}
		}

		@Override
		public int getCount() {
			// Row layout when mStores is non-empty: a title row, one preferred store row, a
			// "nearest" title row, a distance label row, then the stores, so the count is the
			// store count plus 4, or plus 5 when the reservation flow shows two preferred stores
			// (3 stores give 7 rows). If mStores is null, or empty outside the
			// reservation flow, only the title row and one preferred row remain, so the count is
			// 2.
			return ((mStores != null) ? ((mStores.getStoresList().size() == 0) ? ((mFromReservation) ? (Commons.getInstance().getPreferredStores().getStores().size() + 1) : 2) : (mStores.getStoresList().size() + ((mFromReservation && mPreferredStores.getStores().size() == 2) ? 5 : 4))) : 2);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout view;
			if (position == 0) {
				view = (LinearLayout) getLayoutInflater().inflate(R.layout.title_layout, null);
				TextView titleText = (TextView) view.findViewById(R.id.title_text);
				titleText.setText(getText(R.string.my_pref));
			} else if (position == 1 || (position == 2 && mFromReservation && mPreferredStores.getStores().size() == 2)) {
				view = (LinearLayout) getLayoutInflater().inflate(R.layout.preferred_stores_item, null);
				
				FrameLayout shadowSearch = (FrameLayout)view.findViewById(R.id.shadow_search_item);
				// Only the first preferred row gets the top shadow.
				if (position == 1)
					shadowSearch.setVisibility(View.VISIBLE);

				final Store store = mPreferredStores.getStores().get(position - 1);
				
				TextView defaultStoreDescriptionText = (TextView)view.findViewById(R.id.preferred_store_name_text);
				defaultStoreDescriptionText.setText(store.getDescription());
				
				TextView defaultStoreAddress1Text = (TextView)view.findViewById(R.id.preferred_store_address1_text);
				defaultStoreAddress1Text.setText(store.getAddress());
				
				TextView defaultStoreAddress2Text = (TextView)view.findViewById(R.id.preferred_store_address2_text);
				defaultStoreAddress2Text.setText(store.getCap() + " " + store.getCity() + " (" + store.getProvince() + ")");
			} else if (position == 2 || (position == 3 && mFromReservation && mPreferredStores.getStores().size() == 2)) {
				view = (LinearLayout) getLayoutInflater().inflate(R.layout.title_layout, null);
				TextView titleText = (TextView) view.findViewById(R.id.title_text);
				titleText.setText(getText(R.string.nearest_store));
			} else if (position == 3 || (position == 4 && mFromReservation && mPreferredStores.getStores().size() == 2)) {
				view = (LinearLayout) getLayoutInflater().inflate(R.layout.store_locator_home_items_distance_label, null);
			} else {
				view = (LinearLayout) getStoreLocatorView(position);
			}
			
			return view;
		}
		
		private View getStoreLocatorView(int position) {
			View view = getLayoutInflater().inflate(R.layout.store_locator_item, null);

			// first is the position of the first nearest-store row, so position 6 with first 5
			// shows nearest store 1.
			int first = (mFromReservation && mPreferredStores.getStores().size() == 2) ? 5 : 4;
			Store store = mStores.getStoresList().get(position - first).getStore();
			String distance = mStores.getStoresList().get(position - first).getDistance().trim();

			TextView defaultStoreDescriptionText = (TextView)view.findViewById(R.id.store_name_text);
			defaultStoreDescriptionText.setText(store.getDescription());

			TextView defaultStoreAddress1Text = (TextView)view.findViewById(R.id.store_address1_text);
			defaultStoreAddress1Text.setText(store.getAddress());

			TextView defaultStoreAddress2Text = (TextView)view.findViewById(R.id.store_address2_text);
			defaultStoreAddress2Text.setText(store.getCap() + " " + store.getCity() + " (" + store.getProvince() + ")");

			TextView distanceText = (TextView)view.findViewById(R.id.km_text);
			distanceText.setText(distance.substring(0, distance.indexOf(".") + 2));

			return view;
		}
	}

	/**
	 * Builds a new list with all preferred stores first, then the nearest stores whose Store is
	 * non-null. A store present in both lists appears twice.
	 */
	private Stores getPreferredNearestStores() {
		Stores stores = new Stores();
		if (mPreferredStores != null) {
			for (Store store : mPreferredStores.getStores()) {
				stores.getStores().add(store);
			}
		}

		if (mStores != null) {
			for (StoresNearest store : mStores.getStoresList()) {
				if (store.getStore() != null)
					stores.getStores().add(store.getStore());
			}
		}

		return stores;
	}

	/**
	 * Logs the user out when the logout dialog's action fires. It clears the user and stored
	 * credentials, runs LogoutHelper and the Facebook reset, empties the back stack, then shows
	 * the login screen.
	 */
	@Override
	protected void performedAction(DialogInterface dialog, int which) {
		Commons.getInstance().resetUser();
		mActivityCallback.resetCredentials();
		LogoutHelper.logout(getActivity());
		ShareUtils.getInstance().resetFacebook(getActivity());
		mActivityCallback.resetBackStack();
		mActivityCallback.switchToLoginFragment();
	}
}
