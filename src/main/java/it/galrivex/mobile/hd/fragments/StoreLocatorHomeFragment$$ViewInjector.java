/*
 * Binds the fragment's view fields to the views in its layout. inject looks up each of twelve
 * layout IDs through the supplied finder, casts the result to the field's widget type and assigns
 * it. reset sets the same twelve fields back to null. inject must run before the fragment touches
 * any of these fields.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class StoreLocatorHomeFragment$$ViewInjector {
  /**
   * source is the object the finder searches, such as the inflated root view. The last argument of
   * each findRequiredView names the target field, so a missing view fails with that field named
   * instead of leaving the field null.
   */
  public static void inject(ButterKnife.Finder finder, final StoreLocatorHomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.store_locator_cancel_button_with_date, "field 'mCancelButton'");
    // Each cast assumes the layout declares that ID with this widget type or a subclass of it. Any
    // other type throws ClassCastException during injection.
    target.mCancelButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.locator_home_all_frame, "field 'mAllFrame'");
    target.mAllFrame = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.locator_home_overtime_frame, "field 'mOvertimeFrame'");
    target.mOvertimeFrame = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.welcome_search_bar_layout, "field 'mWelcomeSearchBarLayout'");
    target.mWelcomeSearchBarLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.locator_home_store_list, "field 'mLocatorStoresHomeList'");
    target.mLocatorStoresHomeList = (ListView) view;
    view = finder.findRequiredView(source, R.id.locator_home_overtime_list, "field 'mLocatorStoresOvertimeHomeList'");
    target.mLocatorStoresOvertimeHomeList = (ListView) view;
    view = finder.findRequiredView(source, R.id.locator_home_all_button, "field 'mAllButton'");
    target.mAllButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.locator_home_overtime_button, "field 'mOvertimeButton'");
    target.mOvertimeButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.store_locator_position_button, "field 'mReloadPositionButton'");
    target.mReloadPositionButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.locator_home_calendar_button, "field 'mPickDateButton'");
    target.mPickDateButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.locator_home_search_edit_with_date, "field 'mSearchText'");
    target.mSearchText = (EditText) view;
    view = finder.findRequiredView(source, R.id.overtimeLabel, "field 'mOvertimeLabel'");
    target.mOvertimeLabel = (TextView) view;
  }

  /**
   * Nulls exactly the fields that inject assigned. After this the fragment must not use them until
   * inject runs again.
   */
  public static void reset(StoreLocatorHomeFragment target) {
    target.mCancelButton = null;
    target.mAllFrame = null;
    target.mOvertimeFrame = null;
    target.mWelcomeSearchBarLayout = null;
    target.mLocatorStoresHomeList = null;
    target.mLocatorStoresOvertimeHomeList = null;
    target.mAllButton = null;
    target.mOvertimeButton = null;
    target.mReloadPositionButton = null;
    target.mPickDateButton = null;
    target.mSearchText = null;
    target.mOvertimeLabel = null;
  }
}
