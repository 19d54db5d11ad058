/*
 * Binds the promotions grid fragment's six view fields (the grid, three tab buttons, the all-tab
 * label and the store line) to views found by id, and clears them. inject must run on the inflated
 * layout before createViews touches any field; reset nulls all six.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class PromoItemsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PromoItemsFragment target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, naming the quoted field in its message.
    view = finder.findRequiredView(source, R.id.promo_items_grid, "field 'mPromoItemsGridView'");
    target.mPromoItemsGridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.promo_items_all_button, "field 'mAllButton'");
    target.mAllButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.promo_items_discount_button, "field 'mDiscountButton'");
    target.mDiscountButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.promo_items_strawberry_points_button, "field 'mStrawberryPointsButton'");
    target.mStrawberryPointsButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.all_button_text, "field 'allButtonText'");
    target.allButtonText = (TextView) view;
    // Each fragment passes its own layout as source, so this id resolves to this layout's store
    // text even though the detail layout uses the same id.
    view = finder.findRequiredView(source, R.id.promo_alert_store_name, "field 'storeText'");
    target.storeText = (TextView) view;
  }

  public static void reset(PromoItemsFragment target) {
    target.mPromoItemsGridView = null;
    target.mAllButton = null;
    target.mDiscountButton = null;
    target.mStrawberryPointsButton = null;
    target.allButtonText = null;
    target.storeText = null;
  }
}
