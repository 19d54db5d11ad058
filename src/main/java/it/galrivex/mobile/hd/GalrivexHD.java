/*
 * Main tablet activity that shows its screens as fragments and switches between them when a top
 * bar button is pressed or one of the ActivityCallback methods it implements is called. Screens
 * use separate containers: a main container for bootstrap, login, home, registration and shopping
 * list; a layered FrameLayout whose numbered sub-containers stack promo, reward, reservation and
 * alert panels; and a store locator container shown together with the Google map. A field holds
 * each live fragment, and mCurrentFragment marks the active screen. Most switch methods compare
 * against these fields by reference, so the fields must be nulled or replaced in step with the
 * fragment transactions. Back stack depth decides how onBackPressed unwinds panels, and the tags
 * saved in onSaveInstanceState let onCreate find the fragments again after recreation. The
 * activity also runs the One2One entry chain (settings, slot machine, card checks, store choice),
 * the alert badge, and the progress and message dialogs.
 */
package it.galrivex.mobile.hd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import it.galrivex.mobile.BaseFragment;
import it.galrivex.mobile.Fragments;
import it.galrivex.mobile.anagrafica.AnagraficaActivity;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.forchecaudine.FCLoginActivity;
import it.galrivex.mobile.hd.adapter.model.AlertItem;
import it.galrivex.mobile.hd.custom.TopBarButtonWrapper;
import it.galrivex.mobile.hd.custom.TopBarButtonWrapper.ID;
import it.galrivex.mobile.hd.custom.TopBarButtonWrapperContainer;
import it.galrivex.mobile.hd.fragments.AlertHomeFragmentDialog;
import it.galrivex.mobile.hd.fragments.BaseTabletFragment;
import it.galrivex.mobile.hd.fragments.BootstrapFragment;
import it.galrivex.mobile.hd.fragments.FidatyWorldHomeFragment;
import it.galrivex.mobile.hd.fragments.FidatyWorldSectionsFragment;
import it.galrivex.mobile.hd.fragments.HomeFragment;
import it.galrivex.mobile.hd.fragments.IniziativaSpecialeHDFragment;
import it.galrivex.mobile.hd.fragments.LoginFragment;
import it.galrivex.mobile.hd.fragments.MapFragment;
import it.galrivex.mobile.hd.fragments.NCFDonazioniFragment;
import it.galrivex.mobile.hd.fragments.PickerDateDialog;
import it.galrivex.mobile.hd.fragments.PrivacyFragmentDialog;
import it.galrivex.mobile.hd.fragments.PromoCategoriesFragment;
import it.galrivex.mobile.hd.fragments.PromoFlyersFragment;
import it.galrivex.mobile.hd.fragments.PromoItemsDetailFragment;
import it.galrivex.mobile.hd.fragments.PromoItemsFragment;
import it.galrivex.mobile.hd.fragments.PromoSectionsFragment;
import it.galrivex.mobile.hd.fragments.RecoveryPasswordFragmentDialog;
import it.galrivex.mobile.hd.fragments.RegistrationFragment;
import it.galrivex.mobile.hd.fragments.ReservationFragment;
import it.galrivex.mobile.hd.fragments.ReservationMailAddressFragment;
import it.galrivex.mobile.hd.fragments.ReservationSummaryFragment;
import it.galrivex.mobile.hd.fragments.RewardItemsDetailFragment;
import it.galrivex.mobile.hd.fragments.RewardItemsFragment;
import it.galrivex.mobile.hd.fragments.RewardsPointsRangesFragment;
import it.galrivex.mobile.hd.fragments.SettingsHomeFragmentDialog;
import it.galrivex.mobile.hd.fragments.SettingsStoreFragmentDialog;
import it.galrivex.mobile.hd.fragments.SettingsStoreManagerDialog;
import it.galrivex.mobile.hd.fragments.StoreLocatorDetailAlertDialog;
import it.galrivex.mobile.hd.fragments.StoreLocatorDetailDialog;
import it.galrivex.mobile.hd.fragments.StoreLocatorFragment;
import it.galrivex.mobile.hd.fragments.StoreLocatorHomeFragment;
import it.galrivex.mobile.hd.one2one.One2OneFragment;
import it.galrivex.mobile.hd.one2one.One2OneWebViewDialogFragment;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.hd.utils.ShareUtils;
import it.galrivex.mobile.inappnotifications.InAppHelper;
import it.galrivex.mobile.model.AlertFlyer;
import it.galrivex.mobile.model.AlertFlyers;
import it.galrivex.mobile.model.AlertPromoStore;
import it.galrivex.mobile.model.AlertPromoStores;
import it.galrivex.mobile.model.FidatyCard;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.StoreAlert;
import it.galrivex.mobile.model.StoreAlerts;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.WishAlert;
import it.galrivex.mobile.model.one2one.One2OneFidatyCard;
import it.galrivex.mobile.model.one2one.One2OneSettings;
import it.galrivex.mobile.model.one2one.One2OneStore;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.fragments.SCSLMainFragment;
import it.galrivex.mobile.talkwithus.TalkWithUsActivity;
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Installation;
import it.galrivex.mobile.utils.NetworkUtils;
import it.galrivex.mobile.utils.NetworkUtils.ConnectivityStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so that dialogs registered through addSettingsObservers can report a store
 * change; update() then refreshes the toolbar label and, on the promo screen, rebuilds it.
 */
public class GalrivexHD extends FragmentActivity implements ActivityCallback, Observer {
	/**
	 * One-shot flag set by switchToLoginFromForcheCaudine. switchToLoginFragment passes it, with
	 * mForcheUrl, as arguments to the new LoginFragment and then clears it, so only the next login
	 * screen receives them.
	 */
	private boolean mForcheEnabled;

	/**
	 * Dialog to reopen after recreation. It is saved under KEY_LAST_DIALOG, and onCreate shows the
	 * privacy dialog again when the restored value is Privacy.
	 */
	private enum Dialogs {
		None, Privacy
	}

	/**
	 * Bundle keys for the top bar state. onSaveInstanceState writes them and
	 * onRestoreInstanceState reads them back; the current and last marks are stored as ordinals of
	 * TopBarButtonWrapper.ID.
	 */
	private static final String KEY_TOPBAR_CURRENT = ".topbar.current";

	private static final String KEY_TOPBAR_LAST = ".topbar.last";

	private static final String KEY_TOPBAR_FIDATY_MODE = ".topbar.fidatyMode";

	private static final String KEY_TOPBAR_MODE = ".topbar.mode";

	private static final String KEY_TOPBAR_BUTTONS_ENABLED = ".topbar.enabled";

	/**
	 * Request code for FCLoginActivity. onActivityResult hands a RESULT_OK result carrying this
	 * code to the login fragment.
	 */
	public static final int FORCHECAUDINE_REQUEST_CODE = 2;

	/**
	 * Key under which the Dialogs value is stored; it is read back with getSerializable in
	 * onCreate.
	 */
	private static final String KEY_LAST_DIALOG = ".lastdialog";

	// Tag di salvataggio dei fragment
	private static final String TAG_LOGIN = "login";

	private static final String TAG_SPECIAL_PROMOTIONS = "specialPromotions";

	private static final String TAG_DONATE_POINTS = "donatePoints";

	private static final String TAG_FIDATY_DONATE_POINTS_CONGRATULATIONS = "fidatyDonatePointsCongratulations";

	private static final String TAG_FIDATY_DONATE_POINTS = "fidatyDonatePoints";

	private static final String TAG_ONE2ONE_HOME = "one2oneHome";

	private static final String TAG_STORE_LOCATOR_HOME = "storeLocatorHome";

	private static final String TAG_HOME = "promoHome";

	private static final String TAG_STORE_LOCATOR_RESERVATION = "storeLocatorReservation";

	private static final String TAG_FIDATY_RESERVATION_MAIL_ADDRESS = "reservationMailAddress";

	private static final String TAG_FIDATY_RESERVATION_SUMMARY = "reservationSummary";

	private static final String TAG_FIDATY_RESERVATION = "reservation";

	private static final String TAG_STORE_LOCATOR = "storeLocator";

	private static final String TAG_PROMO_SECTIONS = "promoSections";

	private static final String TAG_PROMO_FLYERS = "promoFlyers";

	private static final String TAG_PROMO_CATEGORIES = "promoCategories";

	private static final String TAG_PROMO_ITEMS = "promoItems";

	private static final String TAG_PROMO_ITEMS_DETAIL = "promoItemsDetail";

	private static final String TAG_REWARD_ITEMS = "rewardItems";

	private static final String TAG_REWARD_ITEMS_DETAIL = "rewardItemsDetail";

	private static final String TAG_REWARD_RANGES = "rewardRanges";

	private static final String TAG_FIDATY_WORLD_SECTIONS = "fidatyWorldSections";

	private static final String TAG_FIDATY_WORLD_HOME = "fidatyWorldHome";

	private static final String TAG_REWARD_SEARCH_ITEMS = "rewardSearchItems";

	private static final String TAG_PROMO_ALERTS_ITEMS = "promoAlertsItems";

	private static final String TAG_SHOPPINGLIST_MAIN = "shoppingListMain";

	private static final String PROFILE_EDITING_FRAGMENT_TAG = "profileEditingFragment";

	/**
	 * Argument keys for the DIALOG_USER_MESSAGE dialog. showUserDialog fills them and
	 * onPrepareDialog reads them.
	 */
	private static final String KEY_TITLE = ".title";

	private static final String KEY_MESSAGE = ".message";

	/**
	 * Saved so that onCreate reopens the blocking progress dialog if the activity is recreated
	 * while that dialog was showing.
	 */
	private static final String KEY_PROGRESS_DIALOG_VISIBLE = ".progressdialogvisible";

	/**
	 * Id of the managed dialog used by showUserDialog. onCreateDialog builds it once, and
	 * onPrepareDialog refills its text before each showing.
	 */
	private static final int DIALOG_USER_MESSAGE = 1;

	/**
	 * Single progress dialog. A non-null value means one is up, so the show methods do nothing
	 * while it exists; hideProgressSync sets it back to null.
	 */
	protected Dialog mProgressDialog;

	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted to it run
	 * on the UI thread. Network callbacks use it to reach views.
	 */
	private Handler mHandler = new Handler();

	/**
	 * First fragment on a fresh start. Its retain-instance flag is turned off when login, home or
	 * the store locator opens.
	 */
	private BootstrapFragment mBootstrapFragment;

	private PromoItemsDetailFragment mPromoItemsDetailFragment;

	private PromoItemsFragment mPromoItemsFragment;

	private PromoItemsFragment mSearchPromoItemsFragment;

	private PickerDateDialog mStoreLocatorPickerFragment;

	private StoreLocatorDetailAlertDialog mStoreLocatorDetailAlertFragment;

	private PromoCategoriesFragment mPromoCategoriesFragment;

	/**
	 * Fragment of the active screen. Switch methods compare it by reference with the fields below
	 * to decide whether a screen must be rebuilt, and onBackPressed picks its branch from it.
	 */
	private BaseFragment mCurrentFragment;

	/**
	 * Background picked once in onCreate from the display orientation. It is applied to the main
	 * container when promo, Fidaty world, alerts, home or One2One open.
	 */
	private BitmapDrawable mCommonBackground;

	private HomeFragment mHomeFragment;

	private PromoSectionsFragment mPromoSectionsFragment;

	private PromoFlyersFragment mPromoFlyersFragment;

	private ReservationFragment mReservationFragment;

	private StoreLocatorHomeFragment mStoreLocatorHomeFragment;

	private StoreLocatorFragment mStoreLocatorFragment;

	private PromoItemsFragment mPromoAlertsFragment;

	private LoginFragment mLoginFragment;

	private RegistrationFragment mRegistrationFragment;

	private SettingsStoreFragmentDialog mSettingsStoreFragmentDialog;

	private SettingsHomeFragmentDialog mSettingsHomeFragmentDialog;

	private AlertHomeFragmentDialog mAlertHomeFragmentDialog;

	private SettingsStoreManagerDialog mSettingsStoreManagerDialog;

	/**
	 * Mirrors whether showProgressSync put mProgressDialog up; it is saved in the instance state.
	 */
	private boolean mProgressDialogVisible;

	private PrivacyFragmentDialog mPrivacyFragmentDialog;

	private FidatyWorldHomeFragment mFidatyWorldHomeFragment;

	private FidatyWorldSectionsFragment mFidatyWorldSectionsFragment;

	private RewardItemsFragment mRewardItemsFragment;

	private RewardItemsDetailFragment mRewardItemsDetailFragment;

	private RewardItemsFragment mRewardItemsSearchFragment;

	private NCFDonazioniFragment mDonateFragment;

	private IniziativaSpecialeHDFragment mIniziativaSpecialeHDFragment;

	private One2OneFragment mOne2OneFragment;

	private RewardsPointsRangesFragment mRewardsPointsRangesFragment;

	private ReservationSummaryFragment mReservationSummaryFragment;

	private ReservationMailAddressFragment mReservationMailAddressFragment;

	/**
	 * FrameLayout that holds the numbered layer containers for stacked panels. It is set to GONE
	 * on the store locator, login, shopping list and home screens.
	 */
	private FrameLayout mLayeredFragmentContainer;

	private TopBarButtonWrapperContainer mTopbarButtonWrapperContainer;

	private TopBarButtonWrapper topbarFidatyWorldButton;

	private StoreLocatorFragment mStoreLocatorReservationFragment;

	/**
	 * Set by the first back press on the home screen so that the second press finishes the
	 * activity. switchToHomeFragment clears it.
	 */
	private boolean mBackAlreadyPressed;

	/**
	 * Id returned by commit() for the categories transaction, or -1 before any was committed.
	 * resetPromoPanels pops the back stack up to and including this entry, which removes
	 * categories and every panel pushed after them.
	 */
	private int mPromoCategoriesTransaction = -1;

	/**
	 * Id returned by commit() for the points ranges transaction, or -1 before any.
	 * resetFidatyPanels pops up to and including it.
	 */
	private int mRewardsPointsRangesTransaction = -1;

	/**
	 * Set when back leaves registration while the Fidaty world home exists. switchToHomeFragment
	 * passes it to the next HomeFragment and clears it straight away.
	 */
	private boolean mFromRegistration;

	/**
	 * Set from outside through setIsFidatyWorldCatalogue. When true, opening reward items
	 * collapses the sections list and shifts the ranges panel left; when false, the sections list
	 * stays expanded.
	 */
	private boolean mIsFidatyWorldCatalogue;

	/**
	 * Store name last shown on the Home button. It is saved and restored so the label survives
	 * recreation.
	 */
	private String mStoreName = null;

	private SCSLMainFragment mShoppingListMainFragment;

	private Dialogs mLastDialog = Dialogs.None;

	/**
	 * Cards still waiting for the One2One check. checkFidatyCard takes one at a time, and each
	 * successful check removes that card.
	 */
	private HashSet<FidatyCard> mOne2OneSetFidatyCard = new HashSet<FidatyCard>();

	/**
	 * One2One settings from the last successful download. They are passed to the One2One fragment
	 * and used to look up eligible stores.
	 */
	private One2OneSettings mSettings;

	private HashSet<One2OneStore> mOne2OneSetStoresInfo = new HashSet<One2OneStore>();

	/**
	 * Map taken from the SupportMapFragment. It is null when no map could be obtained, and the map
	 * container is then cut to a small fixed height.
	 */
	private GoogleMap mMapView;

	private StoreLocatorDetailDialog mStoreLocatorDetailFragment;

	/**
	 * Cards whose check reported them enabled. getFidatyCards empties this list before each new
	 * round.
	 */
	private ArrayList<FidatyCard> mOne2OneFidatyCardsFiltered = new ArrayList<FidatyCard>();

	/**
	 * Card preselected for One2One. A null value means no card passed the check, and
	 * switchToOne2One then shows the info web view instead of the fragment.
	 */
	private FidatyCard mOne2OneCurrentFidatyCard = new FidatyCard();

	private LinearLayout mMoreMenu;

	private String mForcheUrl;

	private View mSemitransparentLayer;

	private RecoveryPasswordFragmentDialog mRecoveryPasswordDialog;

	/**
	 * Builds the layout and top bar, re-links restored fragments by their saved tags, and starts
	 * with the bootstrap fragment when nothing was restored.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Process-wide helpers are set up first, before the layout, the dictionary download and
		// any encryption in saveCredentials.
		CryptoUtils.setApplicationContext(this);
		Installation.generateOrGetId(this);
		NetworkUtils.setUserAgentInformations(this);

		setContentView(R.layout.main);
		// runOnUiThread runs the Runnable at once when already on the UI thread, as it is in
		// onCreate, so the dictionary download starts here.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NetworkService.getInstance().downloadDictionaries(GalrivexHD.this);
			}
		});
		// The top bar is built before state restore because onRestoreInstanceState, which runs
		// after onCreate, configures its container. The buttons start disabled.
		setupTopbarButtons();
		mLayeredFragmentContainer = (FrameLayout) findViewById(R.id.layered_fragment_container);
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.map_view);
		// With no map, the container is cut to a fixed height of 100 pixels. onResume repeats this
		// check and gives the container full height once a map exists.
		mMapView = mapFragment.getMap();
		if (mMapView == null) {
			LinearLayout linMap = (LinearLayout) findViewById(R.id.map_view_container);
			linMap.getLayoutParams().height = 100;
		}

		// On recreation the fragment manager has already re-added the old fragments. Each field is
		// therefore re-linked by the tag saved in onSaveInstanceState rather than by creating a
		// new instance.
		if (icicle != null) {
			mCurrentFragment = (BaseTabletFragment) getSupportFragmentManager().findFragmentByTag(
					icicle.getString("lastFragmentTag"));
			// When nothing is found under the saved tag registration, the login fragment becomes
			// current instead. This matches the TAG_LOGIN substitution in onSaveInstanceState.
			if (mCurrentFragment == null && icicle.getString("lastFragmentTag").equals("registration")) {
				mCurrentFragment = (BaseTabletFragment) getSupportFragmentManager().findFragmentByTag(TAG_LOGIN);
			}

			if (icicle.getBoolean(KEY_PROGRESS_DIALOG_VISIBLE)) {
				showProgressSync();
			}

			// These helpers must run after mLayeredFragmentContainer has been looked up, because
			// they change its visibility.
			resumePromoFragments(icicle);

			resumeRewardFragments(icicle);

			resumeReservationFragments(icicle);

			mHomeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(
					icicle.getString("homeFragment"));
			mStoreLocatorFragment = (StoreLocatorFragment) getSupportFragmentManager().findFragmentByTag(
					icicle.getString("storeLocatorFragment"));
			mStoreLocatorHomeFragment = (StoreLocatorHomeFragment) getSupportFragmentManager().findFragmentByTag(
					icicle.getString("storeLocatorHomeFragment"));
			mPromoAlertsFragment = (PromoItemsFragment) getSupportFragmentManager().findFragmentByTag(
					icicle.getString("promoAlertsFragment"));
			mLoginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(
					icicle.getString("loginFragment"));
			mRegistrationFragment = (RegistrationFragment) getSupportFragmentManager().findFragmentByTag(
					icicle.getString("registrationFragment"));

			mShoppingListMainFragment = (SCSLMainFragment) getSupportFragmentManager().findFragmentByTag(
					icicle.getString("shoppingListMainFragment"));

			// The alerts list lives in the layered container, so that container is made visible
			// again when the alerts list was restored.
			if (mPromoAlertsFragment != null) {
				mLayeredFragmentContainer.setVisibility(View.VISIBLE);
			}
			mLastDialog = (Dialogs) icicle.getSerializable(KEY_LAST_DIALOG);
			mStoreName = icicle.getString("storeName");
			if (mStoreName != null) {
				updateToolbarStoreName(mStoreName);
			}

		}

		// Orientation is checked once here. The background is then reused on every screen change
		// until the activity is recreated.
		if (HDUtils.isLandscape(getWindowManager().getDefaultDisplay().getOrientation())) {
			mCommonBackground = (BitmapDrawable) getResources().getDrawable(R.drawable.background_landscape);
		} else {
			mCommonBackground = (BitmapDrawable) getResources().getDrawable(R.drawable.background_portrait);
		}

		// The map stays hidden until a store locator screen calls enableMapView.
		disableMapView();

		// No restored screen means a fresh start. The bootstrap fragment is added and becomes
		// current, and notifyBootstrapPerformed later moves on to login.
		if (mCurrentFragment == null) {
			mBootstrapFragment = new BootstrapFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment_container, mBootstrapFragment, "bootstrap").commit();
			mCurrentFragment = mBootstrapFragment;
		}

		if (mLastDialog != Dialogs.None) {
			if (mLastDialog == Dialogs.Privacy) {
				showPrivacyDialogFragment();
			}
		}

		// Store locator screens use their own container together with the map, so the main
		// container stays hidden when one of them was restored.
		if (mCurrentFragment != mHomeFragment) {
			if (mCurrentFragment == mStoreLocatorFragment || mCurrentFragment == mStoreLocatorHomeFragment) {
				findViewById(R.id.main_fragment_container).setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Refreshes map sizing, re-hides backgrounds covered by open panels after recreation, reacts
	 * to a push intent, and updates the alert badge.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The map fragment is queried again because onCreate may have found no map. Any exception
		// here is ignored so the rest of onResume still runs.
		try {
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
					R.id.map_view);
			mMapView = mapFragment.getMap();
			if (mMapView == null) {
				LinearLayout linMap = (LinearLayout) findViewById(R.id.map_view_container);
				linMap.getLayoutParams().height = 100;
			} else {
				LinearLayout linMap = (LinearLayout) findViewById(R.id.map_view_container);
				linMap.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			}
		} catch (Exception e) {
		}

		// With a promo items panel open, the categories panel moves left when the sections list is
		// collapsed and the flyers are hidden, as addPromoItemsFragment does.
		if (mPromoItemsFragment != null) {
			if (mPromoSectionsFragment.isCollapsed()) {
				mPromoCategoriesFragment.changePositionLeft();
			}
			if (mPromoFlyersFragment != null) {
				mPromoFlyersFragment.getView().setVisibility(View.INVISIBLE);
			}
		}

		// Same repair for reward panels: the ranges panel moves left when the sections list is
		// collapsed, and the Fidaty world home is hidden.
		if (mRewardItemsFragment != null) {
			if (mFidatyWorldSectionsFragment.isCollapsed()) {
				mRewardsPointsRangesFragment.changePositionLeft();
			}
			if (mFidatyWorldHomeFragment != null) {
				mFidatyWorldHomeFragment.getView().setVisibility(View.INVISIBLE);
			}
		}

		// An open search list also hides the flyers or the Fidaty world home.
		if ((mSearchPromoItemsFragment != null) && (mPromoFlyersFragment != null)) {
			mPromoFlyersFragment.getView().setVisibility(View.INVISIBLE);
		}
		if ((mRewardItemsSearchFragment != null) && (mFidatyWorldHomeFragment != null)) {
			mFidatyWorldHomeFragment.getView().setVisibility(View.INVISIBLE);
		}

		// With a detail panel open, the layer4 container holding the alerts list is hidden.
		if (mPromoItemsDetailFragment != null) {
			mLayeredFragmentContainer.findViewById(R.id.layer4_fragment_container).setVisibility(View.INVISIBLE);
		}

		if (mRewardItemsDetailFragment != null) {
			mLayeredFragmentContainer.findViewById(R.id.layer4_fragment_container).setVisibility(View.INVISIBLE);
		}

		// An intent whose KEY_PUSH extra equals TAG_KEY_PUSH (compared ignoring case) sends the
		// user from the promo screen to home. onNewIntent calls setIntent, so intents delivered
		// while the activity runs are also seen here.
		Bundle extras = getIntent().getExtras();
		if ((extras != null) && (extras.getString("KEY_PUSH") != null)
				&& (extras.getString("KEY_PUSH").equalsIgnoreCase("TAG_KEY_PUSH"))) {
			if (mPromoSectionsFragment != null) {
				switchToHomeFragment();
			}
		}

		// Refreshes the alert badge from the stored list each time the activity resumes.
		updateCountAlert();
	}

	/**
	 * Re-links promo fields from the saved tags, but only when the promo sections screen was
	 * current. Lookups follow the order in which panels are added: items only if categories were
	 * saved, detail only if items were. A detail can also sit on a search list or on the alerts
	 * list, hence the other branches. Both transaction ids are restored unconditionally; getInt
	 * returns 0 when a key is absent.
	 */
	private void resumePromoFragments(Bundle icicle) {
		if (icicle.getString("lastFragmentTag") != null) {
			if (icicle.getString("lastFragmentTag").equals(TAG_PROMO_SECTIONS)) {

				mLayeredFragmentContainer.setVisibility(View.VISIBLE);
				mPromoSectionsFragment = (PromoSectionsFragment) getSupportFragmentManager().findFragmentByTag(
						icicle.getString("lastFragmentTag"));
				mPromoFlyersFragment = (PromoFlyersFragment) getSupportFragmentManager().findFragmentByTag(
						icicle.getString("promoFlyersFragment"));
				if (icicle.getString("promoCategoriesFragment") != null) {
					mPromoCategoriesFragment = (PromoCategoriesFragment) getSupportFragmentManager()
							.findFragmentByTag(icicle.getString("promoCategoriesFragment"));

					if (icicle.getString("promoItemsFragment") != null) {
						mPromoItemsFragment = (PromoItemsFragment) getSupportFragmentManager().findFragmentByTag(
								icicle.getString("promoItemsFragment"));

						if (icicle.getString("promoItemsDetailFragment") != null) {
							mPromoItemsDetailFragment = (PromoItemsDetailFragment) getSupportFragmentManager()
									.findFragmentByTag(icicle.getString("promoItemsDetailFragment"));
						}
					}
				}
				if (icicle.getString("searchPromoItemsFragment") != null) {
					mSearchPromoItemsFragment = (PromoItemsFragment) getSupportFragmentManager().findFragmentByTag(
							icicle.getString("searchPromoItemsFragment"));
					if (icicle.getString("promoItemsDetailFragment") != null) {
						mPromoItemsDetailFragment = (PromoItemsDetailFragment) getSupportFragmentManager()
								.findFragmentByTag(icicle.getString("promoItemsDetailFragment"));
					}
				}
			} else if (icicle.getString("lastFragmentTag").equals(TAG_PROMO_ALERTS_ITEMS)) {
				if (icicle.getString("promoItemsDetailFragment") != null) {
					mPromoItemsDetailFragment = (PromoItemsDetailFragment) getSupportFragmentManager()
							.findFragmentByTag(icicle.getString("promoItemsDetailFragment"));
				}
			}
		}
		mPromoCategoriesTransaction = icicle.getInt("promoCategoriesTransaction");
		mRewardsPointsRangesTransaction = icicle.getInt("rewardsPointsRangesTransaction");
	}

	/**
	 * Reward counterpart of resumePromoFragments. Ranges, items and detail are linked in the order
	 * they are added, and search and detail are linked separately. The ranges transaction id is
	 * read here as well, with the same value as before.
	 */
	private void resumeRewardFragments(Bundle icicle) {
		if (icicle.getString("lastFragmentTag") != null) {
			if (icicle.getString("lastFragmentTag").equals(TAG_FIDATY_WORLD_SECTIONS)) {

				mLayeredFragmentContainer.setVisibility(View.VISIBLE);
				mFidatyWorldSectionsFragment = (FidatyWorldSectionsFragment) getSupportFragmentManager()
						.findFragmentByTag(icicle.getString("lastFragmentTag"));
				mFidatyWorldHomeFragment = (FidatyWorldHomeFragment) getSupportFragmentManager().findFragmentByTag(
						icicle.getString("fidatyWorldHomeFragment"));
				if (icicle.getString("rewardsPointsRangesFragment") != null) {
					mRewardsPointsRangesFragment = (RewardsPointsRangesFragment) getSupportFragmentManager()
							.findFragmentByTag(icicle.getString("rewardsPointsRangesFragment"));

					if (icicle.getString("rewardItemsFragment") != null) {
						mRewardItemsFragment = (RewardItemsFragment) getSupportFragmentManager().findFragmentByTag(
								icicle.getString("rewardItemsFragment"));

						if (icicle.getString("rewardItemsDetailFragment") != null) {
							mRewardItemsDetailFragment = (RewardItemsDetailFragment) getSupportFragmentManager()
									.findFragmentByTag(icicle.getString("rewardItemsDetailFragment"));
						}
					}
				}
				if (icicle.getString("rewardItemsSearchFragment") != null) {
					mRewardItemsSearchFragment = (RewardItemsFragment) getSupportFragmentManager().findFragmentByTag(
							icicle.getString("rewardItemsSearchFragment"));
					if (icicle.getString("rewardItemsDetailFragment") != null) {
						mRewardItemsDetailFragment = (RewardItemsDetailFragment) getSupportFragmentManager()
								.findFragmentByTag(icicle.getString("rewardItemsDetailFragment"));
					}
				}
			}
		}
		mRewardsPointsRangesTransaction = icicle.getInt("rewardsPointsRangesTransaction");
	}

	/**
	 * The existing mReservationFragment is kept when no reservation fragment is found under the
	 * saved tag.
	 */
	private void resumeReservationFragments(Bundle icicle) {
		DLog.hard("Resume reservation fragments");
		ReservationFragment reservation = (ReservationFragment) getSupportFragmentManager().findFragmentByTag(
				icicle.getString("reservationFragment"));

		if (reservation != null) {
			mReservationFragment = reservation;
		}

	}

	/**
	 * Writes the current fragment's tag, the top bar state and the tag of each live fragment.
	 * onCreate and onRestoreInstanceState read them back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		DLog.hard("onSaveInstanceState");
		// Top bar values are written only when a current fragment exists. For missing keys,
		// onRestoreInstanceState falls back to None and false.
		if (mCurrentFragment != null) {
			outState.putInt("lastFragment", mCurrentFragment.getId());
			outState.putString("lastFragmentTag", mCurrentFragment.getTag());
			// A registration fragment without a tag cannot be found again, so the login tag is
			// saved in its place and onCreate re-links the login fragment.
			if(mCurrentFragment.getFragmentId()==Fragments.Registration){
				if(mCurrentFragment.getTag()==null){
					outState.putString("lastFragmentTag", TAG_LOGIN);
				}
			}
			outState.putBoolean(KEY_TOPBAR_BUTTONS_ENABLED, mTopbarButtonWrapperContainer.isEnabled());
			outState.putBoolean(KEY_TOPBAR_MODE, mTopbarButtonWrapperContainer.isInMainMode());
			outState.putBoolean(KEY_TOPBAR_FIDATY_MODE, mTopbarButtonWrapperContainer.isInFidatyWorldMode());
			outState.putInt(KEY_TOPBAR_CURRENT,
					mTopbarButtonWrapperContainer.getCurrentMark().ordinal());
			outState.putInt(KEY_TOPBAR_LAST,
					mTopbarButtonWrapperContainer.getLastMark().ordinal());
		}
		outState.putBoolean(KEY_PROGRESS_DIALOG_VISIBLE, mProgressDialogVisible);
		outState.putSerializable(KEY_LAST_DIALOG, mLastDialog);
		// Each non-null fragment is saved by its tag. A null field writes no key, so the matching
		// lookup in onCreate reads a null tag.
		if (mHomeFragment != null) {
			outState.putString("homeFragment", mHomeFragment.getTag());
		}
		if (mPromoCategoriesFragment != null) {
			outState.putString("promoCategoriesFragment", mPromoCategoriesFragment.getTag());
		}
		if (mPromoItemsFragment != null) {
			outState.putString("promoItemsFragment", mPromoItemsFragment.getTag());
		}
		if (mPromoItemsDetailFragment != null) {
			outState.putString("promoItemsDetailFragment", mPromoItemsDetailFragment.getTag());
		}
		if (mPromoFlyersFragment != null) {
			outState.putString("promoFlyersFragment", mPromoFlyersFragment.getTag());
		}
		if (mReservationFragment != null) {
			outState.putString("reservationFragment", mReservationFragment.getTag());
		}
		if (mFidatyWorldHomeFragment != null) {
			outState.putString("fidatyWorldHomeFragment", mFidatyWorldHomeFragment.getTag());
		}
		if (mFidatyWorldSectionsFragment != null) {
			outState.putString("fidatyWorldSectionsFragment", mFidatyWorldSectionsFragment.getTag());
		}
		if (mRewardsPointsRangesFragment != null) {
			outState.putString("rewardsPointsRangesFragment", mRewardsPointsRangesFragment.getTag());
		}
		if (mRewardItemsFragment != null) {
			outState.putString("rewardItemsFragment", mRewardItemsFragment.getTag());
		}
		if (mRewardItemsDetailFragment != null) {
			outState.putString("rewardItemsDetailFragment", mRewardItemsDetailFragment.getTag());
		}
		if (mSearchPromoItemsFragment != null) {
			outState.putString("searchPromoItemsFragment", mSearchPromoItemsFragment.getTag());
		}
		if (mRewardItemsSearchFragment != null) {
			outState.putString("rewardItemsSearchFragment", mRewardItemsSearchFragment.getTag());
		}
		if (mPromoAlertsFragment != null) {
			outState.putString("promoAlertsFragment", mPromoAlertsFragment.getTag());
		}
		outState.putInt("promoCategoriesTransaction", mPromoCategoriesTransaction);
		outState.putInt("rewardsPointsRangesTransaction", mRewardsPointsRangesTransaction);
		outState.putBoolean("isCatalogue", mIsFidatyWorldCatalogue);
		outState.putString("storeName", mStoreName);
		if (mStoreLocatorFragment != null) {
			outState.putString("storeLocatorFragment", mStoreLocatorFragment.getTag());
		}
		if (mStoreLocatorHomeFragment != null) {
			outState.putString("storeLocatorHomeFragment", mStoreLocatorHomeFragment.getTag());
		}
		if (mLoginFragment != null) {
			outState.putString("loginFragment", mLoginFragment.getTag());
		}
		if (mRegistrationFragment != null) {
			outState.putString("registrationFragment", mRegistrationFragment.getTag());
		}
		if(mShoppingListMainFragment!=null){
			outState.putString("shoppingListMainFragment", mShoppingListMainFragment.getTag());
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Closes any progress dialog before the window goes away. hideProgressSync ignores errors from
	 * a dialog that is already detached.
	 */
	@Override
	protected void onDestroy() {
		hideProgressSync();
		super.onDestroy();
	}

	/**
	 * Creates one TopBarButtonWrapper per top bar button, each registered with the shared
	 * container that tracks marks and modes, and wires its click action. The buttons end disabled;
	 * switchToHomeFragment and notifyLoginPerformed enable them.
	 */
	private void setupTopbarButtons() {
		mTopbarButtonWrapperContainer = new TopBarButtonWrapperContainer(findViewById(R.id.topbar_buttons_root));
		initMoreMenu();
		
		TopBarButtonWrapper topbarPromotionsButton = new TopBarButtonWrapper(
				findViewById(R.id.topbar_promotions_button_container), ID.Promo, mTopbarButtonWrapperContainer);
		topbarPromotionsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Coming from another screen clears everything through resetBackStack, while
				// pressing Promo on the promo screen only drops its panels. Both paths set
				// mPromoSectionsFragment to null, which lets the check in switchToPromoFragment
				// pass so the promo screen is rebuilt.
				if (mCurrentFragment != mPromoSectionsFragment) {
					resetBackStack();
				} else {
					resetPromoPanels();
				}
				switchToPromoFragment(null);
				updateToolbarStoreName();
				mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Promo).showMark();
				setMoreMenuVisibility(View.GONE);
			}
		});

		TopBarButtonWrapper topbarStoreLocatorButton = new TopBarButtonWrapper(
				findViewById(R.id.topbar_store_locator_button_container), TopBarButtonWrapper.ID.StoreLocator,
				mTopbarButtonWrapperContainer);
		topbarStoreLocatorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back stack is cleared and the store locator home opens with no preselected
				// store. toggleMoreMenu(true, false) then flips the more menu, which closes it
				// when it was open.
				resetBackStack();
				switchToStoreLocatorHomeFragment(false, null, false);

				updateToolbarStoreName();
				mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.StoreLocator).showMark();
				toggleMoreMenu(true, false);
			}
		});

		TopBarButtonWrapper topbarShoppinglistButton = new TopBarButtonWrapper(
				findViewById(R.id.topbar_shopppinglist_button_container), TopBarButtonWrapper.ID.ShoppingList,
				mTopbarButtonWrapperContainer);
		topbarShoppinglistButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetBackStack();
				switchToShoppingListHomeFragment();
				mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.ShoppingList).showMark();
				toggleMoreMenu(true, false);
			}
		});

		TopBarButtonWrapper topbarSettingsButton = new TopBarButtonWrapper(
				findViewById(R.id.topbar_settings_button_container), TopBarButtonWrapper.ID.Settings,
				mTopbarButtonWrapperContainer);
		topbarSettingsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests get a warning message instead of the settings dialog.
				if (!Commons.getInstance().isGuest()) {
					showSettingsHomeFragmentDialog();
					toggleMoreMenu(true, false);
					
				} else {
					showUserDialog(getString(R.string.warning_label),
							getString(R.string.guest_user_settings_alert));
				}

			}
		});

		TopBarButtonWrapper topbarOne2OneButton = new TopBarButtonWrapper(findViewById(R.id.topbar_one2one_button_container), ID.One2One,
				mTopbarButtonWrapperContainer);
		topbarOne2OneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToOne2OneHomeFragment();
			}
		});

		TopBarButtonWrapper topbarAlertsButton = new TopBarButtonWrapper(
				findViewById(R.id.topbar_alerts_button_container), TopBarButtonWrapper.ID.Alerts,
				mTopbarButtonWrapperContainer);
		topbarAlertsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a signed-in user the alerts dialog opens only when alerts are switched on
				// and the list has at least one item; otherwise the click does nothing.
				if (!Commons.getInstance().isGuest()) {
					if (Commons.getInstance().readAlertStatus(GalrivexHD.this)
							&& Commons.getInstance().getAlertItemList().size() != 0) {
						showAlertHomeFragmentDialog();
						mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Alerts)
								.showMark(false);
					}
				} else {
					showUserDialog(getString(R.string.warning_label),
							getString(R.string.guest_user_alert));
				}
			}
		});

		// More menu
		((LinearLayout) findViewById(R.id.home_new_menu_fragment_container)).setVisibility(View.GONE);
		TopBarButtonWrapper topbarMoreMenu = new TopBarButtonWrapper(
				findViewById(R.id.topbar_more_menu_button_container), TopBarButtonWrapper.ID.More,
				mTopbarButtonWrapperContainer);
		topbarMoreMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMoreMenu();
			}
		});
		
		topbarFidatyWorldButton = new TopBarButtonWrapper(
				findViewById(R.id.topbar_fidaty_world_button_container), TopBarButtonWrapper.ID.FidatyWorld,
				mTopbarButtonWrapperContainer);
		topbarFidatyWorldButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMoreMenuVisibility(View.GONE);
				// Fidaty world opens for guests, or for users whose card points list is non-null
				// and non-empty; otherwise the click only closes the more menu. As with Promo,
				// either reset path sets mFidatyWorldSectionsFragment to null so the screen is
				// rebuilt.
				if (Commons.getInstance().isGuest()
						|| (Commons.getInstance().getFidatyCardsPoints() != null && Commons.getInstance()
								.getFidatyCardsPoints().getFidatyCardPoints().size() != 0)) {
					if (mCurrentFragment != mFidatyWorldSectionsFragment) {
						resetBackStack();
					} else {
						resetFidatyPanels();
					}
					switchToFidatyWorldFragment(null);
					mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.FidatyWorld).showMark();
				}
			}
		});

		TopBarButtonWrapper topbarHomeButton = new TopBarButtonWrapper(
				findViewById(R.id.topbar_home_button_container), TopBarButtonWrapper.ID.Home,
				mTopbarButtonWrapperContainer);
		topbarHomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home closes the more menu, rebuilds the home screen and restores the store name
				// label.
				setMoreMenuVisibility(View.GONE);
				switchToHomeFragment();
				updateToolbarStoreName();
			}
		});

		// All buttons start disabled until login or home enables them.
		disableTopbarButtons();
	}

	/**
	 * A tap on the semitransparent layer behind the more menu toggles it. Since the layer shows
	 * only while the menu is open, this closes the menu and unselects the More button.
	 */
	private void initMoreMenu() {
		mMoreMenu = (LinearLayout) findViewById(R.id.home_new_menu_fragment_container);
		mSemitransparentLayer = findViewById(R.id.layer_semitransparent_fragment_container);
		mSemitransparentLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMoreMenu();
			}
		});
	}

	/**
	 * Sets the menu and its backdrop to the same visibility and unselects the More button in every
	 * case, even when showing.
	 */
	private void setMoreMenuVisibility(int visibility) {
		mMoreMenu.setVisibility(visibility);
		mSemitransparentLayer.setVisibility(visibility);
		mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.More).setButtonSelected(false);
	}

	/**
	 * Form used by the More button and the backdrop: no forced mark, and the button is unselected
	 * when the menu closes.
	 */
	private void toggleMoreMenu() {
		toggleMoreMenu(false, true);
	}

	/**
	 * Flips the more menu and keeps the backdrop in step. On open the More button is marked and
	 * selected. On close the mark is hidden, the selection is cleared only when unselectButton is
	 * set, and the label comes back in main mode. When forceMarkVisibility is set, showMark(false)
	 * is then called whichever way the menu went.
	 */
	private void toggleMoreMenu(boolean forceMarkVisibility, boolean unselectButton) {
		mMoreMenu.setVisibility(mMoreMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		mSemitransparentLayer.setVisibility(mMoreMenu.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		switch (mMoreMenu.getVisibility()) {
			case View.VISIBLE:
				mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.More).showMark(true);
				mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.More).setButtonSelected(true);
				break;
			case View.GONE:
				mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.More).hideMark();
				if(unselectButton){
					mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.More).setButtonSelected(false);
				}
				if(mTopbarButtonWrapperContainer.isInMainMode()){
					mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.More).showLabel();
				}
				break;
		}
		
		if(forceMarkVisibility){
			mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.More).showMark(false);
		}
	}

	/**
	 * Runs after onCreate has built the top bar, so the container exists. Missing ordinals default
	 * to ID.None and missing mode flags to false, so state saved without a current fragment
	 * restores a neutral top bar.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean(KEY_TOPBAR_BUTTONS_ENABLED)) {
				enableTopbarButtons();
			}
			// Example: a saved ordinal of 2 becomes ID.values()[2]. Ordinals only map back
			// correctly while the enum keeps the order it had when the state was saved.
			TopBarButtonWrapper.ID current = TopBarButtonWrapper.ID.values()[savedInstanceState.getInt(KEY_TOPBAR_CURRENT,TopBarButtonWrapper.ID.None.ordinal())];
			TopBarButtonWrapper.ID last = TopBarButtonWrapper.ID.values()[savedInstanceState.getInt(KEY_TOPBAR_LAST,TopBarButtonWrapper.ID.None.ordinal())];
			boolean mainMode = savedInstanceState.getBoolean(KEY_TOPBAR_MODE, false);
			boolean fidatyMode = savedInstanceState.getBoolean(KEY_TOPBAR_FIDATY_MODE, false);
			mTopbarButtonWrapperContainer.restoreConfig(mainMode, fidatyMode, current, last);
		}
	}

	/**
	 * Unless login is already current, puts a fresh LoginFragment in the main container without a
	 * back stack entry, then hides the map and disables the top bar.
	 */
	@Override
	public void switchToLoginFragment() {
		if (mCurrentFragment != mLoginFragment) {
			if (mBootstrapFragment != null) {
				mBootstrapFragment.setRetainInstance(false);
			}
			// Leaving Fidaty world clears the back stack and hides the layered container so none
			// of its panels stay visible over login.
			findViewById(R.id.main_fragment_container).setVisibility(View.INVISIBLE);
			if (mCurrentFragment == mFidatyWorldSectionsFragment) {
				resetBackStack();
				if (mLayeredFragmentContainer != null) {
					mLayeredFragmentContainer.setVisibility(View.GONE);
				}
			}
			findViewById(R.id.main_fragment_container).setVisibility(View.VISIBLE);
			mLoginFragment = new LoginFragment();
			// The Forche Caudine arguments go only to this one LoginFragment; the flag is cleared
			// right after.
			if (mForcheEnabled == true) {
				Bundle bundle = new Bundle();
				bundle.putString("forcheUrl", mForcheUrl);
				bundle.putBoolean("forcheEnabled", mForcheEnabled);
				mLoginFragment.setArguments(bundle);
				mForcheEnabled = false;
			}
			replaceFragment(R.id.main_fragment_container, mLoginFragment, TAG_LOGIN, false);

			disableMapView();
			disableTopbarButtons();

			mCurrentFragment = mLoginFragment;
		}
	}

	/**
	 * The fields are set on the calling thread, and the fragment switch runs through runOnUiThread
	 * so views are touched only on the UI thread.
	 */
	@Override
	public void switchToLoginFromForcheCaudine(final String forcheUrl, boolean isForcheEnabled) {
		mForcheEnabled = isForcheEnabled;
		mForcheUrl = forcheUrl;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switchToLoginFragment();
			}
		});
	}

	/**
	 * Opens FCLoginActivity for a result; onActivityResult passes a successful result on to the
	 * login fragment.
	 */
	@Override
	public void switchToForcheCaudineLogin(String forcheUrl) {
		Intent intent = new Intent(this, FCLoginActivity.class);
		intent.putExtra("forcheUrl", forcheUrl);
		startActivityForResult(intent, FORCHECAUDINE_REQUEST_CODE);
	}

	// profile dialog fragments
	@Override
	public void showSettingsHomeFragmentDialog() {
		// The settings home dialog is shown under the tag dialog, which is shared with the other
		// settings and privacy dialogs.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mSettingsHomeFragmentDialog = new SettingsHomeFragmentDialog(this);
		mSettingsHomeFragmentDialog.show(ft, "dialog");
	}
	
	/**
	 * The store manager dialog registers observers so a store change reaches the current home or
	 * store locator home and this activity.
	 */
	@Override
	public void showSettingsStoreManagerFragmentDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mSettingsStoreManagerDialog = new SettingsStoreManagerDialog(this);
		addSettingsObservers(mSettingsStoreManagerDialog.getSettingsObservable());
		mSettingsStoreManagerDialog.show(ft, "dialog");
	}
	
	/**
	 * Alerts dialog shown under its own tag, alertHome.
	 */
	public void showAlertHomeFragmentDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mAlertHomeFragmentDialog = new AlertHomeFragmentDialog();
		mAlertHomeFragmentDialog.show(ft, "alertHome");
	}
	
	/**
	 * Store settings for the given store. Its observable is wired like the store manager dialog's
	 * so a change updates the toolbar and the current screen.
	 */
	@Override
	public void showSettingsStoreFragmentDialog(Store store) {
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mSettingsStoreFragmentDialog = new SettingsStoreFragmentDialog(this, store);
		addSettingsObservers(mSettingsStoreFragmentDialog.getSettingsObservable());
		mSettingsStoreFragmentDialog.show(ft, "dialog");
	}

	// privacy dialog fragment
	@Override
	public void showPrivacyDialogFragment() {
		// Any dialog fragment under the shared tag dialog is removed in the same transaction. The
		// transaction goes on the back stack, so back closes the privacy dialog.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		mPrivacyFragmentDialog = new PrivacyFragmentDialog();
		mPrivacyFragmentDialog.show(ft, "dialog");
	}

	/**
	 * Passes on the store's code; store must be non-null.
	 */
	@Override
	public void showDialogFragment(Store store, MapFragment mapFragment, boolean fromAlert) {
		
		showDialogFragment(store.getCode(), mapFragment, fromAlert);
	}
	
	@Override
	public void showDialogFragment(String code, MapFragment map, boolean fromAlert) {
		// Replaces any store detail dialog already showing under the same tag, then registers
		// observers so a store choice made in the dialog reaches home or store locator home and
		// this activity.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogStoreLocatorDetail");
		if (prev != null) {
			ft.remove(prev);
		}
		mStoreLocatorDetailFragment= new StoreLocatorDetailDialog(code, map,fromAlert);
		addSettingsObservers(mStoreLocatorDetailFragment.getSettingsObservable());
		mStoreLocatorDetailFragment.show(ft, "dialogStoreLocatorDetail");
	}
	
	/**
	 * Any exception from dismiss is ignored; the field keeps its reference after dismissal.
	 */
	@Override
	public void removeDialogFragment() {
		if (mStoreLocatorDetailFragment != null) {
			try {
				mStoreLocatorDetailFragment.dismiss(); 
			} catch (Exception e) {
			}
			
		}
	}
	
	
	/**
	 * Shows the alert variant of the store detail dialog, replacing any earlier one under the same
	 * tag.
	 */
	@Override
	public void showAlertDialogFragment(String code) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogStoreLocatorDetailAlert");
		if (prev != null) {
			ft.remove(prev);
		}
		mStoreLocatorDetailAlertFragment = new StoreLocatorDetailAlertDialog(code);
		mStoreLocatorDetailAlertFragment.show(ft, "dialogStoreLocatorDetailAlert");
	}
	
	/**
	 * Date picker dialog; any earlier one under dialogPicker is removed in the same transaction.
	 */
	@Override
	public void showDialogPickerFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogPicker");
		if (prev != null) {
			ft.remove(prev);
		}
		mStoreLocatorPickerFragment= new PickerDateDialog();
		mStoreLocatorPickerFragment.show(ft, "dialogPicker");
	}
	/**
	 * Any exception from dismiss is ignored, as in removeDialogFragment.
	 */
	@Override
	public void removeDialogPickerFragment() {
		if (mStoreLocatorPickerFragment != null) {
			try {
				mStoreLocatorPickerFragment.dismiss(); 
			} catch (Exception e) {
			}
			
		}
	}

	/**
	 * Builds the promo screen from two fragments, flyers on layer0 and sections on layer2, neither
	 * with a back stack entry; back from the bare promo screen is therefore routed by
	 * onBackPressed. Panels added later carry back stack entries. Nothing happens when the promo
	 * sections screen is already current.
	 */
	@Override
	public void switchToPromoFragment(Bundle bundle) {
		if (mCurrentFragment != mPromoSectionsFragment) {
			disableMapView();
			LinearLayout container = (LinearLayout) findViewById(R.id.main_fragment_container);
			container.setVisibility(View.VISIBLE);
			container.setBackgroundDrawable(mCommonBackground);
			mLayeredFragmentContainer.setVisibility(View.VISIBLE);

			mPromoSectionsFragment = new PromoSectionsFragment(bundle);
			mPromoFlyersFragment = new PromoFlyersFragment(bundle);
			replaceFragment(R.id.layer0_fragment_container, mPromoFlyersFragment, TAG_PROMO_FLYERS, false);
			replaceFragment(R.id.layer2_fragment_container, mPromoSectionsFragment, TAG_PROMO_SECTIONS, false);

			mCurrentFragment = mPromoSectionsFragment;
			// Leaving main mode changes how the top bar buttons are laid out; the More label is
			// shown again only in main mode.
			mTopbarButtonWrapperContainer.setInMainMode(false);
		}
	}

	/**
	 * Opens or refreshes the categories panel on the promo screen and shows the flyers again.
	 */
	@Override
	public void addPromoCategoriesFragment(Bundle bundle) {
		if (mCurrentFragment == mPromoSectionsFragment) {
			// With categories already open, the panel is refreshed in place and open items or
			// detail panels close through simulated back presses. Detail goes first: at depth 3
			// one press clears the detail field and pops, then at depth 2 the next press clears
			// the items field and pops.
			if (mPromoCategoriesFragment != null) {
				mPromoCategoriesFragment.update(bundle);
				mPromoCategoriesFragment.resetSelection();
				if (mPromoItemsDetailFragment != null) {
					onBackPressed();
				}
				if (mPromoItemsFragment != null) {
					onBackPressed();
				}
			} else {
				// New categories go to layer3 with a back stack entry, and the transaction id is
				// kept for resetPromoPanels.
				mPromoCategoriesFragment = new PromoCategoriesFragment(bundle);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.layer3_fragment_container, mPromoCategoriesFragment, TAG_PROMO_CATEGORIES);
				transaction.addToBackStack(null);
				mPromoCategoriesTransaction = transaction.commit();
			}
		}
		// The flyers view is made visible again, undoing the hiding done when an items list opens.
		if (mPromoFlyersFragment != null) {
			mPromoFlyersFragment.getView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens or refreshes the items panel on the promo screen and hides the flyers.
	 */
	@Override
	public void addPromoItemsFragment(Bundle bundle) {
		if (mCurrentFragment == mPromoSectionsFragment) {
			// With items already open, an open detail is first closed with one back press, then
			// the list is refreshed. The categories panel moves left when the sections list is
			// collapsed.
			if (mPromoItemsFragment != null) {
				if (mPromoItemsDetailFragment != null) {
					onBackPressed();
				}
				if (mPromoItemsFragment != null) {
					mPromoItemsFragment.update(bundle);
				}
				if (mPromoCategoriesFragment != null) {
					if (mPromoSectionsFragment.isCollapsed()) {
						mPromoCategoriesFragment.changePositionLeft();
					}
				}
			} else {
				// The first items panel takes layer1 with a back stack entry, the sections list
				// collapses, and categories shift left.
				mPromoItemsFragment = new PromoItemsFragment(bundle);
				replaceFragment(R.id.layer1_fragment_container, mPromoItemsFragment, TAG_PROMO_ITEMS, true);
				mPromoSectionsFragment.collapseAdapter();
				if (mPromoCategoriesFragment != null) {
					mPromoCategoriesFragment.changePositionLeft();
				}
			}

			if (mPromoFlyersFragment != null) {
				mPromoFlyersFragment.getView().setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Rebuilds Fidaty world, home on layer0 and sections on layer2, after removing reward panels
	 * left from an earlier visit and nulling their fields so the add methods start empty. A
	 * collapsed old sections list is expanded before it is replaced.
	 */
	@Override
	public void switchToFidatyWorldFragment(Bundle bundle) {
		if (mCurrentFragment != mFidatyWorldSectionsFragment) {
			disableMapView();
			LinearLayout container = (LinearLayout) findViewById(R.id.main_fragment_container);
			container.setVisibility(View.VISIBLE);
			container.setBackgroundDrawable(mCommonBackground);
			mLayeredFragmentContainer.setVisibility(View.VISIBLE);

			if (mRewardsPointsRangesFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(mRewardsPointsRangesFragment).commit();
				mRewardsPointsRangesFragment = null;
			}

			if (mRewardItemsFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(mRewardItemsFragment).commit();
				mRewardItemsFragment = null;
			}

			if (mRewardItemsDetailFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(mRewardItemsDetailFragment).commit();
				mRewardItemsDetailFragment = null;
			}

			if (mDonateFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(mDonateFragment).commit();
				mDonateFragment = null;
			}
			if (mIniziativaSpecialeHDFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(mIniziativaSpecialeHDFragment).commit();
				mIniziativaSpecialeHDFragment = null;
			}
			if (mFidatyWorldSectionsFragment != null) {
				if (mFidatyWorldSectionsFragment.isCollapsed()) {
					mFidatyWorldSectionsFragment.expandAdapter();
				}
			}
			mFidatyWorldSectionsFragment = new FidatyWorldSectionsFragment(bundle);
			mFidatyWorldHomeFragment = new FidatyWorldHomeFragment(bundle);
			replaceFragment(R.id.layer0_fragment_container, mFidatyWorldHomeFragment, TAG_FIDATY_WORLD_HOME, false);
			replaceFragment(R.id.layer2_fragment_container, mFidatyWorldSectionsFragment, TAG_FIDATY_WORLD_SECTIONS, false);

			mCurrentFragment = mFidatyWorldSectionsFragment;
			// Signed-in users get Fidaty world mode with the selected card's points; guests get
			// null.
			if (!Commons.getInstance().isGuest()) {
				mTopbarButtonWrapperContainer.setFidatyWorldMode(CommonsBase.getInstance().getSelectedCardById(this).getCardPoints());
			}else{
				mTopbarButtonWrapperContainer.setFidatyWorldMode(null);
			}

		}
	}

	/**
	 * Works only on the Fidaty world screen. The sections list is expanded first. An existing
	 * ranges panel is refreshed, its selection cleared and moved right; otherwise a new one goes
	 * to layer3 with a back stack entry, and its id is kept for resetFidatyPanels.
	 */
	@Override
	public void addRewardsPointsRangesFragment() {
		
		if (mCurrentFragment == mFidatyWorldSectionsFragment) {
			mFidatyWorldSectionsFragment.expandAdapter();
			if (mRewardsPointsRangesFragment != null) {
				DLog.hard("rewards update ranges fragment");
				mRewardsPointsRangesFragment.update();
				mRewardsPointsRangesFragment.resetSelection();
				mRewardsPointsRangesFragment.changePositionRight();
			} else {
				DLog.hard("rewards new ranges fragment");
				mRewardsPointsRangesFragment = new RewardsPointsRangesFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.layer3_fragment_container, mRewardsPointsRangesFragment, TAG_REWARD_RANGES);
				transaction.addToBackStack(null);
				mRewardsPointsRangesTransaction = transaction.commit();
			}
		}
	}

	/**
	 * Opens or refreshes the reward items list on the Fidaty world screen.
	 */
	@Override
	public void addRewardItemsFragment(Bundle bundle) {
		if (mCurrentFragment == mFidatyWorldSectionsFragment) {
			if (mRewardItemsFragment != null) {
				DLog.hard("rewards items update");
				mRewardItemsFragment.update(bundle);

				// When refreshing with ranges open, the ranges panel follows the collapsed state,
				// and an open detail is popped and removed so the list shows again. Without ranges
				// the sections list is expanded unless catalogue mode is on.
				if (mRewardsPointsRangesFragment != null) {
					if (mFidatyWorldSectionsFragment.isCollapsed()) {
						mRewardsPointsRangesFragment.changePositionLeft();
					}
					if (mRewardItemsDetailFragment != null) {
						DLog.hard("rewards remove rewards detail");
						getSupportFragmentManager().popBackStackImmediate();
						getSupportFragmentManager().beginTransaction().remove(mRewardItemsDetailFragment).commit();
						mRewardItemsDetailFragment = null;
					}
				} else {
					if (!mIsFidatyWorldCatalogue) {
						mFidatyWorldSectionsFragment.expandAdapter();
					}
				}

			} else {
				// layer0 is hidden while the new list is placed in layer1, then shown again.
				findViewById(R.id.layer0_fragment_container).setVisibility(View.GONE);

				mRewardItemsFragment = new RewardItemsFragment(bundle);
				replaceFragment(R.id.layer1_fragment_container, mRewardItemsFragment, TAG_REWARD_ITEMS, true);
				// Catalogue mode collapses the sections list and shifts ranges left; otherwise the
				// sections list stays expanded.
				if (mIsFidatyWorldCatalogue) {
					mFidatyWorldSectionsFragment.collapseAdapter();
					if (mRewardsPointsRangesFragment != null) {
						mRewardsPointsRangesFragment.changePositionLeft();
					}
				} else {
					mFidatyWorldSectionsFragment.expandAdapter();
				}
				getFragmentManager().executePendingTransactions();
				findViewById(R.id.layer0_fragment_container).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Places the reservation panel on its own layer with a back stack entry, and hides the layer4
	 * alerts container. Any exception from commit is ignored.
	 */
	@Override
	public void addReservationFragment(Bundle bundle) {
		mReservationFragment = new ReservationFragment(bundle);
		DLog.hard("mReservationFragment  " + mReservationFragment);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.layer_between_3_and_5_fragment_container, mReservationFragment,
				TAG_FIDATY_RESERVATION);
		try {
			DLog.hard("addReservationFragment");
			transaction.addToBackStack(null);
			transaction.commit();
		} catch (Exception e) {
		}

		mLayeredFragmentContainer.findViewById(R.id.layer4_fragment_container).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Makes the top bar container clickable again; makeTopBarUnactive below turns this off.
	 */
	@Override
	public void makeTopBarActive(){
		mTopbarButtonWrapperContainer.setClickable(true);
	}
	
	@Override
	public void makeTopBarUnactive(){
		mTopbarButtonWrapperContainer.setClickable(false);
	}

	/**
	 * The store locator in reservation mode receives mReservationFragment, which is set by
	 * addReservationFragment or restored in onCreate; if neither happened, null is passed.
	 */
	@Override
	public void addStoreLocatorReservationFragment() {
		mStoreLocatorReservationFragment = new StoreLocatorFragment(true, mReservationFragment);
		replaceFragment(R.id.layer5_fragment_container, mStoreLocatorReservationFragment,
				TAG_STORE_LOCATOR_RESERVATION, true);
		mLayeredFragmentContainer.findViewById(R.id.layer4_fragment_container).setVisibility(View.INVISIBLE);
	}

	/**
	 * Summary replaces the reservation layer with a back stack entry, so back returns to the
	 * reservation panel.
	 */
	@Override
	public void addReservationSummaryFragment(Bundle bundle) {
		mReservationSummaryFragment = new ReservationSummaryFragment(bundle);
		replaceFragment(R.id.layer_between_3_and_5_fragment_container, mReservationSummaryFragment,
				TAG_FIDATY_RESERVATION_SUMMARY, true);
		mLayeredFragmentContainer.findViewById(R.id.layer4_fragment_container).setVisibility(View.INVISIBLE);
	}

	/**
	 * The mail address panel gets the reservation fragment as well, and goes on its own layer with
	 * a back stack entry.
	 */
	@Override
	public void addReservationMailAddressFragment(Bundle bundle) {
		mReservationMailAddressFragment = new ReservationMailAddressFragment(bundle, mReservationFragment);
		replaceFragment(R.id.layer_below_5_fragment_container, mReservationMailAddressFragment,
				TAG_FIDATY_RESERVATION_MAIL_ADDRESS, true);
		mLayeredFragmentContainer.findViewById(R.id.layer4_fragment_container).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Detail opens from the promo screen or the alerts list. It replaces layer1 with a back stack
	 * entry, the third entry in the categories, items, detail sequence that onBackPressed counts.
	 */
	@Override
	public void addPromoItemsDetailFragment(Bundle bundle) {
		if ((mCurrentFragment == mPromoSectionsFragment) || (mCurrentFragment == mPromoAlertsFragment)) {
			mPromoItemsDetailFragment = new PromoItemsDetailFragment(bundle);
			replaceFragment(R.id.layer1_fragment_container, mPromoItemsDetailFragment, TAG_PROMO_ITEMS_DETAIL, true);
			mLayeredFragmentContainer.findViewById(R.id.layer4_fragment_container).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reward detail on layer1 with a back stack entry, only on the Fidaty world screen.
	 */
	@Override
	public void addRewardItemsDetailFragment(Bundle bundle) {
		if (mCurrentFragment == mFidatyWorldSectionsFragment) {
			mRewardItemsDetailFragment = new RewardItemsDetailFragment(bundle);
			replaceFragment(R.id.layer1_fragment_container, mRewardItemsDetailFragment, TAG_REWARD_ITEMS_DETAIL,
					true);
			mLayeredFragmentContainer.findViewById(R.id.layer4_fragment_container).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Opens or refreshes promo search on the promo screen.
	 */
	@Override
	public void switchToPromoSearchFragment(Bundle bundle) {
		if (mCurrentFragment == mPromoSectionsFragment) {
			disableMapView();
			// An open search list is refreshed. A new search first backs out of items and
			// categories with back presses, then takes layer1 with a back stack entry under the
			// items tag.
			if (mSearchPromoItemsFragment != null) {
				mSearchPromoItemsFragment.update(bundle);
			} else {
				mSearchPromoItemsFragment = new PromoItemsFragment(bundle);
				if (mPromoItemsFragment != null) {
					onBackPressed();
				}
				if (mPromoCategoriesFragment != null) {
					onBackPressed();
				}
				replaceFragment(R.id.layer1_fragment_container, mSearchPromoItemsFragment, TAG_PROMO_ITEMS, true);
			}

			// A categories panel still present is removed directly, and a collapsed sections list
			// is expanded.
			if (mPromoCategoriesFragment != null) {
				if (mPromoSectionsFragment.isCollapsed()) {
					mPromoSectionsFragment.expandAdapter();
				}
				getSupportFragmentManager().beginTransaction().remove(mPromoCategoriesFragment).commit();
				mPromoCategoriesFragment = null;
			}
			mPromoSectionsFragment.resetSelection();
		}
		// The flyers are hidden whether or not the promo screen was current, so
		// mPromoFlyersFragment must exist when this is called.
		mPromoFlyersFragment.getView().setVisibility(View.INVISIBLE);
	}

	/**
	 * A new reward search backs out of items, a collapsed sections list and ranges with successive
	 * back presses while layer0 is hidden, then puts the search list on layer1.
	 */
	@Override
	public void switchToRewardsSearchFragment(Bundle bundle) {
		if (mCurrentFragment == mFidatyWorldSectionsFragment) {
			disableMapView();
			if (mRewardItemsSearchFragment != null) {
				mRewardItemsSearchFragment.update(bundle);
			} else {
				mRewardItemsSearchFragment = new RewardItemsFragment(bundle);
				findViewById(R.id.layer0_fragment_container).setVisibility(View.GONE);
				if (mRewardItemsFragment != null) {
					onBackPressed();
				}
				if (mFidatyWorldSectionsFragment.isCollapsed()) {
					onBackPressed();
				}
				if (mRewardsPointsRangesFragment != null) {
					onBackPressed();
				}
				replaceFragment(R.id.layer1_fragment_container, mRewardItemsSearchFragment, TAG_REWARD_SEARCH_ITEMS, true);
				getFragmentManager().executePendingTransactions();
				findViewById(R.id.layer0_fragment_container).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Opens the alerts list on layer4 with a back stack entry and makes it the current screen.
	 * onBackPressed returns home when back is pressed with that single entry left.
	 */
	@Override
	public void switchToPromoAlertsFragment(Bundle bundle) {
		mTopbarButtonWrapperContainer.setInMainMode(false);
		mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Alerts).showMark();
		mTopbarButtonWrapperContainer.showHomeButtonStrawberry(false);

		disableMapView();
		LinearLayout container = (LinearLayout) findViewById(R.id.main_fragment_container);
		container.setVisibility(View.VISIBLE);
		container.setBackgroundDrawable(mCommonBackground);

		mLayeredFragmentContainer.setVisibility(View.VISIBLE);

		mPromoAlertsFragment = new PromoItemsFragment(bundle);

		replaceFragment(R.id.layer4_fragment_container, mPromoAlertsFragment, TAG_PROMO_ALERTS_ITEMS, true);

		mCurrentFragment = mPromoAlertsFragment;

		mLayeredFragmentContainer.findViewById(R.id.layer4_fragment_container).setVisibility(View.VISIBLE);
	}

	/**
	 * The bundle is not forwarded to the started activity.
	 */
	@Override
	public void switchToTalkWithUs(Bundle bundle) {
		Intent talkWithUs = new Intent(this, TalkWithUsActivity.class);
		startActivity(talkWithUs);
	}
	
	/**
	 * Coming from Fidaty world, registration replaces the main container without a back stack
	 * entry and turns off the top bar and layered panels. From elsewhere it is pushed under the
	 * name registration, so back returns to the previous fragment.
	 */
	@Override
	public void switchToRegistrationFragment() {
		boolean fromFidatyWorld = false;
		if(mCurrentFragment == mFidatyWorldSectionsFragment){
			fromFidatyWorld = true;
		}
		findViewById(R.id.main_fragment_container).setVisibility(View.VISIBLE);
		mRegistrationFragment = new RegistrationFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if(!fromFidatyWorld){
			transaction.addToBackStack("registration");
		}
		transaction.replace(R.id.main_fragment_container, mRegistrationFragment, "registration").commit();
		disableMapView();
		mCurrentFragment = mRegistrationFragment;
		if(fromFidatyWorld){
			disableMapView();
			disableTopbarButtons();
			if (mLayeredFragmentContainer != null) {
				mLayeredFragmentContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Guests get a back stack entry, and onBackPressed sends a guest on this screen back to login.
	 * The map and store locator container are shown while the main and layered containers are
	 * hidden.
	 */
	@Override
	public void switchToStoreLocatorFragment() {
		if (mBootstrapFragment != null) {
			mBootstrapFragment.setRetainInstance(false);
		}
		mStoreLocatorFragment = new StoreLocatorFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.store_locator_fragment_container, mStoreLocatorFragment, TAG_STORE_LOCATOR);
		if(Commons.getInstance().isGuest()){
			transaction.addToBackStack(null);
		}
		transaction.commit();
		enableMapView();
		findViewById(R.id.main_fragment_container).setVisibility(View.INVISIBLE);
		mLayeredFragmentContainer.setVisibility(View.GONE);
		LinearLayout container = (LinearLayout) findViewById(R.id.main_fragment_container);
		container.setVisibility(View.GONE);
		mCurrentFragment = mStoreLocatorFragment;

	}

	/**
	 * Shows a points string on the Home button in opaque red (ARGB 0xFFFF0000), with the icon that
	 * resourceIdForToolbarFromCardType returns for tipo.
	 */
	@Override
	public void updateTopBarPoints(String points, int tipo) {
		mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Home).setTextLabel(points);
		mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Home).setTextLabelColor(0xFFFF0000);
		mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Home).getImgFidaty()
				.setImageResource(Commons.getInstance().resourceIdForToolbarFromCardType(tipo));
	}

	/**
	 * Rebuilds the store locator home on each call, without a back stack entry, and passes
	 * fromAlert, code and fromPromo to the new fragment. Nothing happens while no fragment is
	 * current.
	 */
	@Override
	public void switchToStoreLocatorHomeFragment(boolean fromAlert, String code, boolean fromPromo) {
		if (mCurrentFragment != null) {
			mStoreLocatorHomeFragment = new StoreLocatorHomeFragment(fromAlert, code, fromPromo);
			replaceFragment(R.id.store_locator_fragment_container, mStoreLocatorHomeFragment,
					TAG_STORE_LOCATOR_HOME, false);
			enableMapView();
			findViewById(R.id.main_fragment_container).setVisibility(View.INVISIBLE);
			mLayeredFragmentContainer.setVisibility(View.GONE);
			mCurrentFragment = mStoreLocatorHomeFragment;
			mTopbarButtonWrapperContainer.setInMainMode(false, false);
			mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.StoreLocator).showMark();
		} 
	}

	/**
	 * Guests get a warning. Otherwise the shopping list replaces the main container with a back
	 * stack entry; the fragment is marked as tablet and is asked first in onBackPressed.
	 */
	@Override
	public void switchToShoppingListHomeFragment() {
		if(Commons.getInstance().isGuest()){
        	showUserDialogAsync(getString(R.string.warning), getString(R.string.guest_user_lista_spesa_alert));
        }else {
			if (mCurrentFragment != mShoppingListMainFragment) {
				mShoppingListMainFragment = new SCSLMainFragment();
				mShoppingListMainFragment.setTablet(true);
				replaceFragment(R.id.main_fragment_container, mShoppingListMainFragment, TAG_SHOPPINGLIST_MAIN, true);
				findViewById(R.id.main_fragment_container).setVisibility(View.VISIBLE);
				mLayeredFragmentContainer.setVisibility(View.GONE);
				disableMapView();
				mCurrentFragment = mShoppingListMainFragment;
				mTopbarButtonWrapperContainer.setInMainMode(false, false);
				mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.ShoppingList).showMark();
			}
		}	
	}
	
	/**
	 * For signed-in users the chain starts in getOne2OneSettings, which shows progress and ends in
	 * switchToOne2One; guests get a warning.
	 */
	@Override
	public void switchToOne2OneHomeFragment() {
		if (!Commons.getInstance().isGuest()) {
			getOne2OneSettings();
		} else {
			showUserDialog(getString(R.string.warning),getString(R.string.guest_user_scegli_il_tuo_sconto_alert));
		}

	}

	/**
	 * Clears every screen and the back stack, then places a new HomeFragment in the main
	 * container, consuming mFromRegistration. The container is GONE during the replace and visible
	 * afterwards. The top bar is enabled and reset to main mode with no marks, and the keyboard is
	 * closed; any failure in that last step is ignored.
	 */
	@Override
	public void switchToHomeFragment() {
		if (mCurrentFragment != mHomeFragment) {
			if (mBootstrapFragment != null) {
				mBootstrapFragment.setRetainInstance(false);
			}

			resetBackStack();
			LinearLayout container = (LinearLayout) findViewById(R.id.main_fragment_container);
			container.setVisibility(View.GONE);
			mHomeFragment = new HomeFragment(mFromRegistration);
			mFromRegistration = false;
			replaceFragment(R.id.main_fragment_container, mHomeFragment, TAG_HOME, false);
			container.setBackgroundDrawable(mCommonBackground);
			disableMapView();
			container.setVisibility(View.VISIBLE);
			
			mCurrentFragment = mHomeFragment;
			enableTopbarButtons();
			mTopbarButtonWrapperContainer.restoreConfig(true, false, ID.None, ID.None);
			mLayeredFragmentContainer.setVisibility(View.GONE);
			mBackAlreadyPressed = false;
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Home)
						.getButton().getWindowToken(), 0);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * INVISIBLE keeps the map and store locator containers' layout space, unlike GONE.
	 */
	private void disableMapView() {
		findViewById(R.id.map_view_container).setVisibility(View.INVISIBLE);
		findViewById(R.id.store_locator_fragment_container).setVisibility(View.INVISIBLE);

	}

	/**
	 * Goes through runOnUiThread so it can be called from any thread; on the UI thread it runs at
	 * once.
	 */
	@Override
	public void enableMapView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.map_view_container).setVisibility(View.VISIBLE);
				findViewById(R.id.store_locator_fragment_container).setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Passes the enabled state straight to the top bar container.
	 */
	public void setButtonsEnabled(boolean enabled) {
		mTopbarButtonWrapperContainer.setButtonsEnabled(enabled);
	}

	private void enableTopbarButtons() {
		mTopbarButtonWrapperContainer.enable();
	}

	private void disableTopbarButtons() {
		mTopbarButtonWrapperContainer.disable();
	}

	@Override
	public BitmapDrawable getCommonBackground() {
		return mCommonBackground;
	}

	/**
	 * Called when bootstrap ends: progress is hidden asynchronously and login opens.
	 */
	@Override
	public void notifyBootstrapPerformed() {
		hideProgressAsync();
		switchToLoginFragment();
	}

	/**
	 * Posts to mHandler so network callbacks can call it; the dialog is created on the UI thread.
	 */
	@Override
	public void showProgressAsync() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showProgressSync();
			}
		});
	}

	/**
	 * One dialog at a time: a call while one exists does nothing, and a single hide clears it. It
	 * is a full-screen translucent dialog and not cancelable, so back can't close it.
	 */
	@Override
	public void showProgressSync() {
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setContentView(R.layout.progress_layout);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			mProgressDialogVisible = true;
		}
	}
	
	/**
	 * Same dialog, but back is allowed: it stops location updates for the given listener and hides
	 * the dialog. mProgressDialogVisible is not changed here.
	 */
	@Override
	public void showProgressAsyncCancelable(final LocationManager locationManager, final LocationListener locationListener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog == null) {
					mProgressDialog = new Dialog(GalrivexHD.this, android.R.style.Theme_Translucent_NoTitleBar){
						@Override
						public void onBackPressed() {
							locationManager.removeUpdates(locationListener);
							hideProgressAsync();
							super.onBackPressed();
						}
					};
					mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					
					mProgressDialog.setContentView(R.layout.progress_layout);
					mProgressDialog.show();
				}
			}
		});
	}

	/**
	 * Posted to the same handler as showProgressAsync, so a hide requested after a show runs after
	 * it, in posting order.
	 */
	@Override
	public void hideProgressAsync() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				hideProgressSync();
			}
		});
	}

	/**
	 * finally clears the reference and the flag even if dismiss throws, so the next show creates a
	 * fresh dialog.
	 */
	public void hideProgressSync() {

		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
			} finally {
				mProgressDialog = null;
				mProgressDialogVisible = false;
			}
		}
	}

	/**
	 * After login the progress dialog closes, the promo screen opens and the top bar is enabled.
	 */
	@Override
	public void notifyLoginPerformed() {
		hideProgressSync();
		switchToPromoFragment(null);
		enableTopbarButtons();
	}

	/**
	 * Only DIALOG_USER_MESSAGE is built here; other ids go to the default handling.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_USER_MESSAGE: {
				dialog = createUserDialog();
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return dialog;
	}

	/**
	 * Placeholder title and message give the built dialog title and message views that
	 * onPrepareDialog can fill later. The button only closes the dialog.
	 */
	private Dialog createUserDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(" ").setMessage(" ").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * Called before each showing of the managed dialog, so the title and message of each
	 * showUserDialog call replace the previous ones.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
			case DIALOG_USER_MESSAGE: {
				AlertDialog alert = (AlertDialog) dialog;
				alert.setTitle(args.getString(KEY_TITLE));
				alert.setMessage(args.getString(KEY_MESSAGE));
				break;
			}
		}
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Uses the managed dialog API with an args bundle; the same AlertDialog instance is reused
	 * across calls.
	 */
	@Override
	public void showUserDialog(String title, String message) {
		Bundle params = new Bundle();
		params.putString(KEY_TITLE, title);
		params.putString(KEY_MESSAGE, message);
		showDialog(DIALOG_USER_MESSAGE, params);
	}

	/**
	 * Posted through mHandler so it can be called from off the UI thread.
	 */
	public void showUserDialogAsync(final String title, final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showUserDialog(title, message);
			}
		});
	}

	/**
	 * May return null when no map was obtained in onCreate or onResume.
	 */
	@Override
	public GoogleMap getMapView() {
		return mMapView;
	}

	/**
	 * Handles back in priority order. First, exit from home when the in-app helper is dismissing a
	 * dialog. Then the shopping list may consume the press, and a bare shopping list returns home.
	 * Next, the donations or special initiative fragment handles back on Fidaty world. Otherwise
	 * panel fields are cleared by back stack depth, and the press is routed by screen.
	 */
	@Override
	public void onBackPressed() {
		DLog.hard("getFragmentManager().getBackStackEntryCount() == " + getFragmentManager().getBackStackEntryCount());
		if ((mCurrentFragment == mHomeFragment) && (mHomeFragment != null) && (mHomeFragment.getView().isShown())
				&& InAppHelper.getInstance(this).dismissingDialog()) {
			InAppHelper.getInstance(this).setDismissDialog(false);
			finish();
		} else {
			// In all other cases the dismissing flag is cleared, so it affects only this one back
			// press.
			if (InAppHelper.getInstance(this).dismissingDialog()) {
				InAppHelper.getInstance(this).setDismissDialog(false);
			}
			// The shopping list gets first say; when it consumes back, nothing else runs.
			if (mShoppingListMainFragment != null) {
				boolean consumed = mShoppingListMainFragment.handleBackPressed();
				if(consumed){
					return;
				}
			}

			// With the shopping list visible and getFragmentManager() reporting no back stack
			// entries, back returns home.
			if ((mCurrentFragment == mShoppingListMainFragment) && (mShoppingListMainFragment != null)
					&& (mShoppingListMainFragment.getView().isShown())
					&& getFragmentManager().getBackStackEntryCount() == 0) {
				switchToHomeFragment();
			} else {
				if ((mCurrentFragment == mFidatyWorldSectionsFragment) && (mDonateFragment != null)
						&& (mDonateFragment.manageBack())) {
					// back gestito dal fragment delle donazioni
				} else {
					if ((mCurrentFragment == mFidatyWorldSectionsFragment)
							&& (mIniziativaSpecialeHDFragment != null)
							&& (mIniziativaSpecialeHDFragment.manageBack())) {
						// back gestito dal fragment dell'iniziativa speciale
					} else {
						// The depth is read before the final pop, so it describes the panel about
						// to close. Depth 3 means a detail is about to be popped, so only the
						// detail fields are cleared.
						if (getSupportFragmentManager().getBackStackEntryCount() == 3) {
							mPromoItemsDetailFragment = null;
							mRewardItemsDetailFragment = null;
						} else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
							if (mPromoSectionsFragment != null) {
								mPromoSectionsFragment.expandAdapter();
							}

							if (mPromoCategoriesFragment != null) {
								mPromoCategoriesFragment.changePositionRight();
								mPromoCategoriesFragment.resetSelection();
							}

							if (mFidatyWorldSectionsFragment != null) {
								if (mFidatyWorldSectionsFragment.isCollapsed()) {
									mFidatyWorldSectionsFragment.expandAdapter();

									if (mRewardsPointsRangesFragment != null) {
										mRewardsPointsRangesFragment.changePositionRight();
										mRewardsPointsRangesFragment.resetSelection();
									}
								}
							}

							if (mPromoFlyersFragment != null) {
								mPromoFlyersFragment.getView().setVisibility(View.VISIBLE);
							}

							if (mFidatyWorldHomeFragment != null) {
								mFidatyWorldHomeFragment.getView().setVisibility(View.VISIBLE);
							}

							mPromoItemsFragment = null;
							mPromoItemsDetailFragment = null;
							mRewardItemsDetailFragment = null;
							mRewardItemsFragment = null;

						} else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
							mPromoCategoriesFragment = null;
							mPromoItemsFragment = null;
							mPromoItemsDetailFragment = null;
							mRewardsPointsRangesFragment = null;
							mRewardItemsFragment = null;
							mRewardItemsDetailFragment = null;

							if (mPromoSectionsFragment != null) {
								mPromoSectionsFragment.resetSelection();
							}

							if (mFidatyWorldSectionsFragment != null) {
								mFidatyWorldSectionsFragment.resetSelection();
								if (mFidatyWorldHomeFragment != null) {
									mFidatyWorldHomeFragment.getView().setVisibility(View.VISIBLE);
								}
							}

							if ((mSearchPromoItemsFragment != null) && (mPromoFlyersFragment != null)) {
								mPromoFlyersFragment.getView().setVisibility(View.VISIBLE);
							}

							if ((mRewardItemsSearchFragment != null) && (mFidatyWorldHomeFragment != null)) {
								mFidatyWorldHomeFragment.getView().setVisibility(View.VISIBLE);
							}

						}

						// The bare Fidaty world screen, with no entries and its home visible,
						// returns home.
						if ((mCurrentFragment == mFidatyWorldSectionsFragment) && (mFidatyWorldHomeFragment != null)
								&& (mFidatyWorldHomeFragment.getView().isShown())
								&& getSupportFragmentManager().getBackStackEntryCount() == 0) {

							switchToHomeFragment();
						} else {

							// A guest on the store locator goes back to login, and the main
							// container is made visible for it.
							if ((mCurrentFragment == mStoreLocatorFragment) && Commons.getInstance().isGuest()) {
								findViewById(R.id.main_fragment_container).setVisibility(View.VISIBLE);
								switchToLoginFragment();
								return;
							}

							// With an alerts list present, its layer is shown again in case a
							// detail had hidden it.
							if (mPromoAlertsFragment != null) {
								mLayeredFragmentContainer.findViewById(R.id.layer4_fragment_container).setVisibility(
										View.VISIBLE);
							}

							// Example: the first press on home sets mBackAlreadyPressed and shows
							// a short toast; the second press finishes the activity.
							if (mCurrentFragment == mHomeFragment) {
								if (mBackAlreadyPressed) {
									finish();
								} else {
									mBackAlreadyPressed = true;
									Toast.makeText(this, "Premere nuovamente per uscire", Toast.LENGTH_SHORT).show();
								}
							} else if ((mRegistrationFragment != null) && (mFidatyWorldHomeFragment != null)) {
								mRegistrationFragment = null;
								mFromRegistration = true;
								switchToHomeFragment();
							} else if ((mCurrentFragment == mStoreLocatorHomeFragment)
									|| ((mCurrentFragment == mPromoSectionsFragment)
											&& (getSupportFragmentManager().getBackStackEntryCount() == 0)
											&& (!(mPromoSectionsFragment.isIsExternalStore())))
									|| ((mCurrentFragment == mPromoAlertsFragment)
											&& (getSupportFragmentManager().getBackStackEntryCount() == 1))) {
								// Store locator home, the bare promo screen of a non-external
								// store, and the alerts list with its single entry all return home
								// after popping the remaining entry, if any.
								getSupportFragmentManager().popBackStackImmediate();
								switchToHomeFragment();
							} else if (mCurrentFragment == mOne2OneFragment) {
								// The One2One fragment decides whether back may leave for home;
								// otherwise only one entry is popped.
								if (mOne2OneFragment.isAuthorizedToSwitchToHome()) {
									getSupportFragmentManager().popBackStackImmediate();
									switchToHomeFragment();
								} else {
									getSupportFragmentManager().popBackStackImmediate();
								}
							} else if ((mCurrentFragment == mPromoSectionsFragment)
									&& (getSupportFragmentManager().getBackStackEntryCount() == 0)
									&& (mPromoSectionsFragment.isIsExternalStore())) {
								// store esterno: si torna alla home dello store locator
								switchToStoreLocatorHomeFragment(false, Commons.getInstance().getExternalStore().getCode(), true);
							} else if (mCurrentFragment == mLoginFragment) {
								// Back on login finishes the activity.
								finish();
							} else {
								// Every other case uses the default handling, which pops the top
								// back stack entry when there is one.
								super.onBackPressed();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Tears down every screen. Each known fragment is removed in its own transaction, the back
	 * stack is popped, and all fragment fields are set to null so the next switch method builds
	 * fresh instances. mCurrentFragment keeps the old fragment, so the != checks in the switch
	 * methods pass for any non-null current fragment.
	 */
	@Override
	public void resetBackStack() { 
		// Pending transactions run first; the home fragment is removed only while it is added.
		if ((mHomeFragment != null && mHomeFragment.isAdded())) {
			getSupportFragmentManager().executePendingTransactions();
			getSupportFragmentManager().beginTransaction().remove(mHomeFragment).commit();
		}
		if (mPromoCategoriesFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mPromoCategoriesFragment).commit();
		}

		if (mPromoItemsDetailFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mPromoItemsDetailFragment).commit();
		}

		if (mPromoItemsFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mPromoItemsFragment).commit();
		}

		if (mPromoAlertsFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mPromoAlertsFragment).commit();
		}

		if (mSearchPromoItemsFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mSearchPromoItemsFragment).commit();
		}

		if (mPromoSectionsFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mPromoSectionsFragment).commit();
		}

		if (mPromoFlyersFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mPromoFlyersFragment).commit();
		}

		if (mStoreLocatorHomeFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mStoreLocatorHomeFragment).commit();
		}

		// For guests the store locator fragment is not removed here, though the pops below still
		// undo its back stack entry.
		if (mStoreLocatorFragment != null && !Commons.getInstance().isGuest()) {
			getSupportFragmentManager().beginTransaction().remove(mStoreLocatorFragment).commit();
		}

		// il login non viene rimosso durante la registrazione
		if (mLoginFragment != null && mRegistrationFragment==null ) {
		
			getSupportFragmentManager().beginTransaction().remove(mLoginFragment).commit();
			getFragmentManager().executePendingTransactions();
		}

		if (mFidatyWorldHomeFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mFidatyWorldHomeFragment).commit();
		}

		if ((mLoginFragment != null && mLoginFragment.isAdded())) {
			getSupportFragmentManager().beginTransaction().remove(mLoginFragment).commit();
		}

		if (mFidatyWorldSectionsFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mFidatyWorldSectionsFragment).commit();
		}

		if (mOne2OneFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mOne2OneFragment).commit();
		}

		if (mDonateFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mDonateFragment).commit();
		}

		if (mIniziativaSpecialeHDFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mIniziativaSpecialeHDFragment).commit();
		}
		if (mRewardItemsFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mRewardItemsFragment).commit();
		}

		if (mRewardsPointsRangesFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mRewardsPointsRangesFragment).commit();
		}

		if (mRewardItemsDetailFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mRewardItemsDetailFragment).commit();
		}
		if(mShoppingListMainFragment != null){
			getSupportFragmentManager().beginTransaction().remove(mShoppingListMainFragment).commit();
		}
		
		// The bound is re-read on each pass while the pops shrink the count. With three entries
		// the loop runs ten times: the first three pops empty the stack and the other seven pop
		// nothing. Exceptions from a pop are ignored.
		for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount() + 10; i++) {
			try {
				getSupportFragmentManager().popBackStackImmediate();
			} catch (Exception e) {
			}
			
		}

		// Fields are cleared only after the removals and pops have used them.
		mPromoSectionsFragment = null;
		mPromoFlyersFragment = null;
		mPromoCategoriesFragment = null;
		mPromoItemsFragment = null;
		mPromoItemsDetailFragment = null;
		mSearchPromoItemsFragment = null;

		mStoreLocatorHomeFragment = null;
		mStoreLocatorFragment = null;

		mPromoAlertsFragment = null;
		mLoginFragment = null;
		mHomeFragment = null;

		mFidatyWorldHomeFragment = null;
		mFidatyWorldSectionsFragment = null;
		mRewardItemsFragment = null;
		mRewardItemsDetailFragment = null;
		mRewardItemsSearchFragment = null;
		mRewardsPointsRangesFragment = null;
		mDonateFragment = null;
		mIniziativaSpecialeHDFragment = null;
		mOne2OneFragment = null;
		mShoppingListMainFragment = null;
	}

	/**
	 * Pops the search list, and first its detail when one is open, then resets the flyers' search
	 * and shows them again. Without an open search nothing happens.
	 */
	@Override
	public void resetBackStackPostSearch() {
		if (mSearchPromoItemsFragment != null) {
			if (mPromoItemsDetailFragment != null) {
				getSupportFragmentManager().popBackStackImmediate();
			}
			getSupportFragmentManager().popBackStackImmediate();
			mSearchPromoItemsFragment = null;
			mPromoItemsDetailFragment = null;
			if (mPromoFlyersFragment != null) {
				mPromoFlyersFragment.resetSearch();

				mPromoFlyersFragment.getView().setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reward counterpart: pops the detail, if any, and the search list, then resets and shows the
	 * Fidaty world home.
	 */
	@Override
	public void resetBackStackPostSearchRewards() {
		if (mRewardItemsSearchFragment != null) {
			if (mRewardItemsDetailFragment != null) {
				getSupportFragmentManager().popBackStackImmediate();
			}
			getSupportFragmentManager().popBackStackImmediate();
			mRewardItemsSearchFragment = null;
			mRewardItemsDetailFragment = null;
			if (mFidatyWorldHomeFragment != null) {
				mFidatyWorldHomeFragment.resetSearch();
				mFidatyWorldHomeFragment.getView().setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Expands only when collapsed, so a second call has no effect.
	 */
	@Override
	public void expandFidatyWorldSectionsFragment() {
		if (mFidatyWorldSectionsFragment != null) {
			if (mFidatyWorldSectionsFragment.isCollapsed()) {
				mFidatyWorldSectionsFragment.expandAdapter();
			}
		}
	}

	/**
	 * Collapses only when expanded, so a second call has no effect.
	 */
	@Override
	public void collapseFidatyWorldSectionsFragment() {
		if (mFidatyWorldSectionsFragment != null) {
			if (!mFidatyWorldSectionsFragment.isCollapsed()) {
				mFidatyWorldSectionsFragment.collapseAdapter();
			}
		}
	}

	/**
	 * Do nothing while no ranges panel exists.
	 */
	@Override
	public void changeRewardsPointsRangesPositionLeft() {
		if (mRewardsPointsRangesFragment != null) {
			mRewardsPointsRangesFragment.changePositionLeft();
		}
	}

	@Override
	public void changeRewardsPointsRangesPositionRight() {
		if (mRewardsPointsRangesFragment != null) {
			mRewardsPointsRangesFragment.changePositionRight();
		}
	}

	/**
	 * Removes each open reward panel and pops one back stack entry for each, in this order:
	 * detail, items, ranges, search, donations, special initiative. Each field is set to null
	 * afterwards.
	 */
	@Override
	public void resetRewardsPanels() {
		DLog.hard("getFragmentManager().getBackStackEntryCount() (hide ranges) == "
				+ getFragmentManager().getBackStackEntryCount());

		if (mRewardItemsDetailFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mRewardItemsDetailFragment).commit();
			getSupportFragmentManager().popBackStackImmediate();
			mRewardItemsDetailFragment = null;

		}
		if (mRewardItemsFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mRewardItemsFragment).commit();
			getSupportFragmentManager().popBackStackImmediate();
			mRewardItemsFragment = null;
		}
		if (mRewardsPointsRangesFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mRewardsPointsRangesFragment).commit();
			getSupportFragmentManager().popBackStackImmediate();
			mRewardsPointsRangesFragment = null;
		}
		if (mRewardItemsSearchFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mRewardItemsSearchFragment).commit();
			getSupportFragmentManager().popBackStackImmediate();
			mRewardItemsSearchFragment = null;
		}

		if (mDonateFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mDonateFragment).commit();
			getSupportFragmentManager().popBackStackImmediate();
			mDonateFragment = null;
		}
		if (mIniziativaSpecialeHDFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mIniziativaSpecialeHDFragment).commit();
			getSupportFragmentManager().popBackStackImmediate();
			mIniziativaSpecialeHDFragment = null;
		}
	}

	/**
	 * Requires the ranges panel to have a view; a null field is skipped.
	 */
	@Override
	public void showRewardsPointsRangesFragment() {
		if (mRewardsPointsRangesFragment != null) {
			mRewardsPointsRangesFragment.getView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears search, then pops back to and including the categories entry, which also removes the
	 * items and detail pushed after it. popBackStack is asynchronous, so the pop happens after
	 * this method returns. Example: with categories, items and detail on the stack, the inclusive
	 * pop from the categories id leaves zero entries. mPromoSectionsFragment is set to null in
	 * every case, so a following switchToPromoFragment rebuilds the screen.
	 */
	private void resetPromoPanels() {
		resetBackStackPostSearch();
		if (mPromoCategoriesTransaction != -1) {
			getSupportFragmentManager().popBackStack(mPromoCategoriesTransaction, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			mPromoSectionsFragment.expandAdapter();
			mPromoSectionsFragment.resetSelection();

			mPromoCategoriesFragment = null;
			mPromoItemsFragment = null;
			mPromoItemsDetailFragment = null;
		}
		mPromoSectionsFragment = null;
	}

	/**
	 * Fidaty world counterpart: pops from the ranges entry inclusive, resets the sections list and
	 * sets mFidatyWorldSectionsFragment to null so the next switch rebuilds it.
	 */
	@Override
	public void resetFidatyPanels() {
		if (mRewardsPointsRangesTransaction != -1) {
			getSupportFragmentManager().popBackStack(mRewardsPointsRangesTransaction, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			mFidatyWorldSectionsFragment.expandAdapter();
			mFidatyWorldSectionsFragment.resetSelection();

			mRewardsPointsRangesFragment = null;
			mRewardItemsFragment = null;
			mRewardItemsDetailFragment = null;

		}
		mFidatyWorldSectionsFragment = null;
	}

	/**
	 * Clears the whole UserPreferences file, which also removes the one2one_preferred_store key
	 * read in preCheckStoreLocatorPreferred. commit writes synchronously.
	 */
	@Override
	public void resetCredentials() {
		SharedPreferences loggedUserPreferences = getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loggedUserPreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Username and password are encrypted with CryptoUtils and stored as hex strings in
	 * UserPreferences.
	 */
	@Override
	public void saveCredentials(String username, String password) {
		SharedPreferences loggedUserPreferences = getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loggedUserPreferences.edit();
		editor.putString("Username", CryptoUtils.byteArrayToHexString(CryptoUtils.encrypt(username)));
		editor.putString("Password", CryptoUtils.byteArrayToHexString(CryptoUtils.encrypt(password)));
		editor.commit();
	}

	/**
	 * For signed-in users the shared alert list is emptied, then refilled from the network: flyer,
	 * promo store and store alerts each become an AlertItem, and the wish alert is not added. Each
	 * outcome, success or failure, posts updateCountAlert, so after a failure the badge shows the
	 * emptied list. Guests get the badge hidden.
	 */
	@Override
	public void updateAlertList() {
		if (!Commons.getInstance().isGuest()) {
			Commons.getInstance().setAlertItemList(new ArrayList<AlertItem>());

			NetworkService.getInstance().getAlerts(new NetworkServiceListener() {
				@Override
				public void getAlertsPerformed(AlertFlyers flyerAlerts, AlertPromoStores promoAlerts,
						StoreAlerts storeAlerts, WishAlert wishAlert) {
					if (flyerAlerts != null && flyerAlerts.getHandbillAlertsList() != null) {
						for (AlertFlyer flyer : flyerAlerts.getHandbillAlertsList()) {
							Commons.getInstance().addAlertItem(new AlertItem(GalrivexHD.this, flyer));
						}
					}

					if (promoAlerts != null && promoAlerts.getAlertPromoStoreList() != null) {
						for (AlertPromoStore promo : promoAlerts.getAlertPromoStoreList()) {
							Commons.getInstance().addAlertItem(new AlertItem(GalrivexHD.this, promo));
						}
					}
					
					if (storeAlerts != null && storeAlerts.getStoreAlertsList() != null) {
						for (StoreAlert store : storeAlerts.getStoreAlertsList()) {
							Commons.getInstance().addAlertItem(new AlertItem(GalrivexHD.this, store));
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

				private void notifyAdapter() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							updateCountAlert();
						}
					});
				}
			});

		} else {
			mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Alerts).hideIndicator();
		}
	}

	/**
	 * Updates the badge from the current list without a network call; guests get it hidden.
	 */
	@Override
	public void updateAlertListPause() {
		if (!Commons.getInstance().isGuest()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					updateCountAlert();
				}
			});
		} else {
			mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Alerts).hideIndicator();
		}
	}

	/**
	 * Badge text: "||" when alerts are switched off, "0" for an empty list, otherwise the count;
	 * for example, three items show "3".
	 */
	private void updateCountAlert() {
		if (!Commons.getInstance().readAlertStatus(this)) {
			mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Alerts).showIndicator("||");
		} else if (Commons.getInstance().getAlertItemList().size() == 0) {
			mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Alerts).showIndicator("0");
		} else {
			mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Alerts).showIndicator(
					"" + Commons.getInstance().getAlertItemList().size());
		}
	}

	/**
	 * The share token check runs on a new thread. On success a confirmation dialog is posted to
	 * the UI thread and any progress is hidden. setIntent makes this intent the one that onResume
	 * reads.
	 */
	@Override
	public void onNewIntent(final Intent intent) {

		Thread t = new Thread() {
			@Override
			public void run() {
				final AlertDialog.Builder builder = new AlertDialog.Builder(GalrivexHD.this);
				if (ShareUtils.getInstance().getToken(intent, GalrivexHD.this)) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							hideProgressAsync();
							builder.setTitle(R.string.info_label)
									.setIcon(android.R.drawable.ic_dialog_info)
									.setMessage(getString(R.string.twitter_share_ok))
									.setPositiveButton(R.string.ok_upper_case_label,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {

												}
											}).create().show();

						}
					});
				}
			}

		};

		t.start();

		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Uses the default store's description as the name.
	 */
	@Override
	public void updateToolbarStoreName() {
		updateToolbarStoreName(Commons.getInstance().getDefaultStore().getDescription());
	}

	/**
	 * The label is replaced only for a non-null, non-empty name, prefixed with the of_label string
	 * and a space; for name X the label reads of_label, a space, then X. Colour and the hidden
	 * label image are reset either way, and mStoreName is stored even when empty.
	 */
	@Override
	public void updateToolbarStoreName(String storeName) {
		mStoreName = storeName;
		if ((mStoreName != null) && (!mStoreName.equalsIgnoreCase(""))) {
			mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Home).setTextLabel(
					getString(R.string.of_label) + " " + mStoreName);

		}
		mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Home).setTextLabelColor(
				getResources().getColor(R.color.blue_label));
		mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.Home).setTextLabelImageVisible(false);
	}

	@Override
	public void resetPromoSections() {

	}

	/**
	 * The current home or store locator home is registered together with this activity; on other
	 * screens only the activity is registered.
	 */
	public void addSettingsObservers(StoreChangedObservable observable) {
		if (mCurrentFragment == mHomeFragment) {
			observable.addObserver(mHomeFragment);
		} else if (mCurrentFragment == mStoreLocatorHomeFragment) {
			observable.addObserver(mStoreLocatorHomeFragment);
		}
		observable.addObserver(this);
	}

	/**
	 * A store change refreshes the toolbar name. On the promo screen it also clears the panels and
	 * rebuilds the screen, which resetPromoPanels allows by setting the sections field to null.
	 */
	@Override
	public void update(Observable observable, Object data) {
		updateToolbarStoreName();
		if (mCurrentFragment == mPromoSectionsFragment) {
			resetPromoPanels();
			switchToPromoFragment(null);
		}
	}

	/**
	 * Passes the reset to the top bar container.
	 */
	@Override
	public void resetTopBarButtons() {
		mTopbarButtonWrapperContainer.reset();
	}

	/**
	 * Posted through mHandler so it can be called from off the UI thread.
	 */
	@Override
	public void showErrorDialogAndCloseActivityAsync(final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showErrorDialogAndCloseActivity(msg);
			}
		});
	}

	/**
	 * The dialog can't be cancelled; its only button finishes the activity.
	 */
	@Override
	public void showErrorDialogAndCloseActivity(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns Unknown before any fragment is current.
	 */
	@Override
	public Fragments getCurrentFragmentId() {
		return mCurrentFragment != null ? mCurrentFragment.getFragmentId() : Fragments.Unknown;
	}

	/**
	 * Does nothing when no home fragment exists.
	 */
	public void setHomeSettingsButtonSelected(boolean selected) {
		if (mHomeFragment != null) {
			mHomeFragment.setSettingsButtonSelected(selected);
		}
	}

	/**
	 * Read by addRewardItemsFragment when it decides whether to collapse the sections list.
	 */
	@Override
	public void setIsFidatyWorldCatalogue(boolean isCatalogue) {
		mIsFidatyWorldCatalogue = isCatalogue;
	}

	/**
	 * Starts the One2One chain: settings, then the slot machine check, then card checks on the UI
	 * thread. A failure of the settings call hides progress and ends the chain.
	 */
	private void getOne2OneSettings() {
		showProgressAsync();
		NetworkService.getInstance().getOne2OneSettings(new NetworkServiceListener() {
			@Override
			public void getOne2OneSettings(final One2OneSettings settings) {
				NetworkService.getInstance().getOne2OneSlotMachineActive(new NetworkServiceListener() {
					@Override
					public void getOne2OneSlotMachineActivePerformed() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The slot machine success path marks it active and its failure
								// path inactive; both then continue with the card checks, while a
								// null settings object ends the chain.
								if(settings!=null){
									settings.setSlotMachineActive(true);									
									mSettings = settings;
									getFidatyCards();
								} else {
									hideProgressAsync();
								}
							}
						});
					}

					@Override
					public void onNetworkCallFailed(int statusCode) {
						super.onNetworkCallFailed(statusCode);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(settings!=null){
									settings.setSlotMachineActive(false);
									mSettings = settings;
									getFidatyCards();
								} else {
									hideProgressAsync();
								}
							}
						});
					}
				});
				
			}

			@Override
			public void onNetworkCallFailed(int statusCode) {
				hideProgressAsync();
			}

			@Override
			public void getOne2OneSettingsFailed(Throwable reason) {
				hideProgressAsync();
			}

		});
	}

	/**
	 * Cards come from the current user; the HashSet drops cards equal to one already queued.
	 * Filtered results from an earlier run are cleared before the checks start, and a null list
	 * ends the chain.
	 */
	private void getFidatyCards() {

		ArrayList<FidatyCard> fidatyCard = Commons.getInstance().getUser().getElencoFidatiCards();
		if (fidatyCard != null) {
			mOne2OneSetFidatyCard.addAll(fidatyCard);
			mOne2OneFidatyCardsFiltered.clear();
			checkFidatyCard();
		}else{
			hideProgressAsync();
		}
	}

	/**
	 * Checks queued cards one per network call; each successful result calls back here. Example:
	 * two queued cards of which one is enabled give two calls, then one filtered card that is
	 * preselected. An empty filtered list sets the current card to null and shows the info web
	 * view.
	 */
	private void checkFidatyCard() {
		if (mOne2OneSetFidatyCard.size() != 0) {
			Iterator<FidatyCard> iterator = mOne2OneSetFidatyCard.iterator();
			if (iterator.hasNext()) {
				final FidatyCard temp = iterator.next();
				perfomCheckFidatyCard(temp);
			}
		} else if (mOne2OneFidatyCardsFiltered == null || mOne2OneFidatyCardsFiltered.size() == 0) { 
			hideProgressAsync();  
			mOne2OneCurrentFidatyCard = null;
			switchToOne2One(null);
		} else {
			Commons.getInstance().setOne2OneFidatyCard(mOne2OneFidatyCardsFiltered);
			mOne2OneCurrentFidatyCard = sortOne2OneFidatyCard();

			preCheckStoreLocatorPreferred();

		}

	}

	/**
	 * FidatyCard's natural order decides the preselected card. The list is non-empty here because
	 * checkFidatyCard calls this only then.
	 */
	private FidatyCard sortOne2OneFidatyCard() {
		Collections.sort(mOne2OneFidatyCardsFiltered);
		return mOne2OneFidatyCardsFiltered.get(0);
	}

	/**
	 * Store choice order: the default store if One2One knows it; otherwise the last preferred
	 * store whose code differs from the default; otherwise the saved one2one_preferred_store code,
	 * when non-empty and known; otherwise null.
	 */
	private void preCheckStoreLocatorPreferred() {
		hideProgressAsync();
		String codeCurrentStore = getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).getString("one2one_preferred_store", "");
		Store storeDefault = Commons.getInstance().getDefaultStore();
		One2OneStore one2OneStore = mSettings.getStore(storeDefault.getCode());
		if (one2OneStore == null) {
			Store storeNoDefault = null;
			Stores stores = Commons.getInstance().getPreferredStores();
			// The loop keeps overwriting, so the last non-default preferred store wins.
			for (Store store : stores.getStores()) {
				if (!store.getCode().equals(storeDefault.getCode())) {
					storeNoDefault = store;
				}
			}

			if (storeNoDefault != null) {
				one2OneStore = mSettings.getStore(storeNoDefault.getCode());
				if (one2OneStore != null) {
					switchToOne2One(one2OneStore);
				} else {
					if (!codeCurrentStore.equals("") && mSettings.getStore(codeCurrentStore) != null) {
						switchToOne2One(mSettings.getStore(codeCurrentStore));
					} else {
						switchToOne2One(null);
					}
				}
			} else {
				if (!codeCurrentStore.equals("") && mSettings.getStore(codeCurrentStore) != null) {
					switchToOne2One(mSettings.getStore(codeCurrentStore));
				} else {
					switchToOne2One(null);
				}
			}
		} else {
			switchToOne2One(one2OneStore);
		}
	}

	/**
	 * Posted to mHandler and skipped when One2One is already current. With a card, everything is
	 * cleared and the One2One fragment is placed on layer0 with the store, card and settings as
	 * arguments. Without a card, the info web view dialog opens instead.
	 */
	private void switchToOne2One(final One2OneStore one2OneStore) {
		mHandler.post(new Runnable() {
			private One2OneWebViewDialogFragment mWebViewDialogFragment;
			
			@Override
			public void run() {
				if (mCurrentFragment != mOne2OneFragment) {
					if (mOne2OneCurrentFidatyCard != null) {
						resetBackStack();
						updateToolbarStoreName();
						mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.One2One).showMark();
						setMoreMenuVisibility(View.GONE);
						disableMapView();
						LinearLayout container = (LinearLayout) findViewById(R.id.main_fragment_container);
						container.setVisibility(View.VISIBLE);
						
						container.setBackgroundDrawable(mCommonBackground);
						mLayeredFragmentContainer.setVisibility(View.VISIBLE);

						mOne2OneFragment = new One2OneFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("one2one_preferred_store", one2OneStore);
						bundle.putSerializable("one2one_preferred_fidaty_card", mOne2OneCurrentFidatyCard);
						bundle.putSerializable("one2one_settings", mSettings);
						mOne2OneFragment.setArguments(bundle);
						replaceFragment(R.id.layer0_fragment_container, mOne2OneFragment, TAG_ONE2ONE_HOME, false);

						mCurrentFragment = mOne2OneFragment;
						mTopbarButtonWrapperContainer.setInMainMode(false, false);
						mTopbarButtonWrapperContainer.getButtonWrapper(TopBarButtonWrapper.ID.One2One).showMark();
					} else {
						mWebViewDialogFragment = new One2OneWebViewDialogFragment(Dictionary.getString("info_url")); 
						mWebViewDialogFragment.show(getSupportFragmentManager(), "One2OneWebViewFragment");
					}
				}
			}
		});
	}

	/**
	 * Each successful callback removes the card from the queue, keeps it when enabled and starts
	 * the next check. A failure hides progress and ends the chain without opening One2One.
	 */
	private void perfomCheckFidatyCard(final FidatyCard fidatyCardToCheck) {
		NetworkService.getInstance().checkFidatyCard(fidatyCardToCheck.getCardCode(), new NetworkServiceListener() {
			@SuppressLint({ "ParserError", "ParserError" })
			@Override
			public void checkFidatyCardPerformed(One2OneFidatyCard fidatyCard) {
				mOne2OneSetFidatyCard.remove(fidatyCardToCheck);
				if (fidatyCard.isEnabled()) {
					mOne2OneFidatyCardsFiltered.add(fidatyCardToCheck);
				}
				checkFidatyCard();
			}

			@Override
			public void checkFidatyCardFailed(Throwable reason) {
				hideProgressAsync();
			}

			@Override
			public void onNetworkCallFailed(int statusCode) {
				hideProgressAsync();
			}
		});
	}

	/**
	 * Results go to the One2One, donations and shopping list fragments whenever they exist. Login
	 * receives only a RESULT_OK for FORCHECAUDINE_REQUEST_CODE.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mOne2OneFragment != null) {
			mOne2OneFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (mDonateFragment != null) {
			mDonateFragment.onActivityResult(requestCode, resultCode, data);
		}
		if(mShoppingListMainFragment != null){
			mShoppingListMainFragment.onActivityResult(requestCode, resultCode, data);
		}
		
		if (requestCode == FORCHECAUDINE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				DLog.d("FORCHE", "Result OK");
				if (mLoginFragment != null) {
					mLoginFragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	/**
	 * Donations on layer1 with a back stack entry; onBackPressed asks its manageBack first.
	 */
	@Override
	public void addNCFDonazioniFragment() {
		if (mCurrentFragment == mFidatyWorldSectionsFragment) {
			mDonateFragment = NCFDonazioniFragment.newInstance();
			replaceFragment(R.id.layer1_fragment_container, mDonateFragment, TAG_DONATE_POINTS, true);
			mLayeredFragmentContainer.findViewById(R.id.layer4_fragment_container).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Special initiative on layer1 with a back stack entry, handled in onBackPressed like
	 * donations.
	 */
	@Override
	public void addIniziativaFragment(Bundle bundle) {
		if (mCurrentFragment == mFidatyWorldSectionsFragment) {
			mIniziativaSpecialeHDFragment = IniziativaSpecialeHDFragment.newInstance(bundle);
			replaceFragment(R.id.layer1_fragment_container, mIniziativaSpecialeHDFragment, TAG_SPECIAL_PROMOTIONS, true);
			mLayeredFragmentContainer.findViewById(R.id.layer4_fragment_container).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs the same routing as the system back key.
	 */
	@Override
	public void goBack() {
		onBackPressed();
	}

	/**
	 * Updates the Fidaty world mode text of the top bar container.
	 */
	@Override
	public void refreshTopBarCardsInfo(String string) {
		mTopbarButtonWrapperContainer.setFidatyWorldMode(string);
	}

	/**
	 * The transaction goes on the back stack, so back closes the recovery dialog.
	 */
	@Override
	public void showRecoveryPasswordFragmentDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
		mRecoveryPasswordDialog = new RecoveryPasswordFragmentDialog();
		mRecoveryPasswordDialog.show(ft, "dialog");
	}
	
	/**
	 * The offline check comes before the guest check; only a connected, signed-in user opens the
	 * profile activity.
	 */
	@Override
	public void openProfileManagementDialog() {
		if (NetworkUtils.getConnectivityStatus(this) == ConnectivityStatus.NOT_CONNECTED) {
			showUserDialogAsync(getString(R.string.warning), getString(R.string.funcionality_not_available_offline));
		} else { 
			if (Commons.getInstance().isGuest()) {
				showUserDialogAsync(getString(R.string.warning), getString(R.string.guest_user_lista_spesa_alert));
			} else { 
				startActivity(new Intent(this, AnagraficaActivity.class));
			}
		}
	}

	// [HELPER]
	private void replaceFragment(int containerResId, Fragment fragment, String tag, boolean addToBackStack) {
		// Each call makes one replace transaction. With addToBackStack the entry is unnamed, so a
		// back press or popBackStackImmediate undoes it one step at a time, and these entries make
		// up the depths that onBackPressed counts.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(containerResId, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

}
