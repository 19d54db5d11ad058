/*
 * Wraps RewardAlert objects in a mutable ArrayList, copying the array given to the constructor
 * into a new list.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;
import java.util.Arrays;

public class RewardAlerts {
    private ArrayList<RewardAlert> rewardAlerts = new ArrayList<RewardAlert>();

    public RewardAlerts() {
        rewardAlerts = new ArrayList<RewardAlert>();
    }

    public RewardAlerts(RewardAlert[] alertArray) {
        // A null array keeps the empty list from the field initialiser, so the getter returns null
        // only after setRewardAlertsList(null).
        if (alertArray != null) {
            rewardAlerts = new ArrayList<RewardAlert>(Arrays.asList(alertArray));
        }
    }

    public ArrayList<RewardAlert> getRewardAlertsList() {
        return rewardAlerts;
    }

    public void setRewardAlertsList(ArrayList<RewardAlert> rewardAlerts) {
        this.rewardAlerts = rewardAlerts;
    }
}
