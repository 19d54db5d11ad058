/*
 * Wraps a list of PromoSection objects, which the constructor starts empty so the getter is
 * non-null until a setter passes null.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;

public class PromoSections {

    private ArrayList<PromoSection> promoSections;

    public PromoSections() {
        promoSections = new ArrayList<PromoSection>();
    }

    public ArrayList<PromoSection> getPromoSections() {
        return promoSections;
    }

    public void setPromoSections(ArrayList<PromoSection> promoSections) {
        this.promoSections = promoSections;
    }

}
