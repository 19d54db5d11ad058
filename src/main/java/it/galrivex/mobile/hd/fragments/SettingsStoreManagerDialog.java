/*
 * Settings dialog where the user picks the default store, deletes one of the preferred stores, or
 * goes on to add another. Clicks on the containers open a set-default or delete picker, and
 * mDeleteBoolean records which one was opened. showDefaultStoreAlert and showDeleteStoreAlert
 * store the chosen store in mStoreSelected and show a confirmation, and performedAction then runs
 * the matching action. Setting a default fetches the store details and saves the store's code.
 * Deleting sends the remaining store as the preferred one, removes the alert configs tied to the
 * deleted store and makes the kept store the default. Both paths notify store-change listeners and
 * refresh the subtitle through mHandler.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.StoreChangedObservable;
import it.galrivex.mobile.hd.utils.DeleteStoreDialog;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.hd.utils.SetDefaultStoreDialog;
import it.galrivex.mobile.hd.utils.StoreDialog;
import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.model.AlertConfigs;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;

@SuppressLint("ValidFragment")
public class SettingsStoreManagerDialog extends SettingsFragmentDialog {

    @InjectView(R.id.settings_store_manager_my_store_spinner_subtitle)
    TextView mDefaultStoreSubtitle;
    @InjectView(R.id.settings_store_manager_end_button)
    Button endButton;
    @InjectView(R.id.settings_store_manager_my_store_spinner)
    LinearLayout myStoreContainer;
    @InjectView(R.id.settings_store_manager_delete_store_spinner)
    LinearLayout deleteStoreContainer;
    @InjectView(R.id.settings_store_manager_add_store_container)
    LinearLayout addStoreContainer;
    /**
     * The picker most recently opened; performedAction dismisses it after starting the confirmed
     * action.
     */
    private StoreDialog mStoreDialog;
    /**
     * Set by the two alert methods and read by performedAction, extractStoreCodeToKeep and
     * deleteAllAlertConfigs, so it must be set before any action runs.
     */
    private Store mStoreSelected;
    private StoreChangedObservable mStoreChangedObservable = new StoreChangedObservable();
    /**
     * True after the delete picker was opened and false after the set-default picker, so it
     * decides which action performedAction takes.
     */
    private boolean mDeleteBoolean;
    /**
     * Alert deletions still waiting for a response; the progress indicator closes only when this
     * count reaches zero.
     */
    private int mAlertConfigCounter;

    /**
     * Costruttore.
     *
     * @param context  il contesto
     */
    public SettingsStoreManagerDialog(Context context) {
        super(context);
    }

    /**
     * Lets other components listen for default-store changes made in this dialog.
     */
    public StoreChangedObservable getSettingsObservable() {
        return mStoreChangedObservable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Crea la view
        View view = inflater.inflate(R.layout.settings_store_manager_fragment_container, null);
        // Fills the annotated fields from the inflated view; createViews and fillStore rely on
        // them, so this binding must come first.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    protected void createViews() {
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mActivityCallback.showSettingsHomeFragmentDialog();
            }
        });
        myStoreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefaultStoreDialog();
            }
        });

        deleteStoreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is allowed only with two or more preferred stores; with one or none, the
                // warning is shown, so the last store cannot be removed.
                if (Commons.getInstance().getPreferredStores().getStores().size() > 1) {
                    showDeleteStoreDialog();
                } else {
                    showUserDialog(getString(R.string.warning),
                            getString(R.string.at_least_one_store));
                }
            }
        });

        addStoreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = Commons.getInstance().getUser();
                // A non-empty second store on the user blocks adding a store; a null or empty
                // value dismisses this dialog and moves to the store locator.
                if (user.getStore2() != null && user.getStore2().length() > 0) {
                    String title = getString(R.string.warning);
                    String msg = getString(R.string.already_two_store);
                    mActivityCallback.showUserDialog(title, msg);
                } else {
                    mActivityCallback.switchToStoreLocatorHomeFragment(false, null, false);
                    dismiss();
                }
            }
        });

    }

    private void showDefaultStoreDialog() {

        // The landscape and portrait branches differ only in the two numeric arguments passed to
        // the picker.
        if (HDUtils.isLandscape(getActivity().getWindowManager().getDefaultDisplay().getOrientation())) {
            mStoreDialog = new SetDefaultStoreDialog(mContext, this,
                    true, 635, 180, false);
        } else {
            mStoreDialog = new SetDefaultStoreDialog(mContext, this,
                    true, 395, 292, false);
        }

        mStoreDialog.show();
        // Records that a confirmation from here means set-default.
        mDeleteBoolean = false;
    }

    private void showDeleteStoreDialog() {

        if (HDUtils.isLandscape(getActivity().getWindowManager().getDefaultDisplay().getOrientation())) {
            mStoreDialog = new DeleteStoreDialog(mContext, this,
                    true, 635, 180, false);
        } else {
            mStoreDialog = new DeleteStoreDialog(mContext, this,
                    true, 395, 292, false);
        }

        mStoreDialog.show();
        mDeleteBoolean = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the current default store's description once the hosting activity exists; the
        // views were already bound in onCreateView.
        fillStore();
    }

    /**
     * Fill default store
     */
    private void fillStore() {
        // Reads from the shared Commons instance, so the subtitle shows whatever
        // setLoggedUserDefaultStore saved last.
        Store store = Commons.getInstance().getDefaultStore();
        mDefaultStoreSubtitle.setText(store.getDescription());
    }

    /**
     * Shows the warning title and the at-least-one-store message through the hosting context,
     * which must be of the main activity type or the cast throws.
     */
    @Override
    public void showUserDialog(String title, String message) {
        ((GalrivexHD) mContext).showUserDialog(getString(R.string.warning),
                getString(R.string.at_least_one_store));
    }

    /**
     * These three callbacks have no work to do in this dialog.
     */
    @Override
    public void updateData() {

    }

    @Override
    public void dismissCallerDialog() {

    }

    @Override
    public void update() {

    }

    @Override
    protected void performedAction(DialogInterface dialog, int which) {

        // Both branches act on mStoreSelected. The picker is dismissed right away while the
        // network calls finish later.
        if (mDeleteBoolean) {
            deleteStore();
        } else {
            getStoreData(mStoreSelected.getCode());
        }

        mStoreDialog.dismiss();

    }

    /**
     * Performs the API call to get the store details and sets the store as default.
     *
     * @param storeCode store code
     */
    private void getStoreData(String storeCode) {

        // Progress stays visible until a listener callback hides it. Both failure callbacks only
        // hide it and leave the default store unchanged.
        showProgressAsync();

        // The store code is appended to the store service path.
        String url = "https://app.grocer.example/imhotep/services/store/" + storeCode;

        NetworkService.getInstance().getStoreDetail(url, new NetworkServiceListener() {
            @Override
            public void getStorePerformed(Store store, String url) {
                setStoreAsDefault(store);
                hideProgressAsync();
            }

            @Override
            public void getStoresFailed(int statusCode, String url) {
                hideProgressAsync();
            }

            @Override
            public void getStoresFailed(Exception reason, String url) {
                hideProgressAsync();
            }

        });

    }

    private void setStoreAsDefault(Store store) {
        // Saves the code first, then posts the listener notification and the subtitle refresh to
        // mHandler, so both run on that handler's thread.
        Commons.getInstance().setLoggedUserDefaultStore(store.getCode(), getActivity());
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                mStoreChangedObservable.notifyStoreChanged();

                fillStore();

            }
        });
    }

    /**
     * Mostra il dialog di modifica negozio predefinito
     */
    public void showDefaultStoreAlert(Store store) {
        // The confirmation is shown and the store remembered; a later performedAction picks it up
        // from mStoreSelected.
        showDialogCustom(R.string.set_default_store_alert_mod,
                R.string.warning);
        mStoreSelected = store;
    }

    /**
     * Mostra il dialog di eliminazione negozio
     */
    public void showDeleteStoreAlert(Store store) {
        showDialogCustom(R.string.delete_store_alert,
                R.string.warning);
        mStoreSelected = store;
    }

    private void deleteStore() {

        showProgressAsync();

        // The kept store is the first preferred store whose code differs from the selected one.
        // For example, with stores A and B and B selected, A is kept.
        final Store storeToKeep = extractStoreCodeToKeep();

        // Sends the kept store's code as the preferred store, with an empty second argument.
        NetworkService.getInstance().putPreferredStore(storeToKeep.getCode(), "", new NetworkServiceListener() {

            @Override
            public void putPreferredStorePerformed(User user) {

                super.putPreferredStorePerformed(user);

                // Alert deletions start first and read mStoreSelected. After that, the user and
                // the preferred store list are replaced by a list holding only the kept store.
                deleteAllAlertConfigs();

                Commons.getInstance().setUser(user);

                Stores stores = new Stores();
                stores.getStores().add(storeToKeep);

                Commons.getInstance().setPreferredStores(stores);

                // Uses the kept store object directly, with no details fetch.
                setStoreAsDefault(storeToKeep);

                mActivityCallback.updateAlertList();

            }

            @Override
            public void putPreferredStoreFailed(Throwable reason) {
                // Either failure only hides the progress; the user, the stores and the alerts stay
                // as they were.
                hideProgressAsync();
            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                hideProgressAsync();
            }
        });
    }

    /**
     * Returns null when no preferred store has a code different from the selected one.
     */
    private Store extractStoreCodeToKeep() {

        Stores stores = Commons.getInstance().getPreferredStores();

        for (Store store : stores.getStores()) {
            if (!store.getCode().equals(mStoreSelected.getCode())) {
                return store;
            }
        }

        return null;
    }

    /**
     * Cancella tutti gli alert legati al negozio che si vuole cancellare
     */
    private void deleteAllAlertConfigs() {

        // Only alerts whose store matches the selected code are deleted.
        AlertConfigs alertConfigs = Commons.getInstance().getAlertConfigs();
        AlertConfigs filteredAlertConfigs = HDUtils.filterAlertConfigsByStore(alertConfigs,
                                                                              mStoreSelected.getCode());
        if (filteredAlertConfigs.getAlertConfigs() != null
                && filteredAlertConfigs.getAlertConfigs().size() > 0) {
            // The counter is set to the full count before the first request. For example, with 3
            // alerts it starts at 3, and progress closes on the third response.
            mAlertConfigCounter = filteredAlertConfigs.getAlertConfigs().size();
            for (AlertConfig alertConfig : filteredAlertConfigs.getAlertConfigs()) {
                deleteAlertConfig(alertConfig.getId());
            }
        } else {
            // With nothing to delete, no response will arrive to close the progress, so it is
            // closed here.
            hideProgressAsync();
        }
    }

    private void deleteAlertConfig(String id) {

        // Success and both failure callbacks count down, so a failed request cannot leave the
        // progress open. Only a success removes the alert from the shared list.
        NetworkService.getInstance().deleteAlertConfig(id, new NetworkServiceListener() {
            @Override
            public void deleteAlertConfigPerformed(AlertConfig alertConfig) {
                Commons.getInstance().deleteAlertConfigFromAlertConfigs(alertConfig);
                tryToCloseProgress();
            }

            @Override
            public void onNetworkCallFailed(Throwable reason) {
                tryToCloseProgress();
            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                tryToCloseProgress();
            }

            private void tryToCloseProgress() {
                mAlertConfigCounter--;
                // At zero it hides progress and posts another notification and subtitle refresh,
                // after the one setStoreAsDefault already posted.
                if (mAlertConfigCounter == 0) {
                    hideProgressAsync();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            mStoreChangedObservable.notifyStoreChanged();

                            fillStore();
                        }
                    });
                }
            }
        });
    }


}
