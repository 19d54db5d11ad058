/*
 * Wraps a list of PromoCategory objects; the constructor starts it empty, so the getter returns
 * non-null until a setter passes null.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;

public class PromoCategories {

    private ArrayList<PromoCategory> promoCategories;

    public PromoCategories() {
        promoCategories = new ArrayList<PromoCategory>();
    }

    public ArrayList<PromoCategory> getPromoCategories() {
        return promoCategories;
    }

    public void setPromoCategories(ArrayList<PromoCategory> promoCategories) {
        this.promoCategories = promoCategories;
    }

}
