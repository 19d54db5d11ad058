/*
 * Binds the store locator fragment's widget fields to views found by id, and clears them again.
 * inject looks up each required view through the ButterKnife Finder, casts it to the field's
 * declared widget type and assigns it to the target. reset sets every one of those fields back to
 * null.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class StoreLocatorFragment$$ViewInjector {
  /**
   * Each lookup passes a description of the field, so a missing id makes the Finder's failure name
   * that field. A view of the wrong type fails at the cast instead, with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.StoreLocatorFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.store_locator_cancel_button, "field 'mCancelButton'");
    target.mCancelButton = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.shadow_search, "field 'mShadowSearch'");
    target.mShadowSearch = (android.widget.FrameLayout) view;
    // One lookup feeds two fields, so mStoreLocatorList and mPreferredStoreLocatorList hold the
    // same ListView. Whichever adapter is set last through either field is the one on screen.
    view = finder.findRequiredView(source, R.id.store_locator_list, "field 'mStoreLocatorList' and field 'mPreferredStoreLocatorList'");
    target.mStoreLocatorList = (android.widget.ListView) view;
    target.mPreferredStoreLocatorList = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.preferred_stores_list, "field 'mPreferredStoresList'");
    target.mPreferredStoresList = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.store_locator_search_result_list, "field 'mSearchResultList'");
    target.mSearchResultList = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.welcome_bar_layout, "field 'mWelcomeBarLayout'");
    target.mWelcomeBarLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.welcome_search_bar_layout, "field 'mWelcomeSearchBarLayout'");
    target.mWelcomeSearchBarLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.preferred_stores_layout, "field 'mPreferredStoresLayout'");
    target.mPreferredStoresLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
    target.mTitleLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.distance_layout, "field 'mDistanceLayout'");
    target.mDistanceLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.locator_home_search_edit, "field 'mSearchEdit'");
    target.mSearchEdit = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.store_locator_position_button, "field 'mPositionButton'");
    target.mPositionButton = (android.widget.ImageButton) view;
  }

  /**
   * Nulls the same thirteen fields that inject sets, including both list fields that share one
   * view. Afterwards the target keeps no reference to views from a layout it no longer shows.
   */
  public static void reset(it.galrivex.mobile.hd.fragments.StoreLocatorFragment target) {
    target.mCancelButton = null;
    target.mShadowSearch = null;
    target.mStoreLocatorList = null;
    target.mPreferredStoreLocatorList = null;
    target.mPreferredStoresList = null;
    target.mSearchResultList = null;
    target.mWelcomeBarLayout = null;
    target.mWelcomeSearchBarLayout = null;
    target.mPreferredStoresLayout = null;
    target.mTitleLayout = null;
    target.mDistanceLayout = null;
    target.mSearchEdit = null;
    target.mPositionButton = null;
  }
}
