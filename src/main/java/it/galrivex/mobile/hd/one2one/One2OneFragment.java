/*
 * Runs the one-to-one promotions screen on a tablet. It reads the preferred store, the FidatyCard
 * and the settings from its arguments, then shows an info web view if the card has no code, a
 * province picker if there is no store, or the home and categories panes. Child panes and dialogs
 * call back through One2OneActivityCallback to switch panes, change store or card, and read shared
 * state, above all the active-promotions list, which is reset to null whenever store or card
 * changes. A request counter pairs showProgressAsync with hideProgressAsync, and a flag set in
 * onActivityResult makes the next onStart skip its teardown of open dialogs once.
 */
package it.galrivex.mobile.hd.one2one;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

import it.galrivex.mobile.barcode.IntentIntegrator;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.fragments.BaseTabletFragment;
import it.galrivex.mobile.inappnotifications.InAppHelper;
import it.galrivex.mobile.model.FidatyCard;
import it.galrivex.mobile.model.one2one.CheckPromosResponse;
import it.galrivex.mobile.model.one2one.One2OneActivePromotions;
import it.galrivex.mobile.model.one2one.One2OnePromotion;
import it.galrivex.mobile.model.one2one.One2OnePromotions;
import it.galrivex.mobile.model.one2one.One2OneSettings;
import it.galrivex.mobile.model.one2one.One2OneStore;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class One2OneFragment extends BaseTabletFragment implements One2OneActivityCallback {

    /**
     * Last response stored through setCheckPromos; this class only keeps it and hands it back
     * through getCheckPromos.
     */
    private CheckPromosResponse mCheckPromos;
    
    /**
     * Stays true until the first onStart after creation, so the teardown in onStart does not undo
     * the screens that setView has just built.
     */
    private boolean firstLogin = true;
    
    private ViewGroup mContentView;

    private Bundle mBundle;
    private One2OneStore mCurrentStore;
    private One2OneSettings mSettings;
    private FidatyCard mCurrentFidatyCard;
    
    /**
     * Active promotions for the current store and card. Null means not loaded yet or reset after a
     * store or card change. filterActualPromos and getSlotMachine read it.
     */
    private One2OneActivePromotions mCurrentPromos;
    
    private One2OneActivePromoDetailFragment mOne2OneActivePromoDetailFragment;
    private One2OneCategoriesFragment mOne2OneCategoriesFragment;
    private One2OneDetailFragment mDetailFragment;
    private One2OneDetailImageDialogFragment mOne2OneDetailImageDialogFragment;
    private One2OneFidatyCardFragment mOne2OneFidatyCardDialogFragment;
    private One2OneHomeFragment mOne2OneHomeFragment;
    private One2OnePromotionsFragment mOne2OnePromotionsFragment;
    private One2OneProvinceFragment mOne2OneProvinceDialogFragment;
    private One2OneStoreFragment mOne2OneStoreDialogFragment;

    /**
     * The info page that setView opens when the card has no code; while it is non-null, onStart
     * skips its home refresh. The help page from switchToWebViewFragment is kept in the separate
     * field below, and onStart dismisses that one.
     */
    private One2OneWebViewDialogFragment mWebViewDialogFragment;
    private One2OneWebViewDialogFragment mWebViewDialogFragmentHelp;
    
    /**
     * Compared by reference with mOne2OneActivePromoDetailFragment to tell whether the
     * active-promotion detail pane is in front. It is reset to the home pane whenever that detail
     * is closed.
     */
    private Fragment mCurrentFragment;

    private Dialog mProgressDialog;
    /**
     * Outstanding async progress requests; each showProgressAsync must be matched by one
     * hideProgressAsync, or the host indicator never hides.
     */
    private int mProgressRequestCounter = 0;

    private FragmentManager manager;

    private Handler mHandler;

    /**
     * Set in onActivityResult so that the next onStart skips its dialog teardown once and clears
     * the flag.
     */
    private boolean mOnActivityResultPerformed;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        mContentView = (ViewGroup) inflater.inflate(R.layout.one2one_main, container, false);
        
        return mContentView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setView must run first because it creates mHandler, which is passed to the in-app
        // notifications below.
        setView();
        super.onActivityCreated(savedInstanceState);
        
        InAppHelper.showInAppNotifications("SCEGLI_IL_TUO_SCONTO", getActivity(), mHandler);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Picks the first screen from the arguments. The card argument must be non-null because its
     * code is read at once; a null store is allowed and leads to the province picker.
     */
    public void setView() {
        mHandler = new Handler();
        
        manager = getFragmentManager();

        clearPreviousExecution();

        mBundle = getArguments();

        mCurrentStore = (One2OneStore) mBundle.getSerializable("one2one_preferred_store");
        mCurrentFidatyCard = (FidatyCard) mBundle.getSerializable("one2one_preferred_fidaty_card");
        mSettings = (One2OneSettings) mBundle.getSerializable("one2one_settings");

        // With no card code only the info page is shown, and the stored store is not looked at.
        if (null == mCurrentFidatyCard.getCardCode()) {
            mWebViewDialogFragment = new One2OneWebViewDialogFragment(Dictionary.getString("info_url"), this);
            mWebViewDialogFragment.show(getFragmentManager(), "One2OneWebViewFragment");

        } else {
            if (null == mCurrentStore) {
                // No store yet: the picker opens with margin 0. setCurrentStore later adds the
                // home pane if it is still missing.
                switchToProvinceFragment(0); 

            } else {
                addOne2OneHomeFragment();
                addOne2OneCategoriesFragment();

                // popStack is false, so the store code is only saved to preferences; no dialogs
                // are dismissed and the panes just added are not rebuilt.
                setCurrentStore(mCurrentStore, false);
            }
        }
    }

    private void addOne2OneCategoriesFragment() {
        mOne2OneCategoriesFragment = new One2OneCategoriesFragment(this);

        manager.beginTransaction()
        .add(R.id.one2one_categories_fragment, mOne2OneCategoriesFragment, "One2OneCategoriesFragment")
        .commit();
    }

    private void addOne2OneHomeFragment() {
        // The home pane starts as the tracked current fragment, which the active-detail checks
        // compare against.
        mOne2OneHomeFragment = new One2OneHomeFragment(this);
        mCurrentFragment = mOne2OneHomeFragment;
        
        // replace swaps out any home pane already in the container, so a second call does not
        // stack two home panes.
        manager.beginTransaction() // non serve l'add to backStack
        .replace(R.id.one2one_home_fragment, mOne2OneHomeFragment, "One2OneHomeFragment")
        .commit();
    }

    @Override
    public void switchToProvinceFragment(int margin) {
        // The dialog reads its margin from the ".margin" argument key; the store picker below uses
        // the same key plus ".province".
        mOne2OneProvinceDialogFragment = new One2OneProvinceFragment(this);

        Bundle args = new Bundle();

        args.putInt(".margin", margin);
        mOne2OneProvinceDialogFragment.setArguments(args);

        mOne2OneProvinceDialogFragment.show(getFragmentManager(), "One2OneProvinceFragment");
    }

    @Override
    public void switchToStoreFragment(int margin, String province) {
        mOne2OneStoreDialogFragment = new One2OneStoreFragment(this);

        Bundle args = new Bundle();

        args.putString(".province", province);
        args.putInt(".margin", margin);

        mOne2OneStoreDialogFragment.setArguments(args);

        mOne2OneStoreDialogFragment.show(getFragmentManager(), "One2OneStoreFragment");
    }

    @Override
    public void switchToPromotionsFragment(String category, One2OnePromotions promos, String query, String specialFlag) {
        // Only non-null inputs become arguments. With all four null, as onStart and
        // onActivityResult call it, the bundle is empty.
        Bundle args = new Bundle();

        if (null != category)
            args.putString(".category", category);

        if (null != promos) {
            // filterActualPromos changes promos in place, so the bundle holds the array with the
            // active entries already removed.
            filterActualPromos(promos); // Eliminare le promo attive dalle non attive 
            args.putSerializable(".promos", promos);
        }

        if (null != query) {
            args.putString(".searchQuery", query);
        }

        if (null != specialFlag) {
            args.putString(".specialFlag", specialFlag);
        }
        
        // Any open detail pane is removed first, so a new list never appears under a detail of the
        // old one.
        if (null != mDetailFragment) {
            manager.beginTransaction().remove(mDetailFragment).commit();
            mDetailFragment = null;
        }

        // Looked up by tag and reused only while visible. A found instance that is not visible is
        // not reused; a new pane is added in its place.
        mOne2OnePromotionsFragment = (One2OnePromotionsFragment) manager.findFragmentByTag("One2OnePromotionsFragment");
        
        if (mOne2OnePromotionsFragment != null && mOne2OnePromotionsFragment.isVisible()) {
            mOne2OnePromotionsFragment.update(args);

        } else {
            mOne2OnePromotionsFragment = new One2OnePromotionsFragment(this, getActivity());
            mOne2OnePromotionsFragment.setArguments(args);

            manager.beginTransaction()
            .add(R.id.one2one_promotions_fragment, mOne2OnePromotionsFragment, "One2OnePromotionsFragment")
            .commit();
        }
    }

    @Override
    public void switchToDetailFragment(One2OnePromotion[] promotions, int pageSelected, int maxItems, String mainTitle, String specialFlag, One2OneDetailFragment.OnPageChangedListener onPageChangeListener) {
        // An existing detail pane only moves to pageSelected; the other arguments are used only
        // when the pane is first built.
        if (null != mDetailFragment) {
            mDetailFragment.update(pageSelected);
        
        } else {
            mDetailFragment = new One2OneDetailFragment(this, promotions, pageSelected, maxItems, mainTitle, specialFlag, onPageChangeListener);

            manager.beginTransaction()
            .add(R.id.one2one_detail_fragment, mDetailFragment, "One2OneDetailFragment")
            .commit();
        }
    }

    // Eliminare le promo attive dalle non attive
    private void filterActualPromos(One2OnePromotions promos) {

        // Removes from promos every promotion whose codArt matches an active one, then writes the
        // shorter array back. For example, the list A,B,C with B active becomes A,C. With no
        // active promotions the array is rebuilt unchanged. Each codArt in promos must be
        // non-null. A null array is left as it is.
        if (promos.getPromotions() == null)
            return;

        // A null active list, or one with a null array, leaves every promotion in place.
        One2OneActivePromotions actualPromos = getCurrentPromos();

        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // iter.remove on it would throw.
        ArrayList<One2OnePromotion> promosList = new ArrayList<One2OnePromotion>(Arrays.asList(promos.getPromotions()));

        Iterator<One2OnePromotion> iter = promosList.iterator();

        while (iter.hasNext()) {
            One2OnePromotion promo = iter.next();

            if (actualPromos != null && actualPromos.getPromotions() != null)
                for (int i = 0; i < actualPromos.getPromotions().length; i ++){
                    if (promo.getCodArt().equals(actualPromos.getPromotions()[i].getCodArt())) {
                        iter.remove();
                        // The break is needed because iter.remove may be called only once per
                        // next().
                        break;
                    }
                }
        }

        // Copies the survivors back in order; for example, 5 promotions with 2 active give an
        // array of length 3.
        One2OnePromotion[] promosArray = new One2OnePromotion[promosList.size()];

        for (int i = 0; i < promosArray.length; i ++)
            promosArray[i] = promosList.get(i);

        promos.setPromotions(promosArray);

    }

    @Override
    public One2OneSettings getSettings() {
        return mSettings;
    }

    /**
     * Saves the store code under "one2one_preferred_store" in "UserPreferences" and makes sure a
     * home pane exists. With popStack true, as after a pick, it also closes both pickers, resets
     * the active list, refreshes home and rebuilds the categories pane.
     */
    @SuppressWarnings("static-access")
    @Override
    public void setCurrentStore(One2OneStore store, boolean popStack) {
        mCurrentStore = store;
        
        SharedPreferences loggedUserPreferences = (getActivity().getSharedPreferences("UserPreferences", 0));
        SharedPreferences.Editor editor = loggedUserPreferences.edit();
        editor.putString("one2one_preferred_store", store.getCode());
        // commit writes synchronously, so the code is stored before the method goes on.
        editor.commit();
        boolean homeFragmentWasNull = false;

        if (null == mOne2OneHomeFragment) {
            homeFragmentWasNull = true;
            addOne2OneHomeFragment();
        }

        if (popStack) {
            if (null != mOne2OneStoreDialogFragment) {
                mOne2OneStoreDialogFragment.dismiss();
            }

            if (null != mOne2OneProvinceDialogFragment) {
                mOne2OneProvinceDialogFragment.dismiss();
            }

            if (null != mOne2OneHomeFragment) {
                setCurrentPromos(null); // resetta l'array delle promo attive. Così almeno riparte da zero
                // A home pane added just above is skipped: its transaction is only scheduled, so
                // it has no view yet to update.
                if (!homeFragmentWasNull) {
                    mOne2OneHomeFragment.manageCurrentStoreLabel();
                    mOne2OneHomeFragment.update();
                }

            }

            // A new categories pane replaces the old one, so the categories load again for the new
            // store.
            mOne2OneCategoriesFragment = new One2OneCategoriesFragment(this);

            manager.beginTransaction()
            .replace(R.id.one2one_categories_fragment, mOne2OneCategoriesFragment, "One2OneCategoriesFragment")
            .commit();
        }
    }

    @Override
    public void updateCurrentPromos(One2OneActivePromotions promos, boolean refreshPromos) {
        // The list is stored before the refresh so that home and the promotions pane read the new
        // value.
        setCurrentPromos(promos);
        updateOne2OneHomeFragment(refreshPromos);
    }

    @Override
    public void setCurrentPromos(One2OneActivePromotions promos) {
        mCurrentPromos = promos;
    }
    
    @Override
    public One2OneActivePromotions getCurrentPromos() {
        return mCurrentPromos;
    }
    
    @Override
    public void setCheckPromos(CheckPromosResponse promos){
        mCheckPromos = promos;
    }
    
    @Override
    public CheckPromosResponse getCheckPromos(){
        return mCheckPromos;
    }

    @Override
    public void setCurrentFidatyCard(FidatyCard fidatyCard) {
        // Replaces the card, pops the top back-stack entry, clears the active list and redraws
        // home, including its card background.
        mCurrentFidatyCard = fidatyCard;

        manager.popBackStack();

        if (null != mOne2OneHomeFragment) {
            setCurrentPromos(null); // resetta l'array delle promo attive. Così almeno riparte da zero
            mOne2OneHomeFragment.update();
            mOne2OneHomeFragment.manageFidatyCardBackground();
        }
    }

    @Override
    public One2OneStore getCurrentStore() {
        return mCurrentStore;
    }

    @Override
    public FidatyCard getCurrentFidatyCard() {
        return mCurrentFidatyCard;
    }


    @Override
    public void showProgressAsync() {
        // Each call adds one; hideProgressAsync hides the host indicator only when the count is
        // back at zero.
        mProgressRequestCounter++;
        mActivityCallback.showProgressAsync();
    }

    protected void showProgressAsync(String message) {
        // Counts toward the same counter as the overload above, so it must also be matched by a
        // hideProgressAsync.
        mProgressRequestCounter++;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void hideProgressAsync() {
        // For example, three requests raise the count to 3; the first two hides leave 2 and 1, and
        // only the third hide calls the host.
        mProgressRequestCounter--;
        DLog.hard("@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@@#@#@#@#@#@ Request counter = " + mProgressRequestCounter);

        if (mProgressRequestCounter == 0)
            mActivityCallback.hideProgressAsync();
    }
    
    protected void showProgressSync(String message) {
    }


    @Override
    protected void showProgressSync() {
    }

    public void hideProgressSync() {
    }

    @Override
    public void switchToFidatyCardFragment() {
        // The card dialog is kept in a field so onStart can dismiss it after a restart.
        mOne2OneFidatyCardDialogFragment = new One2OneFidatyCardFragment(this);
        mOne2OneFidatyCardDialogFragment.show(getFragmentManager(), "One2OneFidatyCardFragment");
    }

    @Override
    public void switchToWebViewFragment(String url) { 
        // Kept apart from the info-page field so onStart can close this help page without changing
        // how the info page is handled.
        mWebViewDialogFragmentHelp = new One2OneWebViewDialogFragment(url, this);
        mWebViewDialogFragmentHelp.show(getFragmentManager(), "One2OneWebViewFragment");
    }

    @Override
    public void showErrorDialogAndCloseActivity(String msg) {
    }


    @Override
    public void showErrorDialog(String msg) {
        // The dialog cannot be cancelled, so the Ok button is the only way to close it. It must be
        // built on the UI thread; the Async variants post through mHandler.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg)
        .setCancelable(false)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }); 
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void showErrorDialogAndCloseActivityAsync(final String msg) {
        // mHandler is created in setView on the UI thread, so network callbacks can post dialogs
        // through it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showErrorDialogAndCloseActivity(msg);
            }
        });
    }

    @Override
    public void showErrorDialogAsync(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showErrorDialog(msg);
            }
        });
    }

    @Override
    public void updateOne2OneHomeFragment(boolean refreshPromotions) {
        // Home is refreshed whenever it exists; the promotions pane is refreshed only when
        // refreshPromotions is true.
        if (null != mOne2OneHomeFragment) {
            mOne2OneHomeFragment.update();
        }


        // here we refresh the promos in the categories
        if (refreshPromotions)
            updatePromotionsInCategories();
    }
    
    @Override
    public void updatePromotionsInCategories() {
        if (mOne2OnePromotionsFragment != null)
            mOne2OnePromotionsFragment.refresh();
    }

    @Override
    public void switchToDetailImage(String url) {
        // While the active-promotion detail is in front, the image opens inside that pane;
        // otherwise a separate dialog opens.
        if (mCurrentFragment == mOne2OneActivePromoDetailFragment) {
            mOne2OneActivePromoDetailFragment.update(url);
            
        } else {
            mOne2OneDetailImageDialogFragment = new One2OneDetailImageDialogFragment(url, this);
            mOne2OneDetailImageDialogFragment.show(manager, "One2OneDetailImageDialogFragment");
        }
    }

    private void clearPreviousExecution() {
    }

    @Override
    protected void performedAction(DialogInterface dialog, int which) {
        // Runs the slot machine request directly, without the free-promotions check in
        // getSlotMachine.
        getOne2OneSlotMachinePerformed();
    }

    @Override
    public SlidingDrawer getSlidingDrawer() {
        return null;
    }

    @Override
    public void forceFinish() {}

    /*
     * Switch al fragment home
     */
    @Override
    public void performBack() {
        // Leaves this screen through the host callback rather than the fragment back stack.
        mActivityCallback.switchToHomeFragment();
    }

    @Override
    public void removePromoDetail() {
        // Safe to call when no detail pane is open; it then does nothing.
        if (null != mDetailFragment) {
            manager.beginTransaction().remove(mDetailFragment).commit();
            mDetailFragment = null;
        }
        
    }

    @Override
    public void switchToActivePromoDetailFragment(One2OnePromotion[] promotions, int pageSelected, int maxItems, String specialFlag, boolean isSlotMachineActive) {
        // Reused only while visible; otherwise a new pane is added with a back-stack entry, so
        // Back or popBackStack removes it.
        if (null != mOne2OneActivePromoDetailFragment && mOne2OneActivePromoDetailFragment.isVisible()) {
            mOne2OneActivePromoDetailFragment.update(pageSelected);

        } else {
            mOne2OneActivePromoDetailFragment = new One2OneActivePromoDetailFragment(this, promotions, pageSelected, maxItems, specialFlag, isSlotMachineActive);
            manager.beginTransaction()
            .add(R.id.one2one_active_promo_detail_fragment, mOne2OneActivePromoDetailFragment, "One2OneDetailDialogFragment")
            .addToBackStack(null)
            .commit();

            mCurrentFragment = mOne2OneActivePromoDetailFragment;
        }

    }
    
    /**
     * Returns true unless the active-promotion detail is in front. In that case it switches
     * tracking back to home, forgets the detail and returns false, so a call right after returns
     * true.
     */
    public boolean isAuthorizedToSwitchToHome() {
        boolean authorized;
        
        if (mCurrentFragment != mOne2OneActivePromoDetailFragment) {
            authorized = true;
            
        } else {
            mCurrentFragment = mOne2OneHomeFragment;
            
            authorized = false;
            
            mOne2OneActivePromoDetailFragment = null;
        }
        
        return authorized;
    }
    
    @Override
    public void activePromoDatailBack() {
        // Acts only when the detail is both present and in front; the pane is removed by a direct
        // transaction.
        if (null != mOne2OneActivePromoDetailFragment && mCurrentFragment == mOne2OneActivePromoDetailFragment) {
            manager.beginTransaction()
            .remove(mOne2OneActivePromoDetailFragment)
            .commit();

            mOne2OneActivePromoDetailFragment = null;

            mCurrentFragment = mOne2OneHomeFragment;
        }
        
    }
    
    @Override
    public void onStart() {
        super.onStart();

        // The flag is consumed here, so only one onStart is skipped for each delivered result.
        if (mOnActivityResultPerformed) {
            mOnActivityResultPerformed = false;
        } else {
            
            // On restarts after the first one, every open dialog and detail is closed and the
            // lists are reloaded from a clean state.
            if (!firstLogin) {
                if (null != mOne2OneStoreDialogFragment) {
                    mOne2OneStoreDialogFragment.dismiss();
                    mOne2OneStoreDialogFragment = null;
                }

                if (null != mOne2OneProvinceDialogFragment) {
                    mOne2OneProvinceDialogFragment.dismiss();
                    mOne2OneProvinceDialogFragment = null;
                }

                if (null != mOne2OneFidatyCardDialogFragment) {
                    mOne2OneFidatyCardDialogFragment.dismiss();
                    mOne2OneFidatyCardDialogFragment = null;
                }

                if (null != mWebViewDialogFragmentHelp) {
                    mWebViewDialogFragmentHelp.dismiss();
                    mWebViewDialogFragmentHelp = null;
                }

                if (null != mOne2OneDetailImageDialogFragment) {
                    mOne2OneDetailImageDialogFragment.dismiss();
                    mOne2OneDetailImageDialogFragment = null;
                }

                if (null != mOne2OneActivePromoDetailFragment) {
                    // popBackStack is used because this pane was added with addToBackStack.
                    manager.popBackStack();
                    mOne2OneActivePromoDetailFragment = null;
                }

                removePromoDetail();

                // The home refresh is skipped while the info page is in use, which happens when
                // the card has no code.
                if (null != mOne2OneHomeFragment && mWebViewDialogFragment == null) {
                    setCurrentPromos(null); // resetta l'array delle promo attive. Così almeno riparte da zero
                    mOne2OneHomeFragment.update();
                }

                if (null != mOne2OnePromotionsFragment) {
                    // Calling with null arguments updates the existing promotions pane with an
                    // empty bundle, or adds one if it is not visible.
                    switchToPromotionsFragment(null, null, null, null);
                }
            } else {
                firstLogin = false;
            }                
        }
        
    }
    
    @Override
    public void resetCategoriesSelection() {
        // The categories pane must already exist; the method does not check for null.
        mOne2OneCategoriesFragment.resetSelection();
    }

    @Override
    public void resetSearchText() {
        if (null != mOne2OnePromotionsFragment) {
            mOne2OnePromotionsFragment.resetSearch();
        }
        
    }
    
    @Override
    public void performBarcodeScanner() {
        // The dialog built by createDownloadDialog is passed to the scan call together with the
        // host activity.
        IntentIntegrator.initiateScan(getActivity(), createDownloadDialog());
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Marks the result so the following onStart keeps the current dialogs and panes.
        mOnActivityResultPerformed = true;
        
        // Makes sure the promotions field refers to a pane before the result is forwarded to it.
        switchToPromotionsFragment(null, null, null, null);
        // passo il risultato al fragment delle promozioni
        if (null != mOne2OnePromotionsFragment) {
            mOne2OnePromotionsFragment.onActivityResult(requestCode, resultCode, data);
        }
        
        // passo il risultato anche al fragment delle categorie
        if (mOne2OneCategoriesFragment != null)
            mOne2OneCategoriesFragment.onActivityResult(requestCode, resultCode, data);
        
    }

    @Override
    public AlertDialog createDownloadDialog() {
       // The Yes button opens a market search for the scanner package; the No button only closes
       // the dialog.
       AlertDialog.Builder downloadDialog = new AlertDialog.Builder(getActivity());
       downloadDialog.setIcon(android.R.drawable.ic_dialog_alert);
       downloadDialog.setTitle(getActivity().getResources().getString(R.string.warning));
       downloadDialog.setMessage(R.string.download_dialog_message);
       downloadDialog.setPositiveButton(getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialogInterface, int i) {
               Uri uri = Uri.parse("market://search?q=pname:" + "com.google.zxing.client.android");
               Intent intent = new Intent("android.intent.action.VIEW", uri);
               getActivity().startActivity(intent);
           }
       });
       downloadDialog.setNegativeButton(getActivity().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialogInterface, int i) {
           }
       });
       return downloadDialog.create();
    }
    
    @Override
    public void getSlotMachine() {
        
        // mCurrentPromos must be set before this call. With zero free promotions a confirmation
        // dialog is shown first; otherwise the request starts at once.
        if (mCurrentPromos.getFreePromotions() == 0) {
            showDialogCustom(Dictionary.getString("one2one_slot_machine_confirm_message"), Dictionary.getString("one2one_slot_machine_confirm_title"));
            
        } else {
            getOne2OneSlotMachinePerformed();
        }
    }
    
    private void getOne2OneSlotMachinePerformed() {
        // Raises the progress counter; both callbacks below lower it, so the count stays balanced
        // on success and on failure.
        showProgressAsync();
        
        NetworkService.getInstance().getOne2OneSlotMachine(
                new NetworkServiceListener() {

                    @Override
                    public void getOne2OneSlotMachinePerformed() {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Posted to the UI thread because the callback may arrive on
                                // another thread; it reloads the active promotions into the home
                                // pane.
                                mOne2OneHomeFragment.loadActivePromotions(); 
                            }
                        });
                        
                        hideProgressAsync();
                    }

                    @Override
                    public void onNetworkCallFailed(int statusCode) {
                        // On failure the counter is lowered before the message is shown.
                        super.onNetworkCallFailed(statusCode);
                        hideProgressAsync();
                        
                        if (NetworkUtils.getConnectivityStatus(getActivity()) == NetworkUtils.ConnectivityStatus.NOT_CONNECTED) {
                            showUserDialogAsync(Dictionary.getString("one2one_slot_machine_alert_no_connection_message"));
                            
                        } else {
                            showUserDialogAsync(Dictionary.getString("one2one_slot_machine_alert_no_connection_message"));
                        }
                    }
        }, 
        mCurrentStore.getCode(),
        mCurrentFidatyCard.getCardCode());
    }
}
