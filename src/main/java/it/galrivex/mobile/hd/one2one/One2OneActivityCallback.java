/*
 * The contract that the hosting screen implements for the one2one fragments: navigation between
 * province, store, promotions, detail, card, web view and image screens; shared state such as the
 * current store, card, promotions, settings and check-promos response; and progress and error
 * dialogs. The fragments keep it as mCallback and move to other screens by calling it instead of
 * calling each other.
 */
package it.galrivex.mobile.hd.one2one;

import android.app.AlertDialog;
import android.widget.SlidingDrawer;

import it.galrivex.mobile.model.FidatyCard;
import it.galrivex.mobile.model.one2one.CheckPromosResponse;
import it.galrivex.mobile.model.one2one.One2OneActivePromotions;
import it.galrivex.mobile.model.one2one.One2OnePromotion;
import it.galrivex.mobile.model.one2one.One2OnePromotions;
import it.galrivex.mobile.model.one2one.One2OneSettings;
import it.galrivex.mobile.model.one2one.One2OneStore;

public interface One2OneActivityCallback {

    /**
     * Key strings shared by implementers, each beginning with a dot.
     */
    public final static String KEY_SETTINGS = ".settings";
    public final static String KEY_PROMOS = ".promos";
    public final static String KEY_PROVINCE = ".province";
    public final static String KEY_CATEGORY = ".category";
    public final static String KEY_URL = ".url";
    public final static String KEY_MARGIN = ".margin";
    public final static String KEY_SPECIAL_FLAG = ".specialFlag";
    public final static String KEY_SEARCH_QUERY = ".searchQuery";

    public void switchToProvinceFragment(int slidingDrawerState);

    public void switchToStoreFragment(int province, String city);

    /**
     * One2OneCategoriesFragment passes only the category name, with null promotions and search,
     * and a flag of "flag1", "flag2" or null.
     */
    public void switchToPromotionsFragment(String category, One2OnePromotions promotions, String search, String specialFlag);

    /**
     * The listener is handed on so that the caller receives the page index each time the user
     * moves the detail pager.
     */
    public void switchToDetailFragment(One2OnePromotion[] promotions, int pageSelected, int marginLeft,
                                       String mainTitle, String specialFlag, One2OneDetailFragment.OnPageChangedListener callback);

    public void switchToFidatyCardFragment();

    public void switchToWebViewFragment(String url);

    public void updateCurrentPromos(One2OneActivePromotions currentPromos, boolean forcePromotionsUpdate);

    public void updatePromotionsInCategories();

    public void updateOne2OneHomeFragment(boolean forceStoreUpdate);

    public void performBarcodeScanner();

    public AlertDialog createDownloadDialog();

    public FidatyCard getCurrentFidatyCard();

    public void setCurrentFidatyCard(FidatyCard currentFidatyCard);

    public One2OneStore getCurrentStore();

    public One2OneActivePromotions getCurrentPromos();

    public void setCurrentStore(One2OneStore currentStore, boolean forceStoreUpdate);

    /**
     * One2OneCategoriesFragment calls this before its network request and calls hideProgressAsync
     * from inside the network listener on each outcome.
     */
    public void showProgressAsync();

    public void hideProgressAsync();

    public void showErrorDialogAsync(String message);

    public void showErrorDialogAndCloseActivityAsync(String message);

    public void showErrorDialog(String message);

    public void showErrorDialogAndCloseActivity(String message);

    public void resetSearchText();

    public One2OneSettings getSettings();

    public void setCurrentPromos(One2OneActivePromotions currentPromos);

    /**
     * isSlotMachineActive ends up in One2OneActivePromoDetailFragment, where it chooses the margin
     * dimensions.
     */
    public void switchToActivePromoDetailFragment(One2OnePromotion[] promotions, int pageSelected, int marginLeft, String mainTitle, boolean isSlotMachineActive);

    public void switchToDetailImage(String url);

    public void resetCategoriesSelection();

    public SlidingDrawer getSlidingDrawer();

    public void forceFinish();

    public void performBack();

    public void getSlotMachine();

    public void removePromoDetail();

    public CheckPromosResponse getCheckPromos();

    public void setCheckPromos(CheckPromosResponse checkPromos);

    /**
     * Invoked by One2OneActivePromoDetailFragment when a touch reaches its root view.
     */
    public void activePromoDatailBack();

}
