/*
 * Binds the ListView with id promo_flyer_list to mPromoFlyerList of PromoFlyersFragment through
 * ButterKnife, failing if it is missing.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class PromoFlyersFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.PromoFlyersFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.promo_flyer_list, "field 'mPromoFlyerList'");
    target.mPromoFlyerList = (android.widget.ListView) view;
  }

  /**
   * Clears the list reference when the binding is reset.
   */
  public static void reset(it.galrivex.mobile.hd.fragments.PromoFlyersFragment target) {
    target.mPromoFlyerList = null;
  }
}
