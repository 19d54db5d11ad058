/*
 * Declares the operations a caller can ask of its host: switching to or adding screens with
 * optional Bundle arguments, showing and removing dialogs and progress indicators, resetting the
 * back stack and panels, saving or clearing credentials, and updating the top bar and toolbar. It
 * also gives access to the GoogleMap, the current fragment id and a shared background drawable.
 * What each call does is left to the implementing class.
 */
package it.galrivex.mobile.hd;

import android.graphics.drawable.BitmapDrawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;

import it.galrivex.mobile.Fragments;
import it.galrivex.mobile.hd.fragments.MapFragment;
import it.galrivex.mobile.model.Store;

/**
 *
 * Activity Callback interface
 */
public interface ActivityCallback {
    void showRecoveryPasswordFragmentDialog();

    void setIsFidatyWorldCatalogue(boolean isFidatyWorldCatalogue);

    void switchToPromoFragment(Bundle args);

    void switchToFidatyWorldFragment(Bundle args);

    void switchToHomeFragment();

    void switchToPromoAlertsFragment(Bundle args);

    void switchToShoppingListHomeFragment();

    void switchToStoreLocatorFragment();

    /**
     * Passes the store code together with two flags that tell the implementation whether the
     * locator is opened from a reservation or from the catalogue.
     */
    void switchToStoreLocatorHomeFragment(boolean fromReservation, String pStoreCode, boolean fromCatalogue);

    void switchToRewardsSearchFragment(Bundle args);

    void switchToPromoSearchFragment(Bundle args);

    void switchToTalkWithUs(Bundle args);

    void switchToRegistrationFragment();

    void switchToLoginFromForcheCaudine(String loginUsername, boolean doLogin);

    void switchToForcheCaudineLogin(String loginUsername);

    void switchToOne2OneHomeFragment();

    void enableMapView();

    void switchToLoginFragment();

    void addIniziativaFragment(Bundle args);

    void addNCFDonazioniFragment();

    void addPromoItemsFragment(Bundle args);

    void addPromoItemsDetailFragment(Bundle args);

    void addPromoCategoriesFragment(Bundle args);

    void addRewardItemsFragment(Bundle args);

    void addStoreLocatorReservationFragment();

    void addReservationFragment(Bundle args);

    void addReservationMailAddressFragment(Bundle args);

    void addReservationSummaryFragment(Bundle args);

    void addRewardsPointsRangesFragment();

    void changeRewardsPointsRangesPositionLeft();

    void changeRewardsPointsRangesPositionRight();

    void showRewardsPointsRangesFragment();

    void expandFidatyWorldSectionsFragment();

    void collapseFidatyWorldSectionsFragment();

    void addRewardItemsDetailFragment(Bundle args);

    void notifyLoginPerformed();

    void notifyBootstrapPerformed();

    void showAlertDialogFragment(String msg);

    void removeDialogFragment();

    void showPrivacyDialogFragment();

    void showSettingsHomeFragmentDialog();

    void showSettingsStoreFragmentDialog(Store currentStore);

    void showSettingsStoreManagerFragmentDialog();

    /**
     * Overloaded with the Store variant below; both take the MapFragment that asks for the dialog
     * and whether it should animate.
     */
    void showDialogFragment(String title, MapFragment callerFragment, boolean animate);

    void showDialogFragment(Store store, MapFragment callerFragment, boolean animate);

    void showProgressAsync();

    void showProgressSync();

    /**
     * Unlike showProgressAsync and showProgressSync, this variant also receives the
     * LocationManager and LocationListener in use.
     */
    void showProgressAsyncCancelable(LocationManager locMgrCb, LocationListener listenerCb);

    void hideProgressAsync();

    /**
     * resetCredentials is the counterpart that clears what this stores.
     */
    void saveCredentials(String username, String password);

    void resetCredentials();

    void goBack();

    void resetPromoSections();

    void resetFidatyPanels();

    void resetRewardsPanels();

    void resetBackStack();

    void resetBackStackPostSearch();

    void resetBackStackPostSearchRewards();

    void showDialogPickerFragment();

    void removeDialogPickerFragment();

    void showErrorDialogAndCloseActivityAsync(String errorMessage);

    void showErrorDialogAndCloseActivity(String errorMessage);

    /**
     * Returns a Fragments value that identifies the fragment currently shown.
     */
    Fragments getCurrentFragmentId();

    void makeTopBarActive();

    void makeTopBarUnactive();

    void refreshTopBarCardsInfo(String cardNumber);

    /**
     * Points arrive as a String, and an int identifies the points range.
     */
    void updateTopBarPoints(String pointsNumber, int pointsRangesId);

    /**
     * Returns the map object from the Google Play services maps library.
     */
    GoogleMap getMapView();

    void openProfileManagementDialog();

    void showUserDialog(String title, String message);

    /**
     * Overloaded below with a variant that takes a message string.
     */
    void updateToolbarStoreName();

    void resetTopBarButtons();

    void updateToolbarStoreName(String message);

    void updateAlertListPause();

    void updateAlertList();

    BitmapDrawable getCommonBackground();
}
