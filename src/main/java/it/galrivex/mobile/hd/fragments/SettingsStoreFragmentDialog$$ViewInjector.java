/*
 * Binds and unbinds the views of a SettingsStoreFragmentDialog. inject looks up each view by
 * resource id in the given source through a ButterKnife finder, casts it to its widget type and
 * stores it in the matching field of the target. reset clears those same fields to null. inject
 * must run before any code reads the fields, and after reset they must not be used until inject
 * runs again.
 */
package it.galrivex.mobile.hd.fragments;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class SettingsStoreFragmentDialog$$ViewInjector
{
  /**
   * Every lookup is required: if an id is absent from the source, the finder fails and uses the
   * quoted field description to name the missing binding, so no field is left silently null. Each
   * cast must match the widget type in the inflated layout, or a ClassCastException follows.
   */
  public static void inject(ButterKnife.Finder finder, final SettingsStoreFragmentDialog target, Object source)
  {
    target.mStorename = ((TextView)finder.findRequiredView(source, R.id.settings_store_store_name, "field 'mStorename'"));
    target.mSpinnerExtraOpeningsContainer = ((LinearLayout)finder.findRequiredView(source, R.id.settings_store_extra_openings_spinner, "field 'mSpinnerExtraOpeningsContainer'"));
    target.mSpinnerNewFlyerContainer = ((LinearLayout)finder.findRequiredView(source, R.id.settings_store_new_flyer_spinner, "field 'mSpinnerNewFlyerContainer'"));
    target.mSpinnerProductsContainer = ((LinearLayout)finder.findRequiredView(source, R.id.settings_store_products_spinner, "field 'mSpinnerProductsContainer'"));
    target.mCategoriesHeader = ((LinearLayout)finder.findRequiredView(source, R.id.settings_store_categories_header, "field 'mCategoriesHeader'"));
    target.mCategoriesContainer = ((LinearLayout)finder.findRequiredView(source, R.id.settings_store_categories_container, "field 'mCategoriesContainer'"));
    target.mEndButton = ((Button)finder.findRequiredView(source, R.id.settings_store_end_button, "field 'mEndButton'"));
    target.mFlyerTitle = ((TextView)finder.findRequiredView(source, R.id.settings_store_new_flyer_spinner_title, "field 'mFlyerTitle'"));
    target.newFlyerSpinnerSubtitle = ((TextView)finder.findRequiredView(source, R.id.settings_store_new_flyer_spinner_subtitle, "field 'newFlyerSpinnerSubtitle'"));
    target.productSpinnerSubtitle = ((TextView)finder.findRequiredView(source, R.id.settings_store_products_spinner_subtitle, "field 'productSpinnerSubtitle'"));
    target.storeSpinnerSubtitle = ((TextView)finder.findRequiredView(source, R.id.settings_store_extra_openings_spinner_subtitle, "field 'storeSpinnerSubtitle'"));
  }

  /**
   * Nulls every field that inject set, so the target keeps no references to the views of a
   * discarded layout.
   */
  public static void reset(SettingsStoreFragmentDialog target)
  {
    target.mStorename = null;
    target.mSpinnerExtraOpeningsContainer = null;
    target.mSpinnerNewFlyerContainer = null;
    target.mSpinnerProductsContainer = null;
    target.mCategoriesHeader = null;
    target.mCategoriesContainer = null;
    target.mEndButton = null;
    target.mFlyerTitle = null;
    target.newFlyerSpinnerSubtitle = null;
    target.productSpinnerSubtitle = null;
    target.storeSpinnerSubtitle = null;
  }
}
