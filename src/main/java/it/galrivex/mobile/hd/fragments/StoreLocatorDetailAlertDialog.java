/*
 * A retained dialog fragment that shows, for one store code, the channel set for two alert types
 * and lets the user open a channel-choice dialog for either. After the activity is created, init
 * wires the click listeners and loads alert configs from the network. The result is cached in
 * Commons and filtered by store code, and each matching config is stored in fields and drawn into
 * a subtitle through mHandler. When the channel dialog calls update or updateData, init runs again
 * with fromAlert true, which reads the cached configs instead of the network.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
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

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.utils.AlertConfigChannelsDialog;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.hd.utils.PositioningHelper;
import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.model.AlertConfigs;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.AlertConfigEventsReceiver;
import it.galrivex.mobile.utils.Utils;

@SuppressLint("ValidFragment")
public class StoreLocatorDetailAlertDialog extends BaseDialogFragment implements AlertConfigEventsReceiver {

    /**
     * Fixed in the constructor and applied in onCreate through setStyle, before the dialog is
     * built.
     */
    private final int style;
    private final int theme;

    @InjectView(R.id.settings_store_spinner_parent)
    LinearLayout mSpinnerLayoutFlyers;
    @InjectView(R.id.settings_store_spinner_parent2)
    LinearLayout mSpinnerLayoutOvertime;
    @InjectView(R.id.element_sub_title1)
    TextView mSpinnerSubtitleFlyers;
    @InjectView(R.id.element_sub_title2)
    TextView mSpinnerSubtitleOvertime;
    @InjectView(R.id.notifiche_title_bar)
    TextView mNotificheTitleBar;
    @InjectView(R.id.share_cancel)
    Button cancelBt;


    /**
     * Compared with getTipoAlert() to send a config to the flyers row or the store row; also
     * passed to the channel dialog as the alert type.
     */
    private final String FLYER = "Volantino";
    private final String STORE = "Store";

    /**
     * Cleared by reset before each reload, then read later by the runnables posted to mHandler.
     */
    private String mChannelFlyer;
    private String mChannelOvertime;
    private String mCode;
    /**
     * The configs matched for this store; null until a load finds one of that type, and handed to
     * the channel dialog unchanged on click.
     */
    private AlertConfig mAlertFlyer;
    private AlertConfig mAlertPromo;

    private AlertConfigChannelsDialog mChannelsDialog;
    private String mAlertType;

    private static final int LAYOUT_MARGIN_LEFT = 175;
    private static final int LAYOUT_MARGIN_TOP = -112;

    /**
     * The store code arrives through the constructor; setRetainInstance(true) in onCreate keeps
     * this instance, and with it mCode, across configuration changes.
     */
    @SuppressLint("ValidFragment")
    public StoreLocatorDetailAlertDialog(String code){
        this.style = android.app.DialogFragment.STYLE_NO_FRAME;
        this.theme = 0;
        mCode = code;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // ButterKnife fills the @InjectView fields here, and init in onActivityCreated relies on
        // them being set.
        View view = inflater.inflate(R.layout.store_locator_detail_alert, null);
        ButterKnife.inject(this, view);

        PositioningHelper.setDialogPosition(getDialog(), LAYOUT_MARGIN_LEFT, LAYOUT_MARGIN_TOP);

        // Touching outside does not close the dialog; cancelBt is the way to dismiss it.
        getDialog().setCanceledOnTouchOutside(false);


        mNotificheTitleBar.setText(Dictionary.getString("impostazioni_alert_label"));


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(style, theme);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init(false);
    }

    /**
     * fromAlert chooses the data source: false fetches from the network, true reuses the configs
     * cached in Commons. Each call sets the listeners again, replacing the earlier ones.
     */
    private void init(boolean fromAlert){

        mSpinnerLayoutFlyers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertType = FLYER;
                // The alert status is read at click time, so pausing alerts elsewhere takes effect
                // without a reload; while alerts are paused, a warning is shown instead of the
                // channel dialog.
                boolean alertStatusOn = Commons.getInstance().readAlertStatus(getActivity());
                if (alertStatusOn) {
                    showChannelChoiceDialog(mAlertFlyer);
                } else {
                    showUserDialog(R.string.alerts_paused_dialog);
                }
            }
        });

        mSpinnerLayoutOvertime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertType = STORE;
                boolean alertStatusOn = Commons.getInstance().readAlertStatus(getActivity());
                if (alertStatusOn) {
                    showChannelChoiceDialog(mAlertPromo);
                } else {
                    showUserDialog(R.string.alerts_paused_dialog);
                }
            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setChannelsDialogTap(fromAlert);

    }




    private void showUserDialog(int id){
        String title = getString(R.string.warning);
        String msg = getString(id);
        mActivityCallback.showUserDialog(title, msg);
    }

    /**
     * Only the push label and no icons are offered. The dialog receives this fragment, which
     * implements AlertConfigEventsReceiver, together with the store code and mAlertType, so the
     * caller must set mAlertType first, as both click listeners do.
     */
    private void showChannelChoiceDialog(AlertConfig alertConfig){

        String[] labels = new String[]{getActivity().getString(R.string.push_label)};

        Integer[] icons = new Integer[] {};

        mChannelsDialog = new AlertConfigChannelsDialog(this, getActivity(), alertConfig, mAlertType, mCode, labels, icons, mHandler, null);
        mChannelsDialog.show();

    }

    private void setChannelsDialogTap(boolean fromAlert){
        if(fromAlert){

            // On the cached path an empty filtered list changes nothing, so the subtitles keep
            // what they showed before.
            AlertConfigs alertConfigs = HDUtils.filterAlertConfigsByStore(
                    Commons.getInstance().getAlertConfigs(), mCode);

            if (alertConfigs.getAlertConfigs().size() > 0) {
                reset();
                for (AlertConfig alertConfigItem : alertConfigs.getAlertConfigs()) {
                    // A config whose type matches neither constant is skipped, and if several
                    // share a type the last one wins. For example, configs Volantino/"push",
                    // Store/"" and Volantino/"sms" leave the third as mAlertFlyer, show "sms"
                    // under flyers and hide the store subtitle.
                    if (alertConfigItem.getTipoAlert().equals(FLYER)) {
                        fillSpinnerFlyers(alertConfigItem);
                    }
                    if (alertConfigItem.getTipoAlert().equals(STORE)) {
                        fillSpinnerStore(alertConfigItem);
                    }
                }

            }


        }else{

            // Each of the three callbacks below hides the progress indicator again.
            showProgressAsync();

            NetworkService.getInstance().getAlertConfigs(
                    new NetworkServiceListener() {

                        @Override
                        public void getAlertConfigsPerformed(AlertConfigs alertConfigs) {
                            // Unlike the cached path, this resets and writes the cache even when
                            // nothing matches the store, so a later init(true) sees the fresh
                            // data.
                            reset();
                            Commons.getInstance().writeAlertConfigs(alertConfigs);
                            AlertConfigs alertConfigsFiltered = HDUtils.filterAlertConfigsByStore(
                                    alertConfigs, mCode);
                            for (AlertConfig alertConfigItem : alertConfigsFiltered.getAlertConfigs()) {
                                if (alertConfigItem.getTipoAlert().equals(FLYER)) {
                                    fillSpinnerFlyers(alertConfigItem);
                                }
                                if (alertConfigItem.getTipoAlert().equals(STORE)) {
                                    fillSpinnerStore(alertConfigItem);
                                }
                            }

                            hideProgressAsync();
                        }

                        @Override
                        public void getAlertConfigsFailed(Throwable t) {
                            hideProgressAsync();
                            // The failure message depends on whether the device is connected.
                            if (!Utils.isConnected(getActivity())) {
                                showDebugDialogAsync("Errore di rete");
                            } else {
                                showServiceNotAvailableDialogAsync();
                            }
                        }

                        @Override
                        public void onNetworkCallFailed(int statusCode) {
                            hideProgressAsync();
                            showServiceNotAvailableDialogAsync();
                        }
                    });

        }

    }

    /**
     * The fields are set at once, but the view change is posted to mHandler, so the subtitle is
     * touched only on that handler's thread, whatever thread calls this.
     */
    private void fillSpinnerFlyers(AlertConfig alertConfigItem) {
        mChannelFlyer = alertConfigItem.getCanale();
        mAlertFlyer = alertConfigItem;

        // The runnable reads the field rather than the argument, so if another fill runs before
        // it, the newer channel is shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty channel hides the subtitle instead of showing blank text.
                if (mChannelFlyer == null || mChannelFlyer.length() == 0) {
                    mSpinnerSubtitleFlyers.setVisibility(View.GONE);
                } else {
                    mSpinnerSubtitleFlyers.setText(mChannelFlyer);
                    mSpinnerSubtitleFlyers.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void fillSpinnerStore(AlertConfig alertConfigItem) {
        mChannelOvertime = alertConfigItem.getCanale();
        mAlertPromo = alertConfigItem;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChannelOvertime == null || mChannelOvertime.length() == 0) {
                    mSpinnerSubtitleOvertime.setVisibility(View.GONE);
                } else {
                    mSpinnerSubtitleOvertime.setText(mChannelOvertime);
                    mSpinnerSubtitleOvertime.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only the channel strings are cleared; mAlertFlyer and mAlertPromo keep their old configs
     * until a new match replaces them.
     */
    private void reset() {
        mChannelFlyer = null; mChannelOvertime = null;
    }

    @Override
    protected void performedAction(DialogInterface dialog, int which) {

    }

    @Override
    public void alertConfigsErrorOccurred(Throwable t) {

    }

    @Override
    public void alertConfigsServerErrorOccurred(int statusCode) {

    }

    /**
     * Rebuilds the rows from the cached configs rather than refetching.
     */
    @Override
    public void update() {
        init(true);
    }

    @Override
    public void showUserDialog(String title, String message) {
        mActivityCallback.showUserDialog(title, message);
    }


    /**
     * Refreshes this dialog from the cache, then asks the host activity to refresh its alert list.
     */
    @Override
    public void updateData() {
        update();
        mActivityCallback.updateAlertList();
    }

    @Override
    public void dismissCallerDialog() {
        if (mChannelsDialog != null)
            mChannelsDialog.dismiss();
    }


}
