/*
 * Wraps a list of PromoItem objects, which the constructor creates empty so the getter starts
 * non-null.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;

public class PromoItems {

    private ArrayList<PromoItem> promoItems;

    public PromoItems() {
        promoItems = new ArrayList<PromoItem>();
    }

    public ArrayList<PromoItem> getPromoItems() {
        return promoItems;
    }

    public void setPromoItems(ArrayList<PromoItem> promoItems) {
        this.promoItems = promoItems;
    }

}
