/*
 * Contract for a single no-argument normalize step, which PromoItem implements.
 */
package it.galrivex.mobile.model;

public interface Normalizable {

    public void normalize();
}
