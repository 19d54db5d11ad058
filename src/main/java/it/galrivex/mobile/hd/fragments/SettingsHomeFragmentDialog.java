/*
 * A settings home dialog that lists the user's preferred stores, shows the contact mail and phone,
 * and offers a pause/resume item for alerts. onCreateView inflates the layout and binds the
 * annotated fields. onActivityCreated then builds an AlertConfigManager with this fragment as its
 * event receiver, starts loading alert configs behind a progress indicator, and fills the store
 * and contact rows. The manager reports back through updateData, which redraws the pause item and,
 * from the second call on, tells the activity to refresh its alert list. Row taps dismiss this
 * dialog and ask the activity callback to open another settings dialog.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.AlertConfigManager;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.utils.AlertConfigChannelsDialog;
import it.galrivex.mobile.inappnotifications.InAppHelper;
import it.galrivex.mobile.model.AlertConfigs;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.utils.AlertConfigEventsReceiver;
import it.galrivex.mobile.utils.DLog;

/**
 * Silences the lint check that flags fragments built through a non-default constructor, such as
 * the Context constructor below.
 */
@SuppressLint("ValidFragment")
public class SettingsHomeFragmentDialog extends SettingsFragmentDialog implements AlertConfigEventsReceiver {
    @InjectView(R.id.notifiche_title_bar)
    TextView mNotificheTitleBar;

    @InjectView (R.id.settings_home_stores_container)
    LinearLayout mStoresContainerLayout;
    
    @InjectView(R.id.settings_home_store_manager_container)
    LinearLayout mStoreManagerContainerLayout;

    @InjectView(R.id.settings_home_mail_item_label)
    TextView mMailItemLabel;
    
    @InjectView(R.id.settings_home_sms_item_label)
    TextView mSmsItemLabel;
    
    @InjectView(R.id.settings_home_pause_item_container)
    LinearLayout mPauseContainerLayout;
    
    @InjectView(R.id.settings_home_pause_alert_icon)
    ImageView mPauseAlerticon;
    
    @InjectView(R.id.settings_home_pause_alert_label)
    TextView mPauseAlertLabel;
    
    @InjectView(R.id.settings_home_end_button)
    Button mEndButton;
    
    /**
     * Created in onActivityCreated, so the click handlers, performedAction and fillPauseItem
     * depend on that step having run first.
     */
    private AlertConfigManager mAlertConfigManager;
    /**
     * True when the cached alert configs hold at least one entry; managePauseItems uses it to
     * decide whether the pause row is enabled.
     */
    private boolean mAlertConfigsPresent = false;
    /**
     * Starts false so that updateData can skip notifying the activity on its first call.
     */
    private boolean mRunningSettingsHome;
    private AlertConfigChannelsDialog mChannelsDialog;

    public SettingsHomeFragmentDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so layout params declared on the root element are not
        // applied.
        View view = inflater.inflate(R.layout.settings_home_fragment_container, null);

        // Must follow inflation, since binding looks the fields up inside this view.
        ButterKnife.inject(this, view);
        
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built before fillAlertConfigs, which calls into it, and given this fragment so its
        // events come back to updateData.
        mAlertConfigManager = new AlertConfigManager(mContext, this);
        fillAlertConfigs();
        fillStores();
        fillContacts();
        // Shows any in-app notifications for the screen key passed, using the shared handler.
        InAppHelper.showInAppNotifications("IMPOSTAZIONI", getActivity(), mHandler);
    }

    @Override
    protected void createViews() {
        mNotificheTitleBar.setText(Dictionary.getString("impostazioni_alert_label"));
        
        mEndButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                mActivityCallback.resetTopBarButtons();
            }
        });
        
        mEndButton.setVisibility(View.GONE);
        
        // Toggles the stored alert status: when readAlertStatus returns true,
        // configAlertStatus(false) is requested, and the reverse.
        mPauseContainerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean alertsEnabled = Commons.getInstance().readAlertStatus(getActivity());
                mAlertConfigManager.configAlertStatus(!alertsEnabled);
            }
        });
        mPauseContainerLayout.setBackgroundResource(R.drawable.box_impostazioni_list_item_selector);
        
        // Closes this dialog before the activity opens the store manager dialog.
        mStoreManagerContainerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                mActivityCallback.showSettingsStoreManagerFragmentDialog();
            }
        });
        
    }
    
    private void fillAlertConfigs() {
        // The progress indicator is shown before the asynchronous fetch starts, so it is visible
        // while the configs load.
        showProgressAsync();
        mAlertConfigManager.fillAlertConfigs();
    }

    private void fillStores() {
        Stores preferredStores = Commons.getInstance().getPreferredStores();
        for (Store store : preferredStores.getStores()) {
            View row = createStoreViewItem(store);
            // Each row is inserted at index 0, so rows appear in reverse order of getStores:
            // stores A, B, C are shown as C, B, A.
            mStoresContainerLayout.addView(row, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    
    private View createStoreViewItem(Store store) {
        View row = ((LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.settings_home_2_lines_item, null);
        TextView storeLabel = (TextView) row.findViewById(R.id.title_bold_label);
        TextView subTitle = (TextView) row.findViewById(R.id.subtitle_grey_label);
        storeLabel.setText(store.getDescription());
        subTitle.setText(mContext.getString(R.string.manage_store_alerts));
        // The store travels on the row's tag, and the click listener reads it back from the
        // clicked view.
        row.setTag(store);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Here the activity is asked to open the store dialog before this one is
                // dismissed, the opposite order from the other handlers.
                mActivityCallback.showSettingsStoreFragmentDialog((Store) v.getTag());
                dismiss();
            }
        });
        row.setBackgroundResource(R.drawable.box_impostazioni_list_item_selector);
        return row;
    }

    private void fillPauseItem() {
        mPauseContainerLayout.setBackgroundResource(R.drawable.box_impostazioni_list_item_selector);
        AlertConfigs aconfigs = Commons.getInstance().getAlertConfigs();
        // A null config object and an empty list both count as no configs present.
        if (aconfigs != null && aconfigs.getAlertConfigs().size() > 0) {
            mAlertConfigsPresent = true;
        } else {
            mAlertConfigsPresent = false;
        }
        
        boolean alertsEnabled = mAlertConfigManager.checkAlertsEnabled(aconfigs);
        managePauseItems(alertsEnabled);
    }

    private void managePauseItems(final boolean alertsEnabled) {
        // Does nothing when the fragment is not added, because the posted code calls getActivity
        // to resolve colors. The view changes are posted through mHandler rather than applied
        // directly.
        if (isAdded()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (alertsEnabled) {
                        mPauseAlertLabel.setText(R.string.settings_alert_pause_label);
    
                        // With alerts enabled but no configs, the icon and label turn grey and the
                        // row is disabled, since there is nothing to pause.
                        if (mAlertConfigsPresent) {
                            mPauseAlerticon.setImageResource(R.drawable.ico_pause);
                            mPauseAlertLabel.setTextColor(getActivity().getResources().getColor(R.color.blue_label));
                        } else {
                            mPauseAlerticon.setImageResource(R.drawable.ico_pause_bw);
                            mPauseAlertLabel.setTextColor(getActivity().getResources().getColor(R.color.grey_list_label));
                        }
                        mPauseContainerLayout.setEnabled(mAlertConfigsPresent);
                        mPauseContainerLayout.setClickable(mAlertConfigsPresent);
                    } else {
                        // The resume state leaves the row's enabled and clickable flags as the
                        // last enabled-state branch set them.
                        mPauseAlerticon.setImageResource(R.drawable.ico_play);
                        mPauseAlertLabel.setText(R.string.settings_alert_restart_label);
                        mPauseAlertLabel.setTextColor(getActivity().getResources().getColor(R.color.blue_label));
                    }
                }
            });
        }
    }

    private void fillContacts() {
        User user = Commons.getInstance().getUser();
        
        // Whitespace-only values count as empty: a username of "  " shows the unavailable label
        // instead.
        if(user.getUsername() != null && !user.getUsername().trim().equals("")) {
            mMailItemLabel.setText(user.getUsername());
        } else {
            mMailItemLabel.setText(R.string.mail_unavailable_label);
        }
        
        if(user.getPhone() != null && !user.getPhone().trim().equals("")) {
            mSmsItemLabel.setText(user.getPhone());
        } else {
            mSmsItemLabel.setText(getString(R.string.phone_unavailable_label));
        }
    }

    @Override
    protected void performedAction(DialogInterface dialog, int which) {
        // Performs the same toggle as the pause row, ignoring which button was pressed.
        boolean alertsEnabled = Commons.getInstance().readAlertStatus(getActivity());
        mAlertConfigManager.configAlertStatus(!alertsEnabled);
    }

    @Override
    public void showUserDialog(String title, String message) {

    }
    
    @Override
    public void showProgressAsync() {
        super.showProgressAsync();
    }
    
    @Override
    public void hideProgressAsync() {
        super.hideProgressAsync();
    }
    
    /*
     * Refreshes the pause item when the alert configs have been updated
     * and notifies the activity about the current alert status.
     */
    @Override
    public void updateData() {
        //REMINDER: this method is also firing when the dialog is just created
        fillPauseItem();
        if (mRunningSettingsHome) {
            // The activity doesn't need to be updated or notifed
            // when the Fragment is created for the first time ('updateData' is
            // called)
            boolean areAlertsActive = Commons.getInstance().readAlertStatus(getActivity());
            // Active alerts (true) trigger updateAlertList; paused alerts (false) trigger
            // updateAlertListPause.
            if (areAlertsActive) {
                mActivityCallback.updateAlertList();
            } else {
                mActivityCallback.updateAlertListPause();
            }
        } else {
            // Marks the first call as done, so later updates reach the activity.
            mRunningSettingsHome = true;
        }
    }

    @Override
    public void alertConfigsServerErrorOccurred(int statusCode) {
    }

    @Override
    public void alertConfigsErrorOccurred(Throwable error) {
    }

    @Override
    public void update() {
    }
    
    @Override
    public void dismissCallerDialog() {
        DLog.hard("SettingsHomeFragmentDialog:  dismissCallerDialog()");
        // The channels dialog is dismissed only when this fragment has not been detached and the
        // dialog exists.
        if(!hasBeenDetached)
            if (mChannelsDialog != null)
                mChannelsDialog.dismiss();
    }

}
