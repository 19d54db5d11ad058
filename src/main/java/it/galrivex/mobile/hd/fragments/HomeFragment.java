/*
 * Drives the tablet home screen, which shows a banner gallery, a loyalty-card gallery with a
 * position counter, an info list for the default store, and login, logout and store-change
 * controls. onCreateView inflates and injects the views, and onActivityCreated then makes sure a
 * default store exists and has createViews build the adapters and listeners. onStart refills them
 * from saved results, and onResume registers a connectivity receiver that starts the network
 * initialization once the device is online and swaps in placeholder adapters while it is offline.
 * Network results arrive through NetworkServiceListener callbacks that update the shared Commons
 * singleton and the adapters, calling checkLockAndWait first and posting view work through
 * mHandler. The flags initOK and initInProgress keep the initialization from being started twice.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import it.galrivex.mobile.Fragments;
import it.galrivex.mobile.NCF.NCFVirtualCardDetailsDialog;
import it.galrivex.mobile.NCF.model.NCFInfo;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.FidatyCardAdapter;
import it.galrivex.mobile.hd.adapter.HomepageBannerAdapter;
import it.galrivex.mobile.hd.adapter.HomepageStoreLandAdapter;
import it.galrivex.mobile.hd.adapter.HomepageStorePortAdapter;
import it.galrivex.mobile.hd.adapter.PlaceholderListAdapter;
import it.galrivex.mobile.hd.adapter.StoreListAdapter;
import it.galrivex.mobile.hd.adapter.model.AlertItem;
import it.galrivex.mobile.hd.custom.SinglePageGallery;
import it.galrivex.mobile.hd.custom.SwipeIndicatorGallery;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.hd.utils.ShareUtils;
import it.galrivex.mobile.inappnotifications.InAppHelper;
import it.galrivex.mobile.model.AlertFlyer;
import it.galrivex.mobile.model.AlertFlyers;
import it.galrivex.mobile.model.AlertPromoStore;
import it.galrivex.mobile.model.AlertPromoStores;
import it.galrivex.mobile.model.ConfigList;
import it.galrivex.mobile.model.ExtraordinaryOpeningTimesItem;
import it.galrivex.mobile.model.FidatyCard;
import it.galrivex.mobile.model.FidatyCardPoints;
import it.galrivex.mobile.model.FidatyCards;
import it.galrivex.mobile.model.FidatyCardsPoints;
import it.galrivex.mobile.model.HomepageBanners;
import it.galrivex.mobile.model.OpeningTimes;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.StoreAlert;
import it.galrivex.mobile.model.StoreAlerts;
import it.galrivex.mobile.model.StoreInfoItem;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.model.UserCredentials;
import it.galrivex.mobile.model.WishAlert;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.LogoutHelper;
import it.galrivex.mobile.utils.NetworkUtils;
import it.galrivex.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Android lint's check for fragments without a public no-argument constructor is silenced here;
 * the only constructor takes the fromRegistration flag.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends SessionFragment implements Observer {

	/**
	 * The three swipe limits are read only by MyGestureDetector.onFling: the maximum vertical
	 * drift, the minimum horizontal distance and the minimum horizontal velocity.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private BroadcastReceiver networkChangeReceiver;
	/**
	 * True once the device has been seen online or the initialization has succeeded;
	 * updateCardCounter shows real counts only while it is set.
	 */
	private boolean initOK;
	/**
	 * Set by startNetworkInit and cleared by each init listener callback, so a connectivity
	 * broadcast cannot start a second initialization while one is pending.
	 */
	private boolean initInProgress;
	/**
	 * The first createViews call starts the activity's alert updates and sets this; later calls
	 * ask the activity to pause them instead.
	 */
	private boolean mAlertRunning;
	@InjectView(R.id.home_welcome_text)
	TextView mUserName;
	@InjectView(R.id.home_login_button)
	Button mLoginButton;
	@InjectView(R.id.home_talkwithus_button)
	Button mTalkwithusButton;
	@InjectView(R.id.home_card_counter)
	TextView mCardCounter;
	@InjectView(R.id.home_flyers_gallery)
	SwipeIndicatorGallery mBannersGallery;
	@InjectView(R.id.home_fidaty_gallery)
	SinglePageGallery mCardsGallery;
	@InjectView(R.id.home_store_info_list)
	ListView mStoreList;
	@InjectView(R.id.home_store_frame_arrow_down)
	@Optional
	ImageView mStoreFrameArrowDown;
	@InjectView(R.id.home_store_frame_arrow_up)
	@Optional
	ImageView mStoreFrameArrowUp;
	@InjectView(R.id.home_login_band_button)
	Button mBandLoginButton;
	@InjectView(R.id.home_fidaty_guest_band)
	ImageView mFidatyGuestBand;
	@InjectView(R.id.home_swipe_indicator_container)
	LinearLayout swipeIndicatorContainer;
	/**
	 * Counts of extraordinary opening and closing entries from the last store shown, computed in
	 * setStoreInList and handed to the store adapter.
	 */
	private int mNumExtraordinaryOpeningTimes;
	private int mNumExtraordinaryClosingTimes;
	private final int FORCHECAUDINE_REQUEST_CODE = 2;
	/**
	 * Touch coordinates recorded on ACTION_DOWN in the card gallery, compared on ACTION_UP to tell
	 * a tap from a swipe.
	 */
	private float firstX;
	private float firstY;
	/**
	 * Set by the user listener just before handleForcheCaudinePerformed forwards it to the
	 * activity.
	 */
	private String mForcheUrl;

	/**
	 * While true, fillStore downloads the default store instead of showing mStore; a successful
	 * store load clears it and switchStore sets it again.
	 */
	private boolean mFirstExecution = true;
	/**
	 * Chooses what confirming the shared dialog does in performedAction: true switches store,
	 * false logs out.
	 */
	private boolean mChangeStore = false;

	/**
	 * Status strings compared against each extraordinary-times entry in setStoreInList; entries
	 * with any other status are dropped.
	 */
	private final String OPEN = "APERTO";
	private final String CLOSED = "CHIUSO";

	/**
	 * LIST_START and LIST_END are the two states passed from the store list's scroll listener to
	 * manageStoreFrameArrow.
	 */
	private final int LIST_START = 0;

	private final int LIST_END = 1;

	/**
	 * Last banners and card points received from the network, reused by onStart so a restarted
	 * fragment shows them without waiting for a new download.
	 */
	private HomepageBanners mSavedHomepageBanners;
	private FidatyCardsPoints mSavedFidatyCardsPoints;
	private Store mStore;
	private FidatyCardAdapter mFidatyCardAdapter;
	private StoreListAdapter mStoreListAdapter;
	private HomepageBannerAdapter mHomepageBannerAdapter;
	/**
	 * Mixed rows for the store adapter: a StoreInfoItem followed by lists of times, rebuilt by
	 * setStoreInList.
	 */
	private ArrayList<Object> mStoreObjectList = new ArrayList<Object>();
	private ImageButton datianagraficiButton;
	private boolean mTalkwithusSelected = false;
	private Button one2oneEnter;
	/**
	 * When true, createViews sends the user straight to the loyalty-world screen.
	 */
	private boolean mFromRegistration;


	/**
	 * Only constructor; fragmentId is a SessionFragment field identifying this screen.
	 */
	public HomeFragment(boolean fromRegistration) {
		mFromRegistration = fromRegistration;
		fragmentId = Fragments.Home;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its own root layout parameters are used and
		// it is returned as the fragment view.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.home_fragment_container, null);
		// Fills every @InjectView field through HomeFragment$$ViewInjector; each later step that
		// touches those fields depends on this having run first.
		ButterKnife.inject(this, view);
		
		setupCommonViewParams(view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without a default store, a single empty Store stands in as the preferred and guest
		// default store, so the code that reads them can run when the store download fails.
		if(Commons.getInstance().getDefaultStore() != null){
			// Set default store in toolbar
			mActivityCallback.updateToolbarStoreName();
		} else {
			// assign empty Store object to start app when download json fails
			mPreferredStores = new Stores();
			mPreferredStores.getStores().clear();
			mPreferredStores.getStores().add(new Store());
			Commons.getInstance().setPreferredStores(mPreferredStores);
			Commons.getInstance().setGuestDefaultStore(new Store(), getActivity());
		}

		// Runs after the default store is settled because catchPrefsStoresNum reads the preferred
		// stores to decide whether the change-store button is enabled.
		createViews();

		// Show popup InAppMessages
		InAppHelper.showInAppNotifications("HOME", getActivity(), mHandler);
	}

	/**
	 * Rebind All Views (Instances) to sync data each time the layout is recreated.
	 */
	@Override
	public void onResume() {
		// A new receiver is created and registered on every resume and unregistered in onPause, so
		// broadcasts are handled only while the fragment is resumed.
		super.onResume();

		// Registrazione del receiver sulla connettività di rete
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		networkChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any connectivity other than NOT_CONNECTED counts as online, for both
				// connectivity and Wi-Fi state broadcasts.
				if(NetworkUtils.getConnectivityStatus(context) != NetworkUtils.ConnectivityStatus.NOT_CONNECTED) {
					// Se device online, non ho fatto ancora start dell'init e non c'è un init in corso, faccio partire l'init
					if(initOK == false && initInProgress == false) {
						startNetworkInit();

						// Popolo gli NCFInfo
						if(Commons.getInstance().getNCFInfo() == null) {
							// NCF info is requested only when Commons has none, and the result is
							// stored there for later screens.
							NetworkService.getInstance().getFidatyInfoComplete(new NetworkServiceListener() {

								@Override
								public void getFidatyInfoCompleted(NCFInfo ncfInfo) {
									super.getFidatyInfoCompleted(ncfInfo);

									Commons.getInstance().setNCFInfo(ncfInfo);
								}
							});
						}
					}

					// Set before any async init result arrives, so later broadcasts while online
					// skip startNetworkInit until the init request fails and clears both initOK
					// and initInProgress.
					initOK = true;
					setButtonsEnabled(true);

					// Reattaches the real adapters, replacing the placeholder adapters that the
					// offline branch may have installed, and jumps the card gallery to the
					// favourite card.
					mCardsGallery.setAdapter(mFidatyCardAdapter);
					mCardsGallery.setSelection(CommonsBase.getInstance().getFavouriteCardPosition(getActivity()));
					mStoreList.setAdapter(mStoreListAdapter);
					mBannersGallery.setAdapter(mHomepageBannerAdapter);
				}
				else {
					// Set init flag to false
					initOK = false;
					// Offline: buttons are disabled and every gallery and list shows a
					// placeholder. Because initOK is now false, updateCardCounter hides the
					// counter and sets its text to "-/-".
					setButtonsEnabled(false);

					mCardsGallery.setAdapter(new PlaceholderListAdapter(context, swipeIndicatorContainer, "offline_placeholder_card"));
					updateCardCounter();
					mBannersGallery.setAdapter(new PlaceholderListAdapter(context, swipeIndicatorContainer, "offline_placeholder_banner"));
					mStoreList.setAdapter(new PlaceholderListAdapter(context, swipeIndicatorContainer, "offline_placeholder_store"));
					// Removes dividers between placeholder rows; the online branch does not
					// restore the height.
					mStoreList.setDividerHeight(0);
				}
			}
		};

		getActivity().registerReceiver(networkChangeReceiver, filter);
	}

	/**
	 * init only sets up the request; the flag is raised after it returns, and the listener
	 * callbacks lower it again.
	 */
	private void startNetworkInit() {
		init();
		initInProgress = true;
	}

	/**
	 * Builds one listener per kind of result and hands them all to
	 * NetworkService.networkInitialization in a single call, so the order in which they run is
	 * decided by NetworkService.
	 */
	private void init() {
		NetworkService.NetworkInitListener initListener = new NetworkService.NetworkInitListener(){

			@Override
			public void onSuccess() {
				initOK = true;
				initInProgress = false;
				Log.i("Init", "OK");

				// A null id means no user data has been loaded, so the user is sent to the store
				// locator to pick a store.
				final String defaultStoreID = Commons.getInstance().getLoggedUserDefaultStoreID(getActivity());
				if(defaultStoreID == null){
					// There have been no calls to get the user, so the access to the default store
					// can't be made.
					mActivityCallback.switchToStoreLocatorFragment();
				} else {
					if(isDefaultStoreValid(defaultStoreID)){
						Commons.getInstance().setLoggedUserDefaultStore(defaultStoreID, getActivity());
						// Clearing mFirstExecution makes fillStore show the default store read
						// from Commons instead of downloading it again.
						mFirstExecution = false;
						// Saving default store
						Commons.getInstance().setLoggedUserDefaultStore(Commons.getInstance().getLoggedUserDefaultStoreID(getActivity()), getActivity());
						mStore = Commons.getInstance().getDefaultStore();
						fillStore();

						// Toolbar work is posted through mHandler, as with the other view updates
						// made from these callbacks.
						mHandler.post(new Runnable(){

							@Override
							public void run() {
								mActivityCallback.updateToolbarStoreName();
							}					

						});
					} else {
						mActivityCallback.switchToStoreLocatorFragment();
					}
				}
			}

			@Override
			public void onFailure(String errorMessage) {
				// Set init flag to false
				initOK = false;
				initInProgress = false;
				Log.e("Init", "Error:\n" + errorMessage);
			}

			@Override
			public void onFailureUserLogin() {
				// Set init flag to false
				initInProgress = false;
				DLog.e("Init", "Error:\nLogin Failed");
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Perform Logout if Login Failed
						performLogout();
					}
				});
			}

		};
		// The configuration map is stored in Commons; a failure is only logged.
		NetworkServiceListener getConfigListener = new NetworkServiceListener(){

			@Override
			public void getConfigPerformed(Map<String, ConfigList> configMap) {
				super.getConfigPerformed(configMap);

				Commons.getInstance().setConfigList(configMap);
			}

			@Override
			public void onNetworkCallFailed(int statusCode) {
				DLog.hard("Failed: " + statusCode);
			}
		};
		// Credentials are read before the user listener runs so getUserPerformed can copy the same
		// username and password into the session fields.
		final UserCredentials userCredentials = UserCredentials.loadCredentials(getActivity());
		NetworkServiceListener getUserListener = new NetworkServiceListener(){

			@Override
			public void getUserPerformed(User user) {
				// Order matters: Commons gets the user and leaves guest mode, the credentials are
				// saved, and only then does NetworkService reload them.
				mUser = user;

				mUsername = userCredentials.getUsername();
				mPassword = userCredentials.getPassword();

				// Aggiorno l'oggetto utente di Commons
				Commons.getInstance().setUser(user);
				Commons.getInstance().setGuest(false);

				// Save the credentials
				mActivityCallback.saveCredentials(mUsername, mPassword);
				saveObjectUser();

				// Carico le credenziali in NetworkService
				NetworkService.getInstance().loadCredentials(getActivity());
			}

			@Override
			public void forcheCaudinePerformed(String forcheUrl) {
				DLog.d("Home", "Entro nelle forche...");
				mForcheUrl = forcheUrl;
				handleForcheCaudinePerformed();
			}
		};
		// Each non-null alert list is turned into AlertItems in Commons; notifyAdapter runs on
		// success and on both failure paths, so the activity refreshes its alert list either way.
		NetworkServiceListener getAlertsListener = new NetworkServiceListener() {

			@Override
			public void getAlertsPerformed(AlertFlyers flyerAlerts, AlertPromoStores promoAlerts, StoreAlerts storeAlerts, WishAlert wishAlert) {
				if(flyerAlerts != null){
					if(flyerAlerts.getHandbillAlertsList() != null) {
						for(AlertFlyer flyer : flyerAlerts.getHandbillAlertsList()){
							Commons.getInstance().addAlertItem(new AlertItem(getActivity(), flyer));
						}
					}
				}

				if(promoAlerts != null){
					if(promoAlerts.getAlertPromoStoreList() != null) {
						for(AlertPromoStore promo : promoAlerts.getAlertPromoStoreList()){
							Commons.getInstance().addAlertItem(new AlertItem(getActivity(),promo));
						}
					}
				}

				if(storeAlerts != null){
					if(storeAlerts.getStoreAlertsList() != null) {
						for(StoreAlert store : storeAlerts.getStoreAlertsList()){
							Commons.getInstance().addAlertItem(new AlertItem(getActivity(), store));
						}
					}
				}

				notifyAdapter();
			}

			@Override
			public void onNetworkCallFailed(int statusCode) {
				notifyAdapter();
			}

			@Override
			public void getAlertsFailed(Throwable reason) {
				notifyAdapter();
			}

			private void notifyAdapter(){
				mHandler.post(new Runnable() {		

					@Override
					public void run() {						
						mActivityCallback.updateAlertList();
					}
				});

			}

		};
		NetworkServiceListener getStoreDetailListener = new NetworkServiceListener(){

			@Override
			public void getStorePerformed(Store store, String storeUrl) {
				super.getStorePerformed(store, storeUrl);

				// Appends the downloaded store to the preferred stores. For example, a list
				// holding only one store with a null code is cleared first and ends up holding
				// just the new store, while a list holding store A ends up as A followed by the
				// new store.
				if(mPreferredStores == null) {
					mPreferredStores = new Stores();
				}

				if(mPreferredStores.getStores().size() == 1) {
					if(mPreferredStores.getStores().get(0).getCode() == null) {
						// No preferred stores
						mPreferredStores.getStores().clear();
					}
				}

				mPreferredStores.getStores().add(store);
				Commons.getInstance().setPreferredStores(mPreferredStores);
			}

			// mFailed is a SessionFragment field. A network error while disconnected shows a plain
			// error dialog; otherwise the service-unavailable dialog is shown.
			@Override
			public void getStoresFailed(Exception reason, String storeUrl) {
				super.getStoresFailed(reason, storeUrl);
				mFailed = true;
				if(!Utils.isConnected(getActivity())){
					// TODO: centralizzare messaggi
					showUserDialogAsync("Errore di rete");
				} else {
					showServiceNotAvailableDialogAsync();
				}
			}

			@Override
			public void getStoresFailed(int statusCode, String storeUrl) {
				super.getStoresFailed(statusCode, storeUrl);
				mFailed = true;
				showServiceNotAvailableDialogAsync();
			}

		};
		NetworkServiceListener getBannersListener = new NetworkServiceListener(){

			@Override
			public void onNetworkCallFailed(int statusCode) {
				super.onNetworkCallFailed(statusCode);
			}

			@Override
			public void getHomepagePromoFailed(Throwable t) {
				super.getHomepagePromoFailed(t);
			}

			@Override
			public void getHomepagePromoPerformed(HomepageBanners banners) {
				super.getHomepagePromoPerformed(banners);

				// Like each network result here that touches an adapter, this calls
				// checkLockAndWait first; onStart calls unlock.
				checkLockAndWait();

				mHomepageBannerAdapter.setHomepageBanners(banners);
				mSavedHomepageBanners = banners;
			}
		};

		NetworkServiceListener getFidatyCardsListener = new NetworkServiceListener(){

			@Override
			public void getFidatyCardPointsPerformed(FidatyCardsPoints fidatyCardsPoints) {
				checkLockAndWait();

				// Card points go to the adapter, to the saved copy used by onStart and to Commons,
				// where the selection listener and updateCardCounter read them.
				mFidatyCardAdapter.setFidatyCardsPoints(fidatyCardsPoints);
				mSavedFidatyCardsPoints = fidatyCardsPoints;
				Commons.getInstance().setFidatyCardsPoints(fidatyCardsPoints);

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						updateCardCounter();
					}
				});
			}

			@Override
			public void getFidatyCardPointsFailed(Throwable reason) {
				// On either failure the cards are rebuilt from the user's stored card list, so the
				// gallery still shows cards and points.
				checkLockAndWait();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						createCallFailedFidatyList();
					}
				});
			}

			@Override
			public void onNetworkCallFailed(int statusCode) {
				checkLockAndWait();

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						createCallFailedFidatyList();
					}
				});
			}
		};

		// The flag passed to NetworkService as false because this is the tablet screen.
		boolean isSmartphone = false;
		boolean isGuest = Commons.getInstance().isGuest();
		NetworkService.getInstance().networkInitialization(getActivity(), isSmartphone, isGuest, initListener, getConfigListener, getUserListener, getAlertsListener, getStoreDetailListener, getFidatyCardsListener, getBannersListener);

		// A guest's preferred stores are replaced by just the default store.
		if(isGuest) {
			mPreferredStores.getStores().clear();
			mPreferredStores.getStores().add(Commons.getInstance().getDefaultStore());
			Commons.getInstance().setPreferredStores(mPreferredStores);
		}
	}

	/**
	 * The hosting activity must be a GalrivexHD; any other activity fails at the cast.
	 */
	private void setButtonsEnabled(boolean enable) {
		((GalrivexHD) getActivity()).setButtonsEnabled(enable);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Released before the fills so network callbacks that call checkLockAndWait can proceed.
		unlock();

		mStore = Commons.getInstance().getDefaultStore();

		boolean isGuest = Commons.getInstance().isGuest();

		// TODO: centralizzare in init la chiamata e settaggio dati memorizzati in Commons e fare controllo sul flag e
		// async task solo alle partenze a freddo e se non ci sono dati memorizzati (Commons)
		try {
			fillBanners(false);

			fillStore();

			fillFidatyCards(isGuest);

			manageUser(isGuest);

			// The app's cache directory is cleared on each start.
			Utils.clearCache(getActivity().getCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		// Undoes the registration made in onResume.
		getActivity().unregisterReceiver(networkChangeReceiver);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		DLog.hard("HomeFragment onDestroy()");

		// recycling bitmaps assigned in the banner adapter
		mHomepageBannerAdapter.recycleBitmaps();

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		DLog.hard("HomeFragment onDetach()");
		// recycleBitmaps can run both here and in onDestroy.
		if (mHomepageBannerAdapter != null) {
			mHomepageBannerAdapter.recycleBitmaps();
		}
		super.onDetach();
	}

	private void createViews() {

		// Read once here: more than one preferred store enables the change-store button in the
		// store adapter.
		int prefStoresNum = catchPrefsStoresNum();

		// The banner adapter survives repeated createViews calls, and only its indicator container
		// is rebound; the card and store adapters are created anew each time.
		if(mHomepageBannerAdapter == null) {
			mHomepageBannerAdapter = new HomepageBannerAdapter(getActivity(), swipeIndicatorContainer, R.drawable.radio_button_selector);
		} else {
			mHomepageBannerAdapter.setSwipeIndicatorContainer(swipeIndicatorContainer);
		}

		mBannersGallery.setAdapter(mHomepageBannerAdapter);
		mHomepageBannerAdapter.notifyDataSetChanged();
		// The progress views shown while each adapter is empty are looked up in the activity's
		// view tree.
		mBannersGallery.setEmptyView(getActivity().findViewById(R.id.home_flyers_empty_list_progress));

		mFidatyCardAdapter = new FidatyCardAdapter(getActivity());		
		mCardsGallery.setAdapter(mFidatyCardAdapter);
		mCardsGallery.setEmptyView(getActivity().findViewById(R.id.home_fidaty_empty_list_progress));
		mCardsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only while card points are loaded and the app is online, the gallery position is
				// saved and mapped through the card id to its position in the NCF info, then
				// stored as the selected card.
				if(Commons.getInstance().getFidatyCardsPoints() != null && !CommonsBase.getInstance().isOffline(getActivity())) {
					Commons.getInstance().setSelectedCardPosition(position);

					String cardNumber = Commons.getInstance().getFidatyCardsPoints().getFidatyCardPoints().get(position).getCardId();
					int ncfInfoPosition = CommonsBase.getInstance().getSelectedPositionFromId(cardNumber);
					CommonsBase.getInstance().setSelectedCard(getActivity(), ncfInfoPosition, cardNumber, "");

					updateCardCounter();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mCardsGallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Starts as true, so while card points are missing or the app is offline every
				// touch is consumed and the gallery does not scroll.
				boolean consumed = true;

				if(Commons.getInstance().getFidatyCardsPoints() != null && !CommonsBase.getInstance().isOffline(getActivity())) {

					// Salvo i valori della posizione del tap
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						firstX = event.getX();
						firstY = event.getY();
					}

					// swipe
					if(event.getAction() == MotionEvent.ACTION_MOVE) {

					}

					if(event.getAction() == MotionEvent.ACTION_UP) {

						float xDif = event.getX() - firstX;
						float yDif = event.getY() - firstY;

						// Se non ho fatto uno swipe considero il tap
						if(Math.abs(xDif) > 5 || Math.abs(yDif) > 5) {
							consumed = false;
						} else {
							// Clicked on the card

							showVirtualCardDetailsDialog(CommonsBase.getInstance().getSelectedCardCode(getActivity()));
						}
					} else {
						// Events other than ACTION_UP are not consumed, so the gallery still
						// receives the down and move events it needs to scroll.
						consumed = false;
					}
				}

				return consumed;
			}

		});

		mStoreList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Both positions stay 0 when the child view is missing, so an empty list takes the
				// first branch and shows the down arrow.
				int firstRowTop = 0;
				int lastRowBottom = 0;

				if(mStoreList.getChildAt(0) != null) {
					firstRowTop = mStoreList.getChildAt(0).getTop();					
				}

				if(mStoreList.getChildAt(mStoreList.getCount()-1) != null) {
					lastRowBottom = mStoreList.getChildAt(mStoreList.getCount()-1).getBottom();
				}

				// At the top the down arrow is shown; when the last page is visible and the last
				// row ends inside the list, the up arrow is shown. Any other position leaves the
				// arrows as they are.
				if(firstVisibleItem == 0 && firstRowTop == 0) {
					// Can't scroll to top
					manageStoreFrameArrow(LIST_START);
				} else if(firstVisibleItem == totalItemCount - visibleItemCount && ((lastRowBottom - view.getBottom()) <= 0)) {
					// Can't scroll to bottom
					manageStoreFrameArrow(LIST_END);
				}
			}
		});

		// Sets mChangeStore before opening the confirmation dialog, so that confirming runs
		// switchStore.
		View.OnClickListener changeStoreButtonListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChangeStore = true;
				showDialogCustom(R.string.change_store_dialog_text, R.string.warning);
			}
		};

		// The device orientation chooses the landscape or portrait store adapter.
		if(HDUtils.isLandscape(getActivity().getWindowManager().getDefaultDisplay().getOrientation())) {
			mStoreListAdapter = new HomepageStoreLandAdapter(getActivity(), changeStoreButtonListener, prefStoresNum > 1 ? true: false);		
		} else {
			mStoreListAdapter = new HomepageStorePortAdapter(getActivity(), changeStoreButtonListener, prefStoresNum > 1 ? true: false);
		}

		mStoreList.setAdapter(mStoreListAdapter);
		mStoreList.setEmptyView(getActivity().findViewById(R.id.home_store_empty_list_progress));

		// A guest goes straight to login, while a logged-in user is asked to confirm; with
		// mChangeStore false, confirming runs performLogout.
		mLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChangeStore = false;
				if(Commons.getInstance().isGuest()) {
					performLogin();
				} else {
					showDialogCustom(R.string.warning_logout, R.string.notice_label);
				}
			}

		});

		if(mTalkwithusButton != null){
			mTalkwithusButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					mTalkwithusSelected = !mTalkwithusSelected;	
					mActivityCallback.switchToTalkWithUs(null);	
				}
			});	
		}
		mBandLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performLogin();
			}
		});

		if(!mAlertRunning) {
			mActivityCallback.updateAlertList();
			mAlertRunning = true;
		} else {
			// If Alert already running, send a message to activity to pause update
			mActivityCallback.updateAlertListPause();
		}
				
		// Coming from registration: switch to Fidaty world
		if(mFromRegistration){
			mActivityCallback.switchToFidatyWorldFragment(null);
		}

		// These two buttons live in the activity layout, not in the fragment view, so they are
		// found through the activity.
		one2oneEnter=(Button) getActivity().findViewById(R.id.home_one2one_button);
		one2oneEnter.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mActivityCallback.switchToOne2OneHomeFragment();
			}
			
		});

		datianagraficiButton=(ImageButton) getActivity().findViewById(R.id.shopping_list_button);
		datianagraficiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				mActivityCallback.openProfileManagementDialog();
			}
		});

		getActivity().findViewById(R.id.choisePromoTitle).setVisibility(View.INVISIBLE);
	}

	// TODO: private
	public void setSettingsButtonSelected(boolean selected) {
		// Uses the injected button, so it must not run before onCreateView.
		mTalkwithusButton.setSelected(selected);
	}

	/**
	 * Guests count as one store, so the change-store button is always disabled for them.
	 */
	private int catchPrefsStoresNum() {

		int prefStoresNum;
		if(Commons.getInstance().isGuest()) {
			prefStoresNum = 1;
		} else {
			prefStoresNum = Commons.getInstance().getPreferredStores().getStores().size();
		}

		return prefStoresNum;
	}

	/**
	 * Also shows or hides the guest band; for a logged-in user the welcome text is the name and
	 * surname of the user held by Commons.
	 */
	private void manageUser(boolean isGuest) {
		manageGuestBand(isGuest);

		if(!isGuest) {
			String userName = Commons.getInstance().getUser().getName() + " " + Commons.getInstance().getUser().getSurname();

			mUserName.setText(userName);
			mLoginButton.setText(R.string.logout);
		} else {
			mLoginButton.setText(R.string.login);
		}
	}

	private void manageGuestBand(boolean isGuest) {
		if(isGuest) {
			mBandLoginButton.setVisibility(View.VISIBLE);
			mBandLoginButton.setEnabled(true);
			mFidatyGuestBand.setVisibility(View.VISIBLE);
		} else {
			mBandLoginButton.setVisibility(View.GONE);
			mBandLoginButton.setEnabled(false);
			mFidatyGuestBand.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only when fillAdapter is false, and only with non-empty saved banners; otherwise the
	 * adapter keeps what it has.
	 */
	private void fillBanners(boolean fillAdapter) {

		if(!fillAdapter) {
			if(mSavedHomepageBanners != null) {
				if(mSavedHomepageBanners.getBanners() != null && !mSavedHomepageBanners.getBanners().isEmpty()) {
					mHomepageBannerAdapter.setHomepageBanners(mSavedHomepageBanners);
				}
			}
		}
	}

	private void performLogin() {
		mActivityCallback.switchToLoginFragment();
	}

	/**
	 * Clears the remote session, the user in Commons, the saved credentials and the share login
	 * before showing the login screen.
	 */
	private void performLogout() {
		RemoteLogger.logSection("LOGOUT");
		LogoutHelper.logout(getActivity());
		Commons.getInstance().resetUser();
		mActivityCallback.resetCredentials();

		ShareUtils.getInstance().resetFacebook(getActivity());

		mActivityCallback.switchToLoginFragment();
	}

	private FidatyCardPoints createFidatyCard(String id, String points) {
		FidatyCardPoints fcp = new FidatyCardPoints();
		fcp.setCardId(id);
		fcp.setCardPoints(points);
		return fcp;
	}

	/**
	 * Guests get a single placeholder card so the gallery is not empty.
	 */
	private void createGuestFidatyList() {
		FidatyCardsPoints fidatyCardsPoints = new FidatyCardsPoints();
		FidatyCardPoints fcp;
		fcp = createFidatyCard("", "0000");
		fidatyCardsPoints.getFidatyCardPoints().add(fcp);
		mFidatyCardAdapter.setFidatyCardsPoints(fidatyCardsPoints);
	}

	/**
	 * Builds card points from the codes and points in the user's stored card list, which replaces
	 * the downloaded values when the points call fails.
	 */
	private void createCallFailedFidatyList() {
		ArrayList<FidatyCardPoints> fidatyCardPointsList = new ArrayList<FidatyCardPoints>();
		FidatyCards fidatyCards = new FidatyCards();
		FidatyCardsPoints fidatyCardsPoints = new FidatyCardsPoints();

		User user = Commons.getInstance().getUser();
		fidatyCards.setFidatiCards(user.getElencoFidatiCards());

		FidatyCardPoints fcp;
		for(FidatyCard fc : fidatyCards.getFidatiCards()) {
			fcp = new FidatyCardPoints();
			fcp.setCardId(fc.getCardCode());
			fcp.setCardPoints(fc.getCardPoints());				
			fidatyCardPointsList.add(fcp);			
		}

		fidatyCardsPoints.setFidatyCardPoints(fidatyCardPointsList);
		mFidatyCardAdapter.setFidatyCardsPoints(fidatyCardsPoints);
	}

	/**
	 * A logged-in user gets the saved points only when they exist and are non-empty; a guest
	 * always gets the placeholder card.
	 */
	public void fillFidatyCards(boolean isGuest) {
		if(!isGuest) {
			if(mSavedFidatyCardsPoints != null){
				if(mSavedFidatyCardsPoints.getFidatyCardPoints() != null && !mSavedFidatyCardsPoints.getFidatyCardPoints().isEmpty()) {
					mFidatyCardAdapter.setFidatyCardsPoints(mSavedFidatyCardsPoints);
					mFidatyCardAdapter.notifyDataSetChanged();

					updateCardCounter();
				}
			}
		} else {
			createGuestFidatyList();
			updateCardCounter();			
		}

	}

	/**
	 * The request URL ends with the store code. Both failure callbacks do nothing, so the list
	 * stays as fillStore left it.
	 */
	private void getStoreData(String storeCode) {
		String url = "https://app.grocery.example/imhotep/services/store/" + storeCode;
		NetworkService.getInstance().getStoreDetail(url, new NetworkServiceListener(){

			@Override
			public void getStorePerformed(Store store, String storeUrl) {
				checkLockAndWait();

				mFirstExecution = false;
				mStore = store;
				fillStore();
			}

			@Override
			public void getStoresFailed(int statusCode, String storeUrl) {

			}

			@Override
			public void getStoresFailed(Exception reason, String storeUrl) {

			}
		});
	}

	/**
	 * Setting mFirstExecution forces fillStore to download the newly selected store rather than
	 * show cached data.
	 */
	private void switchStore() {
		Commons.getInstance().switchStore(getActivity());

		mStore = Commons.getInstance().getDefaultStore();

		// Update toolbar store name and reload store data
		mActivityCallback.updateToolbarStoreName();
		mFirstExecution = true;
		fillStore();
	}

	/**
	 * Clears any current rows first. For example, on a first run mStore holds a store but
	 * mFirstExecution is true, so the default store is downloaded; after that, with the flag
	 * false, mStore is shown directly.
	 */
	private void fillStore() {
		// This can run off the UI thread, so the adapter empties its list and announces the change
		// from a posted runnable.
		if(!mStoreListAdapter.isEmpty()) {
			mStoreListAdapter.clear();
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mStoreListAdapter.notifyDataSetChanged();
				}
			});
			
		}

		if(mStore == null || mFirstExecution) {
			getStoreData(Commons.getInstance().getDefaultStore().getCode());		
		} else {
			mHandler.post(new Runnable(){

				@Override
				public void run() {		
					setStoreInList(mStore);
					storeListAdapterUpdateAndNotifyDataSetChanged();
				}

			});
		}
	}

	/**
	 * Does nothing in layouts that lack the arrows.
	 */
	private void manageStoreFrameArrow(int listStatus) {
		if(mStoreFrameArrowDown != null && mStoreFrameArrowUp != null) {
			if(listStatus == LIST_START) {
				mStoreFrameArrowDown.setVisibility(View.VISIBLE);
				mStoreFrameArrowUp.setVisibility(View.GONE);
			} else if(listStatus == LIST_END) {
				mStoreFrameArrowDown.setVisibility(View.GONE);
				mStoreFrameArrowUp.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Also re-reads the preferred-store count so the change button matches the current store list.
	 */
	private void storeListAdapterUpdateAndNotifyDataSetChanged() {
		mStoreListAdapter.setContactsTabList(mStoreObjectList);
		mStoreListAdapter.setNumExtraordinaryOpeningTimes(mNumExtraordinaryOpeningTimes);
		mStoreListAdapter.setNumExtraordinaryClosingTimes(mNumExtraordinaryClosingTimes);

		// aggiunta per eliminare il problema del pulsante cambia negozio
		mStoreListAdapter.setChangeButtonEnabled(catchPrefsStoresNum() > 1);

		mStoreListAdapter.notifyDataSetChanged();
	}

	/**
	 * The rows come out in a fixed order: store info, then extraordinary openings if any, then
	 * extraordinary closings if any, then regular opening times. For example, two "APERTO" entries
	 * and no "CHIUSO" entries give three rows, with the opening count set to 2 and the closing
	 * count to 0.
	 */
	private void setStoreInList(Store store) {		
		if(mStoreObjectList != null) {
			if(!mStoreObjectList.isEmpty()) {
				mStoreObjectList.clear();
				mStoreListAdapter.notifyDataSetChanged();
			}
		}

		// store info
		StoreInfoItem storeInfo = new StoreInfoItem();
		storeInfo.setStoreName(getActivity().getString(R.string.galrivex_of) + " " + store.getDescription());
		storeInfo.setStoreAddress(store.getAddress());
		storeInfo.setStoreCapProvince(store.getCap() + " - " + mStore.getCity() + " (" + mStore.getProvince() + ")");

		// opening times list
		ArrayList<OpeningTimes> openingTimesList = store.getOpeningTimes();

		// extraordinary times lists
		ArrayList<ExtraordinaryOpeningTimesItem> extraordinaryOpeningTimesItemList = new ArrayList<ExtraordinaryOpeningTimesItem>();
		ArrayList<ExtraordinaryOpeningTimesItem> extraordinaryClosingTimesItemList = new ArrayList<ExtraordinaryOpeningTimesItem>();
		// Creation of two extraordinary times lists based on status
		for(ExtraordinaryOpeningTimesItem extraordinaryTimesItem : store.getExtraordinaryOpeningTimes()){
			if(extraordinaryTimesItem.getStatus().equals(OPEN)){
				extraordinaryOpeningTimesItemList.add(extraordinaryTimesItem);
			}else if(extraordinaryTimesItem.getStatus().equals(CLOSED)){
				extraordinaryClosingTimesItemList.add(extraordinaryTimesItem);
			}
		}

		mNumExtraordinaryOpeningTimes = extraordinaryOpeningTimesItemList.size();
		mNumExtraordinaryClosingTimes = extraordinaryClosingTimesItemList.size();

		// Building store Object to add to Store Frame...
		mStoreObjectList.add(storeInfo);
		// ... add extraordinary opening times list if not empty
		if(mNumExtraordinaryOpeningTimes != 0){
			mStoreObjectList.add(extraordinaryOpeningTimesItemList);
		}
		// ... add extraordinary closing times list if not empty
		if(mNumExtraordinaryClosingTimes != 0){
			mStoreObjectList.add(extraordinaryClosingTimesItemList);
		}
		// add opening times list to the object
		mStoreObjectList.add(openingTimesList);
	}

	/**
	 * Called when an observed object changes: reloads the default store from Commons and refreshes
	 * the list.
	 */
	@Override
	public void update(Observable observable, Object data) {
		DLog.hard("HomeFragment.update");
		// Observable updates
		mStore = Commons.getInstance().getDefaultStore();
		fillStore();
	}

	/**
	 * One dialog callback serves both confirmations; mChangeStore, set by the button that opened
	 * the dialog, picks the action.
	 */
	@Override
	protected void performedAction(DialogInterface dialog, int which) {
		if(mChangeStore) {
			switchStore();
		} else {
			performLogout();
		}


	}

	/**
	 * Shows the selected position out of the total, for example "2/3" when position 1 of three
	 * cards is selected. Position 0 is not reselected because the gallery already starts there.
	 */
	private void updateCardCounter() {
		if(Commons.getInstance().isGuest()) {
			mCardCounter.setText("-/-");
			mCardCounter.setVisibility(View.GONE);

		} else if(Commons.getInstance().getFidatyCardsPoints() != null && initOK) {
			// Go to selected card
			int selectedCardPosition = Commons.getInstance().getSelectedCardPosition();
			if(selectedCardPosition != 0) {
				mCardsGallery.setSelection(selectedCardPosition);
			}

			int cardSize = Commons.getInstance().getFidatyCardsPoints().getFidatyCardPoints().size();
			int currentCardPosition = Commons.getInstance().getSelectedCardPosition() + 1;

			mCardCounter.setText(currentCardPosition + "/" + cardSize);

			if(!mCardCounter.isShown()) {
				mCardCounter.setVisibility(View.VISIBLE);

			}
		} else {
			mCardCounter.setText("-/-");
			mCardCounter.setVisibility(View.GONE);
		}
	}

	@Override
	public void showProgressAsync() {
		super.showProgressAsync();
	}

	@Override
	public void hideProgressAsync() {
		// Waits on the same lock as the network callbacks before hiding progress.
		checkLockAndWait();

		super.hideProgressAsync();
	}

	/**
	 * User-load failures are ignored on this screen.
	 */
	@Override
	protected void handleGetUserFailed(int statusCode) {
	}

	@Override
	protected void handleForcheCaudinePerformed() {
		mActivityCallback.switchToLoginFromForcheCaudine(mForcheUrl, true);
	}

	private void showVirtualCardDetailsDialog(String ncfCardNumber) {
		NCFVirtualCardDetailsDialog dialog = new NCFVirtualCardDetailsDialog(getActivity(), ncfCardNumber);
		dialog.show();
	}


	// Swipe detection
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Example: a fling from (300,100) to (150,120) at a horizontal velocity of -500 drifts 20
		 * vertically, which is within 250, and covers 150 horizontally, which is over 120, so it
		 * shows the left-swipe toast. The method returns false in every case, and exceptions, such
		 * as a null start event, are swallowed.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Toast.makeText(getActivity(), "Left Swipe", Toast.LENGTH_SHORT).show();
				}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Toast.makeText(getActivity(), "Right Swipe", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// nothing
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}

}
