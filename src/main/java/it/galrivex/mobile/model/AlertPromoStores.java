/*
 * Holds AlertPromoStore entries in a list that starts empty; the array constructor fills it.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;
import java.util.Arrays;

public class AlertPromoStores {

    ArrayList<AlertPromoStore> alertPromoStores = new ArrayList<AlertPromoStore>();

    public AlertPromoStores() {
    }

    public AlertPromoStores(AlertPromoStore[] values) {
        // addAll copies the references, so replacing slots in the array later does not change this
        // list.
        alertPromoStores.addAll(Arrays.asList(values));
    }

    public ArrayList<AlertPromoStore> getAlertPromoStoreList() {
        return alertPromoStores;
    }

    public void setAlertPromoStoreList(ArrayList<AlertPromoStore> alertPromoStores) {
        this.alertPromoStores = alertPromoStores;
    }

}
