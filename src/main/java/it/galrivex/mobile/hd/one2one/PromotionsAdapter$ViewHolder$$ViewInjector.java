/*
 * Fills the nine view fields of PromotionsAdapter.ViewHolder by looking each up by resource id in
 * a source through ButterKnife's Finder, and clears the same nine fields in reset. ViewHolder's
 * constructor reaches inject through ButterKnife.inject.
 */
package it.galrivex.mobile.hd.one2one;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class PromotionsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PromotionsAdapter.ViewHolder target, Object source) {
    // One local is reused for each lookup; each result is cast to the field's declared type before
    // assignment.
    View view;
    // findRequiredView fails when the id is absent, and the text names the field for that error,
    // so a row layout must contain all nine ids.
    view = finder.findRequiredView(source, R.id.promo_item_name, "field 'promoName'");
    target.promoName = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_count, "field 'promoAvailableNumber'");
    target.promoAvailableNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.add_promo_image, "field 'addPromoButton'");
    target.addPromoButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.greater_advantage_image, "field 'greaterAdvantageImage'");
    target.greaterAdvantageImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.promo_discount_image, "field 'promoDiscountImage'");
    target.promoDiscountImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.promo_highlighted_image, "field 'isHighlightedImage'");
    target.isHighlightedImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.promo_item_image, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_promo_discount, "field 'txtPromoDiscount'");
    target.txtPromoDiscount = (TextView) view;
    // linearPromoPlus is kept as a plain View, so any view type with this id is accepted.
    view = finder.findRequiredView(source, R.id.linearPromoPlus, "field 'linearPromoPlus'");
    target.linearPromoPlus = view;
  }

  /**
   * Nulls each field bound by inject so the holder no longer references the row's views.
   */
  public static void reset(PromotionsAdapter.ViewHolder target) {
    target.promoName = null;
    target.promoAvailableNumber = null;
    target.addPromoButton = null;
    target.greaterAdvantageImage = null;
    target.promoDiscountImage = null;
    target.isHighlightedImage = null;
    target.imageView = null;
    target.txtPromoDiscount = null;
    target.linearPromoPlus = null;
  }
}
