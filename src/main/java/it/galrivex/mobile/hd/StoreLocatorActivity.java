/*
 * Activity that shows a map and a store list and hands the store the user picks back to the caller
 * as an activity result. Its layout supplies the map fragment, and onCreate adds or reuses a
 * StoreLocatorHomeFragment with its over-time list and date disabled. The fragment reaches the map
 * through getMapView, and when a store is chosen it calls showDialogFragment with a Store, which
 * finishes the activity with that store. getMapView and the Store overload of showDialogFragment
 * are the only ActivityCallback methods that act. The others are empty or return null.
 */
package it.galrivex.mobile.hd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import it.galrivex.mobile.Fragments;
import it.galrivex.mobile.hd.fragments.MapFragment;
import it.galrivex.mobile.hd.fragments.StoreLocatorHomeFragment;
import it.galrivex.mobile.model.Store;

public class StoreLocatorActivity extends FragmentActivity implements ActivityCallback, GoogleMap.CancelableCallback {

	/**
	 * Extra key under which the chosen Store is put into the result intent.
	 */
	public static final String RESULT_SELECTED_STORE = "RESULT_SELECTED_STORE";
	public static final String PARAM_FROM_RESERVATION = "PARAM_FROM_RESERVATION";
	
	/**
	 * Map taken from the layout's SupportMapFragment in onCreate and handed to fragments through
	 * getMapView.
	 */
	private GoogleMap mapView;
	private StoreLocatorHomeFragment storeFragment;
	private LinearLayout storeFragmentContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_store_locator);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view);
		mapView = mapFragment.getMap();
		
		// After a configuration change the fragment manager restores the fragment into its
		// container, so the code looks it up first and creates one only when it is missing. Adding
		// a second fragment would put two fragments in the same container.
		storeFragment = (StoreLocatorHomeFragment) getSupportFragmentManager().findFragmentById(R.id.storeFragmentContainer);
		boolean isNewStoreFragment = storeFragment == null;
		if (isNewStoreFragment) {
			storeFragment = new StoreLocatorHomeFragment();
		}
		// Applied to both new and restored fragments, so the restrictions hold after rotation as
		// well.
		storeFragment.disableOverTimeList();
		storeFragment.disableDate();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (isNewStoreFragment) {
            fragmentTransaction.add(R.id.storeFragmentContainer, storeFragment);
        }
        // Committed even when nothing was added, in which case the transaction is empty.
        fragmentTransaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.store_locator, menu);
		return true;
	}

	/**
	 * Fragments get the map only through this callback, so they see the instance obtained in
	 * onCreate.
	 */
	@Override
	public GoogleMap getMapView() {
		return mapView;
	}
	
	/**
	 * Choosing a store ends the activity. The store goes into the result intent under
	 * RESULT_SELECTED_STORE with RESULT_OK, and finish returns to the caller. The fragment and
	 * disableDetailLink arguments are ignored.
	 */
	@Override
	public void showDialogFragment(Store store, MapFragment fragment, boolean disableDetailLink) {
		Intent i = new Intent();
		i.putExtra(RESULT_SELECTED_STORE, store);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	/**
	 * Empty. This activity only handles store selection, so this callback and the navigation,
	 * dialog, toolbar and credential callbacks after it have no effect here.
	 */
	@Override
	public void notifyLoginPerformed() {

	}

	@Override
	public void notifyBootstrapPerformed() {

	}

	@Override
	public void showProgressAsync() {

	}

	@Override
	public void hideProgressAsync() {

	}

	@Override
	public void showUserDialog(String title, String message) {

	}

	@Override
	public void showSettingsHomeFragmentDialog() {

	}

	@Override
	public void showSettingsStoreManagerFragmentDialog() {

	}

	@Override
	public void showSettingsStoreFragmentDialog(Store selectedStore) {

	}

	@Override
	public void showPrivacyDialogFragment() {

	}

	@Override
	public void switchToHomeFragment() {

	}

	@Override
	public void addPromoCategoriesFragment(Bundle extras) {

	}

	@Override
	public void switchToFidatyWorldFragment(Bundle args) {

	}

	@Override
	public void switchToRegistrationFragment() {

	}

	@Override
	public void resetBackStack() {

	}

	@Override
	public void showErrorDialogAndCloseActivityAsync(String msg) {

	}

	/**
	 * GoogleMap.CancelableCallback hook. When a map animation is cancelled nothing further
	 * happens.
	 */
	@Override
	public void onCancel() {

	}

	/**
	 * GoogleMap.CancelableCallback hook. When a map animation finishes nothing further happens.
	 */
	@Override
	public void onFinish() {

	}

	@Override
	public void addRewardItemsFragment(Bundle extras) {

	}

	@Override
	public void addPromoItemsFragment(Bundle extras) {


	}

	@Override
	public void addPromoItemsDetailFragment(Bundle extras) {

	}

	@Override
	public void addRewardItemsDetailFragment(Bundle extras) {

	}

	@Override
	public void addReservationFragment(Bundle extras) {

	}

	@Override
	public void addReservationSummaryFragment(Bundle extras) {

	}

	@Override
	public void addReservationMailAddressFragment(Bundle extras) {

	}

	@Override
	public void addStoreLocatorReservationFragment() {

	}

	@Override
	public void switchToLoginFragment() {

	}

	@Override
	public void resetCredentials() {

	}

	@Override
	public void saveCredentials(String user, String encodedPassword) {

	}


	/**
	 * Even with a location listener supplied, no progress is shown, and the manager and listener
	 * are not touched.
	 */
	@Override
	public void showProgressAsyncCancelable(LocationManager locationManager, LocationListener locationListener) {

	}


	@Override
	public void removeDialogFragment() {

	}

	/**
	 * Returns null, so callers get no shared background from this activity.
	 */
	@Override
	public BitmapDrawable getCommonBackground() {
		return null;
	}

	@Override
	public void showErrorDialogAndCloseActivity(String msg) {

	}

	@Override
	public void showDialogPickerFragment() {

	}

	@Override
	public void removeDialogPickerFragment() {

	}


	@Override
	public void enableMapView() {

	}

	@Override
	public void switchToPromoFragment(Bundle b) {

	}

	@Override
	public void switchToPromoSearchFragment(Bundle b) {
		
	}

	@Override
	public void resetBackStackPostSearch() {
		
	}

	@Override
	public void resetBackStackPostSearchRewards() {
		
	}

	@Override
	public void switchToStoreLocatorFragment() {
		
	}

	@Override
	public void updateToolbarStoreName() {
		
	}

	@Override
	public void updateToolbarStoreName(String nameStore) {
		
	}

	@Override
	public void resetPromoSections() {
		
	}

	@Override
	public void showProgressSync() {
		
	}

	@Override
	public void showAlertDialogFragment(String code) {
		
	}

	@Override
	public void switchToStoreLocatorHomeFragment(boolean noPrimaryStore, String type, boolean goToList) {
		
	}

	@Override
	public void switchToPromoAlertsFragment(Bundle b) {
		
	}

	@Override
	public void switchToTalkWithUs(Bundle b) {
		
	}

	@Override
	public void updateAlertList() {
		
	}
	
	@Override
	public void resetTopBarButtons() {
		
	}
	
	@Override
	public void updateAlertListPause() {
		
	}

	/**
	 * Returns null, so no current fragment id is reported while this activity is in front.
	 */
	@Override
	public Fragments getCurrentFragmentId() {
		return null;
	}

	@Override
	public void addRewardsPointsRangesFragment() {
		
	}

	@Override
	public void setIsFidatyWorldCatalogue(boolean isIsFidatyWorldCatalogue) {
		
	}

	@Override
	public void updateTopBarPoints(String pointsText, int pointsType) {
		
	}

	@Override
	public void makeTopBarActive() {
		
	}

	@Override
	public void makeTopBarUnactive() {
		
	}

	@Override
	public void switchToRewardsSearchFragment(Bundle b) {
		
	}

	@Override
	public void expandFidatyWorldSectionsFragment() {
		
		
	}

	@Override
	public void collapseFidatyWorldSectionsFragment() {
		
		
	}
	
	@Override
	public void changeRewardsPointsRangesPositionLeft() {
		
	}
	
	@Override
	public void changeRewardsPointsRangesPositionRight() {
		
	}

	@Override
	public void resetRewardsPanels() {
		
	}

	@Override
	public void showRewardsPointsRangesFragment() {
		
	}

	@Override
	public void switchToOne2OneHomeFragment() {
		
	}

	@Override
	public void addNCFDonazioniFragment() {
		
	}
	
	@Override
	public void addIniziativaFragment(Bundle b) {
	
	}

	@Override
	public void goBack() {
		
	}

	@Override
	public void refreshTopBarCardsInfo(String customerNumber) {
		
	}

	@Override
	public void resetFidatyPanels() {
		
	}


	/**
	 * Unlike the Store overload above, this id-based overload does nothing, so only a Store
	 * selection produces a result.
	 */
	@Override
	public void showDialogFragment(String id, MapFragment fragment,	boolean disableDetailLink) {
		
	}

	@Override
	public void showRecoveryPasswordFragmentDialog() {

	}

	@Override
	public void openProfileManagementDialog() {

	}

	@Override
	public void switchToForcheCaudineLogin(String forcheUrl) {
		
	}

	@Override
	public void switchToLoginFromForcheCaudine(String username, boolean privacy) {

	}

	/**
	 * Empty like the others, so navigation to the shopping list does not happen from this
	 * activity.
	 */
	@Override
	public void switchToShoppingListHomeFragment() {

	}
	
}
