package it.galrivex.mobile.model;

/**
 * Promo banner, as named by the listener's getBannerPromoPerformed callback.
 */
public class BannerPromo {
}
