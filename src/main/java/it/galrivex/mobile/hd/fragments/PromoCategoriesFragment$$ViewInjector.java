/*
 * Binds the ListView with id promo_categories_list to mPromoCategoriesList of
 * PromoCategoriesFragment through ButterKnife, failing if it is missing.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class PromoCategoriesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.PromoCategoriesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.promo_categories_list, "field 'mPromoCategoriesList'");
    target.mPromoCategoriesList = (android.widget.ListView) view;
  }

  /**
   * Clears the list reference when the binding is reset.
   */
  public static void reset(it.galrivex.mobile.hd.fragments.PromoCategoriesFragment target) {
    target.mPromoCategoriesList = null;
  }
}
