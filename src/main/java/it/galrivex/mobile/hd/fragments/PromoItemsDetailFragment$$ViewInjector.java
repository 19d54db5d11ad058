/*
 * Binds the detail fragment's five view fields to views found by id in the inflated layout, and
 * clears them again. inject must run on the inflated layout before any field is used; reset nulls
 * every field so the fragment no longer holds those views.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.custom.SinglePageGallery;

public class PromoItemsDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PromoItemsDetailFragment target, Object source) {
    View view;
    // findRequiredView fails when source has no view with this id, and the quoted field name is
    // the text that failure carries.
    view = finder.findRequiredView(source, R.id.promo_item_detail_gallery, "field 'mPromoDetailGallery'");
    target.mPromoDetailGallery = (SinglePageGallery) view;
    view = finder.findRequiredView(source, R.id.index_text, "field 'mIndexFormattedText'");
    target.mIndexFormattedText = (TextView) view;
    view = finder.findRequiredView(source, R.id.index_total_text, "field 'indexTotalText'");
    target.indexTotalText = (TextView) view;
    view = finder.findRequiredView(source, R.id.close_button, "field 'closeButton'");
    target.closeButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.promo_alert_store_name, "field 'storeText'");
    target.storeText = (TextView) view;
  }

  public static void reset(PromoItemsDetailFragment target) {
    target.mPromoDetailGallery = null;
    target.mIndexFormattedText = null;
    target.indexTotalText = null;
    target.closeButton = null;
    target.storeText = null;
  }
}
