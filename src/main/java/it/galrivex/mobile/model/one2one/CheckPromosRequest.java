/*
 * Batch of CheckPromoRequest items to be checked together; the list is null until setPromotions is
 * called.
 */
package it.galrivex.mobile.model.one2one;

import java.util.ArrayList;

public class CheckPromosRequest {

    private ArrayList<CheckPromoRequest> promotions;

    public CheckPromosRequest() {

    }

    public ArrayList<CheckPromoRequest> getPromotions() {
        return promotions;
    }

    public void setPromotions(ArrayList<CheckPromoRequest> promotions) {
        this.promotions = promotions;
    }
}
