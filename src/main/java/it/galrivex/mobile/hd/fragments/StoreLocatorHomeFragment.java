/*
 * Shows stores in a list and on a map, with two tabs. The all tab lists a header row, preferred
 * stores or a guest default, then nearby stores fetched for the current location, or text and date
 * search results instead. The overtime tab lists the stores of the all list grouped by date,
 * fetched by a second query built from their codes. onActivityCreated runs createViews, which
 * builds the adapters and listeners, reads the last known location and fills the lists; later
 * location fixes, the reload button, setDate, search input and Observer updates refill them.
 * Network callbacks replace mStoreSearch or mStoreOvertime, save snapshots in the backup lists and
 * post adapter refreshes and map drawing through mHandler. The adapters read those shared fields
 * directly.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.Fragments;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.LocatorStoresAdapter;
import it.galrivex.mobile.inappnotifications.InAppHelper;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.StoresNearest;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("ValidFragment")
public class StoreLocatorHomeFragment extends MapFragment implements Observer  {   
	
	@InjectView(R.id.store_locator_cancel_button_with_date)
	ImageButton mCancelButton;
	
	@InjectView(R.id.locator_home_all_frame)
	LinearLayout mAllFrame;
	
	@InjectView(R.id.locator_home_overtime_frame)
	LinearLayout mOvertimeFrame;
	
	@InjectView(R.id.welcome_search_bar_layout)
	LinearLayout mWelcomeSearchBarLayout;
	
	@InjectView(R.id.locator_home_store_list)
	ListView mLocatorStoresHomeList;
	
	@InjectView(R.id.locator_home_overtime_list)
	ListView mLocatorStoresOvertimeHomeList;
	
	@InjectView(R.id.locator_home_all_button)
	ImageButton mAllButton;
	
	@InjectView(R.id.locator_home_overtime_button)
	ImageButton mOvertimeButton;
	
	@InjectView(R.id.store_locator_position_button)
	ImageButton mReloadPositionButton;
	
	@InjectView(R.id.locator_home_calendar_button)
	ImageButton mPickDateButton;
	
	@InjectView(R.id.locator_home_search_edit_with_date)
	EditText mSearchText;
	
	@InjectView(R.id.overtimeLabel)
	TextView mOvertimeLabel;
	
	/**
	 * Last known or last reported location. Null means no position: the map is then centered at
	 * 0,0 and fillList makes no network query.
	 */
	private Location mLocation;
	/**
	 * Set by fillList from the preferred-store count (1 for a guest). The item click check uses it
	 * to find the two separator rows that follow the preferred rows.
	 */
	private int mPreferredCount;
	private String mFormatDateSearch, mFooterText;
	private LocatorStoresAdapter mLocatorStoresAdapter;
	private LocatorStoresOvertimeAdapter mLocatorStoresOvertimeAdapter;
	/**
	 * All three zero means no date is chosen. The month is 1-based, because setDate adds 1 to
	 * Calendar.MONTH.
	 */
	private int mSearchDateDay,mSearchDateMonth,mSearchDateYear;
	private LocationManager mLocationManager;
	/**
	 * mRunningStoreLocatorHomeFragmentAll becomes true once a fill has completed. While it is
	 * true, createViews keeps the chosen date and updateList reuses the loaded data instead of
	 * querying again. mReloadOvertimeList marks the overtime list as needing a refetch on the next
	 * tab click. mSearchDone is set by fillOvertimeList outside search view.
	 */
	private boolean mRunningStoreLocatorHomeFragmentAll = false, mReloadOvertimeList, mSearchStoreView, mOvertimeFrameEnabled, mFromAlert, mFromPromo, mSearchDone, mEnabledDate = true;
	/**
	 * mStoreSearch backs the all list and the click lookup by position. mStoreOvertime backs the
	 * overtime adapter.
	 */
	private Stores mStoreSearch, mStoreOvertime;
	/**
	 * Each backup method inserts a new snapshot at index 0, so get(0) is always the newest.
	 * fillSearchList never backs up, so mStoreSearchBackup.get(0) holds the last fillList result.
	 */
	private ArrayList<Stores> mStoreSearchBackup = new ArrayList<Stores>(), mStoreOvertimeBackup = new ArrayList<Stores>();
	private boolean isGPSEnabled = false, isNetworkEnabled = false, mEnableOvertime = true;
	private String mCode;
	
	public StoreLocatorHomeFragment() {
		fragmentId = Fragments.StoreLocatorHome;
	}
	
	/**
	 * Records whether the first completed fill should open the detail for code, and the flag
	 * passed along with it.
	 */
	public StoreLocatorHomeFragment(boolean fromAlert, String code, boolean fromPromo) {
		this.mFromAlert = fromAlert;
		this.mCode = code;
		this.mFromPromo = fromPromo;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.store_locator_home, null);
		// Fills every @InjectView field from the inflated view. All later methods use these
		// fields.
		ButterKnife.inject(this,view);
		return view;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because createViews reads system services through getActivity(), and that
		// needs the activity to exist.
		createViews();
		
		InAppHelper.showInAppNotifications("STORE_LOCATOR",getActivity(),mHandler);
	}
	
	private void performedDrawPoint() {
		performedDrawPoint(true);
	}
	
	/**
	 * Picks the store list for the chosen tab and passes it to drawPoint with the current
	 * location. stores stays null until fillList or fillSearchList has run.
	 */
	private void performedDrawPoint(boolean allFrame) {
		
		if (mNoteBaloon != null){
		}
		
		ArrayList<Store> stores = null;
		
		// mStoreSearch stays null until fillList or fillSearchList has set it.
		if (allFrame) {
			if (mStoreSearch != null)
				stores = mStoreSearch.getStores();
		} else if (mStoreOvertime != null)
			stores =  mStoreOvertime.getStores();
		
		if (mLocation != null) {
			// drawPoint takes the longitude before the latitude.
			drawPoint(mLocation.getLongitude(),mLocation.getLatitude(),stores,null,false);
		} else {
			drawPoint(0.0,0.0,stores,null,false);
		}

	}
	
	/**
	 * Called from the cancel button, which is shown only after a search or a date pick. By then
	 * mStoreSearch is set and mStoreSearchBackup holds at least one snapshot, which get(0)
	 * requires.
	 */
	private void resetSearch() {
		mSearchText.setText("");
		mSearchStoreView = false;
		resetDate();
		mLocatorStoresAdapter.setFormatDateSearch(mFormatDateSearch);
		mLocatorStoresAdapter.setSearchText("");
		mStoreSearch.setStores(mStoreSearchBackup.get(0).getStores());
		mLocatorStoresAdapter.notifyDataSetChanged();
		
		// mSearchDone means an overtime list was already fetched outside search view, so its
		// newest backup can be restored. Otherwise the overtime list is fetched now from the
		// restored all list.
		if (mSearchDone) {
			if (mStoreOvertimeBackup.size() > 0) {
				mStoreOvertime.setStores(mStoreOvertimeBackup.get(0).getStores());
				mLocatorStoresOvertimeAdapter.notifyDataSetChanged();
			}
		} else {
			
			ArrayList<Store> arrayListStore= new ArrayList<Store>();
			ArrayList<Store> storesTemp;
			
			String codes = "";

			storesTemp = mStoreSearch.getStores();
			
			// Query string listing the codes of the real stores
			for (Store s:storesTemp) {
				if (s != null && s.getCode() != null) { 
					arrayListStore.add(s);
					if (codes.equals(""))
						codes = "sigla=" + s.getCode();
					else 
						codes = codes + "&sigla=" + s.getCode();					
				} 
			}
			fillOvertimeList(codes,arrayListStore);
			// Clearing the flag stops the overtime tab from fetching again on its next click.
			mReloadOvertimeList = false;
		}
		
		mCancelButton.setVisibility(View.GONE);
		
		enableAllFrame();
		
		performedDrawPoint();
	}
	

	private void setWelcome() {
				
		// Guests get no name line. For other users the welcome text is the name and surname
		// separated by one space.
		if (!Commons.getInstance().isGuest()) {
			TextView welcomeText = (TextView) mWelcomeSearchBarLayout.findViewById(R.id.welcome_text);
			welcomeText.setText(Commons.getInstance().getUser().getName() + " " + Commons.getInstance().getUser().getSurname());
		}
		
	}	
	
	private void showDialog() {
		mActivityCallback.removeDialogFragment();
		mActivityCallback.showDialogPickerFragment();
	}
	
	/**
	 * Worked example: a date in March gives Calendar.MONTH 2, so mSearchDateMonth is stored as 3.
	 */
	public void setDate(Date date) {
		GregorianCalendar cal = new GregorianCalendar();		
		cal.setTime(date);
		mSearchDateDay = cal.get(Calendar.DAY_OF_MONTH);
		mSearchDateMonth = cal.get(Calendar.MONTH)+1;
		mSearchDateYear = cal.get(Calendar.YEAR);

		mSearchStoreView = true;		
		mFormatDateSearch = Utils.FormatDate(mSearchDateDay,mSearchDateMonth,mSearchDateYear);
		
		// The search runs with the chosen date and the current search text, which may be empty.
		fillSearchList();
	}
	
	private void enableOvertimeFrame() {
		mOvertimeFrameEnabled = true;
		mAllFrame.setVisibility(View.GONE);
		// The all list's click listener is removed here and installed again by enableAllFrame.
		// Date picking is disabled while this tab shows.
		mLocatorStoresHomeList.setOnItemClickListener(null);
		mOvertimeFrame.setVisibility(View.VISIBLE);
			
		mOvertimeButton.setBackgroundResource(R.drawable.tab_on);
		mAllButton.setBackgroundResource(R.drawable.tab_off);
		mPickDateButton.setImageResource(R.drawable.ico_calendario_off_n);
		mPickDateButton.setEnabled(false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		unlock();
	}
	
	private void createViews() {
		
		mActivityCallback.enableMapView();
		
		// After a completed fill, a date chosen earlier is kept instead of being zeroed.
		if (!mRunningStoreLocatorHomeFragmentAll) {
			resetDate();
		}
		
		init();
		setWelcome();
		setupLocationManager();
		
	}
	
	private void init() {
				
		// Both adapters are created fresh on each createViews. They read the fragment's fields, so
		// they show nothing until mStoreSearch or mStoreOvertime is set.
		mLocatorStoresAdapter = new LocatorStoresAdapter(getActivity());
		mLocatorStoresHomeList.setAdapter(mLocatorStoresAdapter);
		
		mLocatorStoresOvertimeAdapter = new LocatorStoresOvertimeAdapter();
		mLocatorStoresOvertimeHomeList.setAdapter(mLocatorStoresOvertimeAdapter);
		
		if (!mEnableOvertime) {
			mOvertimeLabel.setVisibility(View.GONE);
			mOvertimeButton.setVisibility(View.GONE);
		}
		
		mLocatorStoresHomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				
				TextView storeName = view.findViewById(R.id.store_locator_name);
				
				if (storeName != null) {
					
					// A row whose name text equals the no-result label with two leading spaces is
					// not opened.
					if (!storeName.getText().toString().equals("  " + getString(R.string.locator_home_no_search_result_label)))
					{					
						if (isStoreCheck(position)) {
							Store store = mStoreSearch.getStores().get(position);
							if (store != null)
								showDetail(store);
						}
					}
				}				
			}

			// Header and separator rows are not stores
			private boolean isStoreCheck(int position) {
				// && binds tighter than ||, so this reads (search view and position not 0) or
				// (position not 0, mPreferredCount+1 or mPreferredCount+2). Example: with two
				// preferred stores, row 0 is the header, rows 1–2 are preferred, rows 3–4 are
				// separators and nearby stores start at row 5. Rows 0, 3 and 4 are rejected.
				return (mSearchStoreView && position!=0 || 
						position!=0 && 
						position!=mPreferredCount+1 && 
						position!=mPreferredCount+2);
			}  
		});		

		mLocatorStoresOvertimeHomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				
				TextView storeName = view.findViewById(R.id.store_detail_label);
				
				// Only rows without a store_detail_label view are considered. Of those, row 0 and
				// rows with a null code (date and no-result rows) are not opened.
				if (storeName == null) {					
					if (isStoreOvertimeCheck(position)) {
						Store store = mStoreOvertime.getStores().get(position);
						showDetail(store);
					}
				}				
			}

			private boolean isStoreOvertimeCheck(int position) {
				return (mStoreOvertime.getStores().get(position).getCode() != null &&
						position!=0);
			}
		});	
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetSearch();
			}
		});
		
		mAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				enableAllFrame();
			}
		});
		
		mOvertimeButton.setSelected(true);
		mOvertimeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemoteLogger.logSection("STORE_LOCATOR", "APERTURE_STRAORDINARIE");
				enableOvertimeFrame();
								
				// The overtime list is refetched only when it is marked stale and an all list
				// exists. Otherwise the map is just redrawn with the overtime stores.
				if (mReloadOvertimeList && mStoreSearch!=null) {
					
					ArrayList<Store> arrayListStore = new ArrayList<Store>(); 
					ArrayList<Store> storesTemp;
					
					String codes = "";
					storesTemp = mStoreSearch.getStores();
					
					if (storesTemp != null) {
						for (Store s:storesTemp) {
							if (s != null && s.getCode() != null) {
								arrayListStore.add(s);
								if (codes.equals(""))
									codes = "sigla=" + s.getCode();
								else
									codes = codes + "&sigla=" + s.getCode();
							}
						}
						fillOvertimeList(codes,arrayListStore);
						mReloadOvertimeList = false;
					}
				}else performedDrawPoint(false);
			}
		});
		
		
		mSearchText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Only the Enter key-down starts a search. With empty text the keyboard is hidden
				// but the key is not consumed, so result stays false.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager inputManager = 
				            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 					
					inputManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
					if (mSearchText.getText().toString().length() != 0) {						
						mSearchStoreView = true;
						mCancelButton.setVisibility(View.VISIBLE);
						fillSearchList();

						result = true;
					}
				} 
				return result;
			}
		});
		
		mSearchText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the search field while the overtime tab shows switches back to the all
				// tab.
				if (mAllFrame.getVisibility()==View.GONE)
				{
					enableAllFrame();
				}
			}
		});
		
		mWelcomeSearchBarLayout.findViewById(R.id.frame_search_with_date).setVisibility(View.VISIBLE);
		mWelcomeSearchBarLayout.findViewById(R.id.frame_search_without_date).setVisibility(View.GONE);
		mPickDateButton.setVisibility(mEnabledDate ? View.VISIBLE : View.GONE);
		
		mReloadPositionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Provider state is read at each press, not cached from an earlier check.
				isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				
				if(!isGPSEnabled && !isNetworkEnabled){
					String title=getString(R.string.warning);
					String msg=getString(R.string.position_not_available_store_reload);
					mActivityCallback.showUserDialog(title, msg);
				} else{
					if(isNetworkEnabled)
					{
						// onClick runs on the UI thread, so runOnUiThread runs this Runnable at
						// once. mLocation therefore already holds the network's last known fix
						// when the GPS branch below checks it.
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mActivityCallback.showProgressAsyncCancelable(mLocationManager, mLocationListenerNetwork);
								// A minimum time and distance of zero deliver the next fix as soon
								// as possible. The listener unregisters itself after that first
								// fix.
								mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, mLocationListenerNetwork);
								
								if(mLocationManager != null)
									mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

							}
						});
					} 
					
					if (isGPSEnabled)
					{

						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {

									// GPS updates are requested only when no location is known,
									// including after the network step above. They use the same
									// listener.
									if(mLocation == null)
									{
										mActivityCallback.showProgressAsyncCancelable(mLocationManager, mLocationListenerNetwork);
										mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, mLocationListenerNetwork);
									}

							}
						});
					}
				}
				// The toast appears in every branch, including when the no-position dialog was
				// shown.
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.updating_position), Toast.LENGTH_SHORT).show();
			}			
			
		});
		
		mPickDateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
			}
			
		});
		
 	}

	/**
	 * All three zero is the no-date state. Whatever Utils.FormatDate returns for it becomes
	 * mFormatDateSearch.
	 */
	public void resetDate() {
		mSearchDateDay = 0;
		mSearchDateMonth = 0;
		mSearchDateYear = 0;
		mFormatDateSearch = Utils.FormatDate(mSearchDateDay,mSearchDateMonth,mSearchDateYear);
	}
	
	private void setupLocationManager() {
		mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// The network provider's last fix is preferred, with GPS as the fallback. updateList runs
		// whether or not either one gives a location.
		mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		if (mLocation == null)
				mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		updateList();		
	}
	
	/**
	 * On a fix, clears the search text and date, marks the overtime list stale, refills the all
	 * list and updates the address label. It then removes itself, so each reload press yields one
	 * refill.
	 */
	LocationListener mLocationListenerNetwork = new LocationListener() {
	   
		@Override
		public void onLocationChanged(Location location) {
			checkLockAndWait();
			
			mLocation = location;
			
			resetDate();
			mSearchText.setText("");
			mSearchStoreView = false;
			
			mReloadOvertimeList = true;
			fillList();
			
			setPositionLabel();		
			
			mLocationManager.removeUpdates(this);
		}

		@Override
	 	public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extra) {
		}
			
	};	
	
	private void updateList() {
				
		setPositionLabel();

		if (mSearchStoreView) {
			mCancelButton.setVisibility(View.VISIBLE);
		}
		
		// Returning to the overtime tab redraws from the data already held, with no network call.
		if (mOvertimeFrameEnabled) {
			
			mLocatorStoresOvertimeAdapter.notifyDataSetChanged();
			setVarLocatorStoresAdapter();
			mLocatorStoresAdapter.notifyDataSetChanged();
			performedDrawPoint(false);
			
			enableOvertimeFrame();
			
		} else {
			
			mReloadOvertimeList = true;
			
			// After a completed fill the held data is reused. Otherwise a search or a full fill is
			// started, depending on mSearchStoreView.
			if (mRunningStoreLocatorHomeFragmentAll) {
				setVarLocatorStoresAdapter();
				mLocatorStoresAdapter.notifyDataSetChanged();
				performedDrawPoint();
			} else if (mSearchStoreView) {
				fillSearchList();
			} else {
				fillList();				
			}
		}
		
	}
		
	private void setPositionLabel() {
		
		if (mLocation!=null) {
			
			// After a completed fill, the address from the earlier geocoding is reused. Otherwise
			// the location is reverse-geocoded on a background thread.
			if( mRunningStoreLocatorHomeFragmentAll) {
				
				TextView address=(TextView) getActivity().findViewById(R.id.locator_home_my_address);
				address.setText(mFooterText);
				
			}	else{
				final Geocoder geo=new Geocoder(getActivity().getApplicationContext());

				Thread t=new Thread(){   
								
					@Override
					public void run() {
						try {
							checkLockAndWait();
							final List<Address> addressList = geo.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
							// An IOException or an empty result leaves the label unchanged.
							if (addressList == null || addressList.isEmpty()) {
								return;
							}
							mHandler.post(new Runnable() {
										
								@Override
								public void run() {
									TextView address=(TextView) getActivity().findViewById(R.id.locator_home_my_address);
									// Worked example: address line L, postal code P and locality C
									// give "L\nP C". With no postal code the text is "L\n C", with
									// a leading space.
									mFooterText = addressList.get(0).getAddressLine(0) + "\n";
										
									if (addressList.get(0).getPostalCode() != null) {
										mFooterText = mFooterText + addressList.get(0).getPostalCode();
									}
									
									if (addressList.get(0).getLocality() != null) {
										mFooterText = mFooterText + " " + addressList.get(0).getLocality();
									}
											
									address.setText(mFooterText);
								}
							});
						} catch (IOException e) {
									
						}
								
					}
							

				};
				t.start(); // runs the geocoding on a background thread
				

			}
		} else {
			TextView address=(TextView) getActivity().findViewById(R.id.locator_home_my_address);
			address.setText(getString(R.string.position_not_available));
			// With no location, no fill will hide the progress indicator, so it is hidden here.
			hideProgressAsync();
		}
	
	}

	/**
	 * Builds the all list: index 0 is a header, then the preferred rows. With a location, two
	 * blank separator rows and the nearby stores are added when the response has any.
	 */
	private void fillList() {
		
		 showProgressAsync();

		 final ArrayList<Store> arrayListStore= new ArrayList<Store>();
		 // Adding first element: header row
		 arrayListStore.add(new Store());
		
		 if (Commons.getInstance().isGuest()) {
			 // A guest always counts one preferred row. That row is null if getGuestDefaultStore
			 // fails, and the click handler skips null stores.
			 mPreferredCount = 1;
			 arrayListStore.add(getGuestDefaultStore());
		 } else {
			 Stores storesPreferred = Commons.getInstance().getPreferredStores();
			 DLog.hard("PREFERRED STORE FROM COMMONS ");
			 if (storesPreferred == null) {
				 mPreferredCount = 0;
			 } else {
				 mPreferredCount = storesPreferred.getStores().size();
			 }
			
			 // Only one or two preferred stores add rows. For any other size no rows are added,
			 // but mPreferredCount still holds that size.
			 if (mPreferredCount == 1) {
				 DLog.hard("1 preferred store " + storesPreferred.getStores().get(0));
				 arrayListStore.add(storesPreferred.getStores().get(0));
			 }
			 else if(mPreferredCount == 2) {
				 DLog.hard("2 preferred store " + storesPreferred.getStores().get(0) + " " + storesPreferred.getStores().get(1));
				 arrayListStore.add(storesPreferred.getStores().get(0));
				 arrayListStore.add(storesPreferred.getStores().get(1));
			 }
		 }
		
		 if (mLocation != null) {
			
			 NetworkService.getInstance().getGeoStoresNearest(String.valueOf(mLocation.getLatitude()), String.valueOf(mLocation.getLongitude()),
					 "", new NetworkServiceListener() {
						
				 @Override
				 public void getStoresFailed(Exception reason, String url) {
					 checkLockAndWait();
					 hideProgressAsync();
					 if (!Utils.isConnected(getActivity())) {
						 showUserDialogAsync("Errore di rete");
				 	 }
				 }
	
				 @Override
				 public void getStoresFailed(int statusCode, String url) {
					 checkLockAndWait();
					 hideProgressAsync();
				 }
	
				 @Override
				 public void getGeoStoresPerformed(Stores stores) {
					 // The separators are added only when there are nearby stores. Their positions
					 // are the mPreferredCount+1 and mPreferredCount+2 that isStoreCheck excludes.
					 if (stores.getStoresList().size()!=0) {						 
						 arrayListStore.add(new Store());
						 arrayListStore.add(new Store());
					 }						
					 
					 ArrayList<Store> arrayListStoreTemp = new ArrayList<Store>();
					 
					 for (StoresNearest store : stores.getStoresList()) {
						 // Each store's distance is copied from its wrapper before sorting. The
						 // order comes from Store's own compareTo.
						 store.getStore().setDistance(store.getDistance());
						 arrayListStoreTemp.add(store.getStore());
					 }
					 
					 Collections.sort(arrayListStoreTemp);
					 
					 arrayListStore.addAll(arrayListStoreTemp);
					
					 // The response object becomes mStoreSearch, with its list replaced by the
					 // full list including header, preferred and separator rows.
					 mStoreSearch = stores;
					 stores.setStores(arrayListStore);
					 backupStoreSearch(arrayListStore);
						
					 checkLockAndWait();
					 
					 mHandler.post(new Runnable() {
						
						 @Override
						 public void run() {
							 setVarLocatorStoresAdapter();
							 mLocatorStoresAdapter.notifyDataSetChanged();
							 enableAllFrame();
							 performedDrawPoint();
							 hideProgressAsync();
							 // The flags stay set, so the detail for mCode opens after every fill
							 // that completes.
							 if (mFromAlert || mFromPromo)
							 {
								 showDetail(mCode,mFromAlert);
							 }
						 }
					 });
						
					 // Set as soon as the runnable is posted, before it has run.
					 mRunningStoreLocatorHomeFragmentAll = true;
				 }
			 });
		 } else {
			 // With no location there is no network call. The list is just the header and
			 // preferred rows, and it is shown at once.
			 mStoreSearch = new Stores();
			 mStoreSearch.setStores(arrayListStore);
			 backupStoreSearch(arrayListStore);
			 
			 setVarLocatorStoresAdapter();
			 mLocatorStoresAdapter.notifyDataSetChanged();
			 performedDrawPoint();
			 hideProgressAsync();
			 if (mFromAlert || mFromPromo)
			 {
				 showDetail(mCode,mFromAlert);
			 }
			
			 mRunningStoreLocatorHomeFragmentAll = true;
		 }
	}
	
	/**
	 * Pushes the current state into the all-list adapter. It must run before notifyDataSetChanged
	 * whenever mStoreSearch has been replaced.
	 */
	private void setVarLocatorStoresAdapter() {
		mLocatorStoresAdapter.setPreferredCount(mPreferredCount);
		mLocatorStoresAdapter.setSearchText(mSearchText.getText().toString());
		mLocatorStoresAdapter.setStoreSearch(mStoreSearch);
		mLocatorStoresAdapter.setFormatDateSearch(mFormatDateSearch);
		mLocatorStoresAdapter.setStoreLocatorHome(StoreLocatorHomeFragment.this);
	}

	private void fillSearchList() {
		
		showProgressAsync();
		
		final ArrayList<Store> arrayListStore= new ArrayList<Store>();
		
		arrayListStore.add(new Store());
		
		// The trimmed search text and mFormatDateSearch are both sent. Row 0 of the result list is
		// a header.
		NetworkService.getInstance().getStoresBySearch(mSearchText.getText().toString().trim(),mFormatDateSearch,new NetworkServiceListener() {
			
			@Override
			public void getStoresFailed(Exception reason, String url) {
				checkLockAndWait();
				hideProgressAsync();
				if (!Utils.isConnected(getActivity())) {
					showUserDialogAsync("Errore di rete");
				} else {
					// With a connection, a failure goes through the success path with an empty
					// Stores, so the list shows the no-result row.
					getStoresBySearchPerformed(new Stores());
				}
			}

			@Override
			public void getStoresFailed(int statusCode, String url) {
				checkLockAndWait();
				hideProgressAsync();
				getStoresBySearchPerformed(new Stores());
			}
			
			@Override
			public void getStoresBySearchPerformed(Stores stores) {
				for (int i=0;i<stores.getStores().size();i++)
				{
					final Store temp = stores.getStores().get(i);
					arrayListStore.add(temp);
				}
				
				if (stores.getStores().size()==0) {
					insNoResult(arrayListStore);
				}
				// Search results are not backed up, so resetSearch later restores the last
				// fillList result.
				mStoreSearch = stores;
				stores.setStores(arrayListStore);
				mReloadOvertimeList = true;
								
				checkLockAndWait();
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						setVarLocatorStoresAdapter();
						mLocatorStoresAdapter.notifyDataSetChanged();
						performedDrawPoint();
						hideProgressAsync();
					}
				});
				
				mRunningStoreLocatorHomeFragmentAll = true;
			}
		});
	}	
	
	private void fillOvertimeList(String codes, final ArrayList<Store> arrayListStoreSearch) {

		showProgressAsync();
		
		// mSearchDone records that this overtime fetch comes from the unsearched list. It controls
		// how resetSearch restores the overtime list.
		if (!mSearchStoreView)
			mSearchDone = true;
		
		final ArrayList<Store> arrayListStore= new ArrayList<Store>();
		 		
		// With no codes no query is made. The list is a header row followed by the no-result row.
		if (codes==null || codes.length()<=0){
			
			ArrayList<Store> listStore = new ArrayList<Store>();
			Stores storesTemp;
			listStore.add(new Store());
			insNoResult(listStore);
			storesTemp = new Stores();
			storesTemp.setStores(listStore);
			mStoreOvertime = storesTemp;
			backupStoreOvertime(arrayListStore);
			mLocatorStoresOvertimeAdapter.notifyDataSetChanged();
			performedDrawPoint(false);
			hideProgressAsync();
			
		} else {
		
			NetworkService.getInstance().getStoresSearchOvertimeDate(codes,new NetworkServiceListener() {
				
				@Override
				public void getStoresFailed(Exception reason, String url) {
					checkLockAndWait();
					hideProgressAsync();
					if (!Utils.isConnected(getActivity())) {
						showUserDialogAsync("Errore di rete");
					} else {
						showServiceNotAvailableDialogAsync();
					}
				}
	
				@Override
				public void getStoresFailed(int statusCode, String url) {
					checkLockAndWait();
					hideProgressAsync();
					showServiceNotAvailableDialogAsync();
				}
	
				@Override
				public void getStoresSearchOvertimeDatePerformed(Map<?, ?> map) {

					// An empty map gives a header row followed by the no-result row.
					if (map.isEmpty()) {
						Stores stores = new Stores();
						arrayListStore.add(new Store());
						insNoResult(arrayListStore);
						stores.setStores(arrayListStore);
						mStoreOvertime = stores;
						backupStoreOvertime(arrayListStore);
						
						checkLockAndWait();
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {								
								mLocatorStoresOvertimeAdapter.notifyDataSetChanged();
								performedDrawPoint(false);
								hideProgressAsync();
							}
						});
						
					} else {
					
						Object key = null;
						Object value = null;
			
						String[] arr = null;
					    
						// Each entry maps a date to the list of store codes open on that date
						for (final Iterator<?> iterator = map.keySet().iterator(); iterator.hasNext();)
						{
						    key = iterator.next();
						    value = map.get(key);
						    
						    // Each value's string form has its first and last characters dropped
						    // and is split on ", ". For example, a value printed as "[A1, B2]"
						    // yields A1 and B2.
						    arr = value.toString().substring(1, value.toString().length()-1).split(", ");
						    
							Store store = new Store();
							
							// Each key becomes a date row that has only a description. In this
							// branch there is no separate header: the first date row sits at
							// position 0, where the adapter draws it as the top label.
							store.setDescription(Utils.FormatDateTab(key.toString(),0));
						    
						    arrayListStore.add(store);
						    
						    for (String item:arr) {					    	
						    	// Each code is matched against the passed stores. The first match
						    	// is appended under its date row, and codes with no match are
						    	// skipped. Callers pass only stores with a code, so getCode() here
						    	// is non-null.
						    	for (int i=0;i<arrayListStoreSearch.size();i++) {	
						    		if (arrayListStoreSearch.get(i).getCode().equals(item)) {
						    			arrayListStore.add(arrayListStoreSearch.get(i));
						    			break;
						    		}
						    	}						    	
						    }						    				    
						}
						
						Stores stores = new Stores();
						stores.setStores(arrayListStore);
						mStoreOvertime = stores;
						backupStoreOvertime(arrayListStore);
						
						checkLockAndWait();
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {								
								mLocatorStoresOvertimeAdapter.notifyDataSetChanged();
								performedDrawPoint(false);
								hideProgressAsync();
							}
						});						
					}
				}
					
			});
		}
	}
	
	/**
	 * Copies the list into a new Stores, holding the same Store objects, and puts it at the front
	 * of mStoreSearchBackup.
	 */
	private void backupStoreSearch(ArrayList<Store> arrayListStore) {
		
		Stores backup; 
		ArrayList<Store> arrayListStoreBackup= new ArrayList<Store>();
		
		for (Store s:arrayListStore) {						
			arrayListStoreBackup.add(s);
		}
		
		backup = new Stores();
		backup.setStores(arrayListStoreBackup);
		
		mStoreSearchBackup.add(0, backup);
		
	}
	
	private void backupStoreOvertime(ArrayList<Store> arrayListStore) {
		
		Stores backup; 
		ArrayList<Store> arrayListStoreBackup= new ArrayList<Store>();
		
		for (Store s:arrayListStore) {						
			arrayListStoreBackup.add(s);
		}
		
		backup = new Stores();
		backup.setStores(arrayListStoreBackup);
		
		// Overtime snapshots are kept only outside search view, so resetSearch restores a list
		// from the unsearched stores.
		if (!mSearchStoreView)
			mStoreOvertimeBackup.add(0,backup);

	}
	
	@Override
	protected void performedAction(DialogInterface dialog, int which) {
	}

	public void setSearchStoreView(boolean searchStoreView) {
		this.mSearchStoreView = searchStoreView;
	}

	/**
	 * Reads a serialized Store from the app file "GuestDefaultStore". Any exception, such as a
	 * missing file or an incompatible class, returns null.
	 */
	private Store getGuestDefaultStore() {
		Store store = null;

		try {
			ObjectInputStream streamIn = new ObjectInputStream(getActivity().openFileInput("GuestDefaultStore"));
			store = (Store) streamIn.readObject();
		} catch (Exception e) {

		}

		return store;

	}

	/**
	 * Refetches from the network: a search when there is search text, otherwise the full list. In
	 * both cases the overtime list is marked for a refetch.
	 */
	public void updateListByBackup() {
		
		if (mSearchText.getText().length()>0) {
			fillSearchList();
		} else {
			fillList();
			mSearchStoreView = false;
		}
		
		mReloadOvertimeList=true;
	}
	
	/**
	 * The added row has only a description. Both adapters recognize it by comparing that
	 * description with the same label.
	 */
	private void insNoResult(ArrayList<Store> arrayListStore) {
		Store noResult = new Store();
		noResult.setDescription(getString(R.string.locator_home_no_search_result_label));
		arrayListStore.add(noResult);
	}
	
	private void enableAllFrame() {
		mOvertimeFrameEnabled = false;
		mOvertimeFrame.setVisibility(View.GONE);
		mAllFrame.setVisibility(View.VISIBLE);
		mAllButton.setBackgroundResource(R.drawable.tab_on);
		mOvertimeButton.setBackgroundResource(R.drawable.tab_off);
		mPickDateButton.setImageResource(R.drawable.ico_calendario_on);
		mPickDateButton.setEnabled(true);
		// Installs the same click handling as init, because enableOvertimeFrame removes the
		// listener.
		mLocatorStoresHomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				
				TextView storeName = view.findViewById(R.id.store_locator_name);
				
				if (storeName != null) {
					
					if (!storeName.getText().toString().equals("  " + getString(R.string.locator_home_no_search_result_label)))
					{					
						if (isStoreCheck(position)) {
							Store store = mStoreSearch.getStores().get(position);
							if (store != null)
								showDetail(store);
						}
					}
				}				
			}

			private boolean isStoreCheck(int position) {
				return (mSearchStoreView && position!=0 || 
						position!=0 && 
						position!=mPreferredCount+1 && 
						position!=mPreferredCount+2);
			}  
		});	
		performedDrawPoint();
	}
	
	/**
	 * Renders mStoreOvertime. Rows with a code are stores; other rows are labels chosen from their
	 * description.
	 */
	private class LocatorStoresOvertimeAdapter extends BaseAdapter {

		public LocatorStoresOvertimeAdapter() {
			
		}

		@Override
		public int getCount() {
			if (mStoreOvertime != null)
				return mStoreOvertime.getStores().size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			if (mStoreOvertime != null)
				return mStoreOvertime.getStores().get(position);
			else 
				return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			return 6;
		}

		@Override
		public int getItemViewType(int position) {
			// Type mapping: 0 is row 0 with no search text; 1 and 2 are row 0 with search text and
			// a null or set description; 3 is a store with a code; 4 is the no-result row; 5 is a
			// date row. The six types match getViewTypeCount.
			if (mSearchText.length()==0 && position==0)
				return 0;
			else if (mSearchText.length()!=0 && position==0) {
				Store s = mStoreOvertime.getStores().get(position);
				if (s.getDescription()==null)
					return 1;
				else
					return 2;
			} else {
				Store s = mStoreOvertime.getStores().get(position);
				if (s != null && s.getCode() != null) {					
					return 3;
				} else {
					if (s.getDescription().equals(getString(R.string.locator_home_no_search_result_label))) {
						return 4;
					} else {
						return 5;
					}
				}
			}
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			
			// Both halves reduce to position == 0. Row 0 is never clickable, and other rows are
			// clickable only when they have a code.
			if ((mSearchText.length() == 0 && position == 0) ||
				(mSearchText.length() != 0 && position == 0)) {
				return false;
			} else {
				Store s = mStoreOvertime.getStores().get(position);
				return (s != null && s.getCode() != null);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
						
			// convertView is reused only for types 3 to 5. Row 0 is always freshly inflated. Reuse
			// is safe because the list recycles only views of the same type.
			LinearLayout view = (LinearLayout) convertView;

			if (mSearchText.length()==0 && position==0) {
				view = (LinearLayout) ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.store_locator_home_items_label, null);
				((LinearLayout) view.findViewById(R.id.store_home_items_layout)).setBackgroundResource(R.drawable.box_blue_preferiti);
				Store s = mStoreOvertime.getStores().get(position);
				TextView searchDateLabel = view.findViewById(R.id.store_home_items_label);
				searchDateLabel.setText("");
				if (s.getDescription() != null)
				{
					searchDateLabel.setText(getString(R.string.date) + ": " + s.getDescription());
				}
			} else if (mSearchText.length()!=0 && position==0) {
					Store s = mStoreOvertime.getStores().get(position);
					if (s.getDescription()==null) {
						view = (LinearLayout) ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.store_locator_home_items_label, null);
						((LinearLayout) view.findViewById(R.id.store_home_items_layout)).setBackgroundResource(R.drawable.box_blue_preferiti);
						TextView searchDateLabel = view.findViewById(R.id.store_home_items_label);
						searchDateLabel.setTextSize(18.0F);
						searchDateLabel.setText(getString(R.string.results_for) + " " + mSearchText.getText().toString());
					} else {
						view = (LinearLayout) ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.store_locator_home_items_overtime_label, null);
						view.setBackgroundResource(R.drawable.bkg_risultati);
						TextView searchLabel = view.findViewById(R.id.locator_home_search_result_label);
						TextView searchDateLabel = view.findViewById(R.id.locator_home_search_date_label);
						searchLabel.setText(getString(R.string.results_for) + " " + mSearchText.getText().toString());
						searchDateLabel.setText(getString(R.string.date) + ": " + s.getDescription());
					}
			} else {
			
				Store s = mStoreOvertime.getStores().get(position);	
				
				if (s != null && s.getCode() != null) {

					if (convertView == null) {
						view = (LinearLayout) ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.store_locator_home_items, null);
					}

					FrameLayout shadow = view.findViewById(R.id.shadow_search);

					// Only the first store row, at position 1, shows the shadow.
					if (position == 1) {
						shadow.setVisibility(View.VISIBLE);
					} else {
						shadow.setVisibility(View.GONE);
					}

					Store storeDefault = Commons.getInstance().getDefaultStore();

					TextView storeName = view.findViewById(R.id.store_locator_name);
					storeName.setText(s.getDescription());

					TextView storeAddress = view.findViewById(R.id.store_address);
					storeAddress.setText(s.getAddress());

					TextView storeCap = view.findViewById(R.id.store_cap);
					storeCap.setText(s.getCap() + " " + s.getCity() + " (" + s.getProvince() + ")");

					ImageView storeImage = view.findViewById(R.id.store_locator_image);
					
					// A star marks the store whose code matches the default store from Commons.
					if (storeDefault.getCode().equals(s.getCode())) {
						storeImage.setImageResource(R.drawable.icon_star);
					} else {
						storeImage.setImageResource(R.drawable.icon_store);
					}					
				} else if (s.getDescription().equals(getString(R.string.locator_home_no_search_result_label))) {
					 // The no-result layout needs no per-row data, so a recycled view is returned
					 // as it is.
					 if (convertView == null) {
						view = (LinearLayout) ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.empty_list, null);
						TextView emptyList = (TextView) view.findViewById(R.id.empty);
						emptyList.setTextColor(getResources().getColor(R.color.blue_label));
					}
				} else {
					if (convertView == null) {
						view = (LinearLayout) ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.store_locator_home_items_label, null);
					}
					TextView text = view.findViewById(R.id.store_home_items_label);
					// Date rows show the date label, " : " and the row's description, at 18 text
					// size.
					text.setText(StoreLocatorHomeFragment.this.getString(R.string.date) + " : " + s.getDescription());
					text.setTextSize(18.0F);
				}				
			}
			return view;
		}
	}

	/**
	 * On notification, posts a reset of the search text, date and cancel button to mHandler, then
	 * a full refill with the overtime list marked stale.
	 */
	@Override
	public void update(Observable observable, Object data) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				mCancelButton.setVisibility(View.GONE);
				resetDate();
				mSearchText.setText("");
				mSearchStoreView = false;
				mReloadOvertimeList = true;
				fillList();
			}
		});
	}

	/**
	 * init reads mEnabledDate, so this only has an effect if it is called before
	 * onActivityCreated.
	 */
	public void disableDate() {
		mEnabledDate = false;
	}
	
	/**
	 * init reads mEnableOvertime to hide the overtime tab, so this must also be called before
	 * onActivityCreated.
	 */
	public void disableOverTimeList() {
		mEnableOvertime = false;
	}

	
}
