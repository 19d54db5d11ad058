/*
 * Wraps StoreAlert objects in a mutable ArrayList that the getter returns directly.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;
import java.util.Arrays;

public class StoreAlerts {

	private ArrayList<StoreAlert> storeAlerts;

	public StoreAlerts() {
		super();
		storeAlerts = new ArrayList<StoreAlert>();
	}

	public StoreAlerts(StoreAlert[] alertArray) {
		// Needs a non-null array, since Arrays.asList throws NullPointerException on null, unlike
		// RewardAlerts, which falls back to an empty list.
		storeAlerts = new ArrayList<StoreAlert>(Arrays.asList(alertArray));
	}

	public ArrayList<StoreAlert> getStoreAlertsList() {
		return storeAlerts;
	}

	public void setStoreAlertsList(ArrayList<StoreAlert> storeAlerts) {
		this.storeAlerts = storeAlerts;
	}
}
