/*
 * Lazily created singleton on top of CommonsBase that keeps the alert item list and the multimedia
 * catalogue rewards, starts the store locator for a reservation and reports a tablet.
 */
package it.galrivex.mobile.hd;

import android.app.Activity;
import android.content.Intent;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.hd.adapter.model.AlertItem;
import it.galrivex.mobile.model.Reward;

import java.util.ArrayList;

/**
 *
 * Common data model
 *
 */
public class Commons extends CommonsBase {
    private ArrayList<AlertItem> mAlertItemList = new ArrayList<AlertItem>();

    /**
     * Rewards of the multimedia catalogue, kept apart from the shared reward items.
     */
    private ArrayList<Reward> mRewardsMultimediaCatalogue;

    public Commons() {
    }

    /**
     * Singleton method
     */
    public static Commons getInstance() {
        // _instance lives in CommonsBase, so the cast below throws ClassCastException if another
        // subclass set it first.
        if (_instance == null) {
            _instance = new Commons();
        }

        return (Commons) _instance;
    }

    /**
     * Returns the live list, so callers' changes are seen by every user of the singleton.
     */
    public ArrayList<AlertItem> getAlertItemList() {
        return mAlertItemList;
    }

    public void setAlertItemList(ArrayList<AlertItem> alertItems) {
        mAlertItemList = alertItems;
    }

    /**
     * Null until setRewardsMultimediaCatalogue is first called.
     */
    public ArrayList<Reward> getRewardsMultimediaCatalogue() {
        return mRewardsMultimediaCatalogue;
    }

    public void setRewardsMultimediaCatalogue(ArrayList<Reward> rewards) {
        mRewardsMultimediaCatalogue = rewards;
    }

    public void addAlertItem(AlertItem ai) {

        mAlertItemList.add(ai);
    }

    @Override
    public void startStoreLocatorFromReservation(Activity activity, int requestCode) {
        // The PARAM_FROM_RESERVATION extra marks the launch as coming from a reservation; the
        // result returns to the activity under requestCode.
        Intent intent = new Intent(activity, StoreLocatorActivity.class);
        intent.putExtra("PARAM_FROM_RESERVATION", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isTablet() {
        return true;
    }
}
