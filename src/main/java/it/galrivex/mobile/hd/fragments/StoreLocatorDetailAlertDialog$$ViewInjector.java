/*
 * Binds the widgets of an inflated layout to the dialog's view fields, and clears them again.
 * inject looks up each of six ids through the finder, casts each result to its field's widget type
 * and assigns it. reset sets the same six fields back to null, so the dialog no longer holds the
 * views.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class StoreLocatorDetailAlertDialog$$ViewInjector {
  /**
   * findRequiredView requires the id to be present in source; the quoted field name is the
   * description it uses if the lookup fails.
   */
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.StoreLocatorDetailAlertDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_store_spinner_parent, "field 'mSpinnerLayoutFlyers'");
    target.mSpinnerLayoutFlyers = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.settings_store_spinner_parent2, "field 'mSpinnerLayoutOvertime'");
    target.mSpinnerLayoutOvertime = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.element_sub_title1, "field 'mSpinnerSubtitleFlyers'");
    target.mSpinnerSubtitleFlyers = (TextView) view;
    view = finder.findRequiredView(source, R.id.element_sub_title2, "field 'mSpinnerSubtitleOvertime'");
    target.mSpinnerSubtitleOvertime = (TextView) view;
    view = finder.findRequiredView(source, R.id.notifiche_title_bar, "field 'mNotificheTitleBar'");
    target.mNotificheTitleBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.share_cancel, "field 'cancelBt'");
    target.cancelBt = (Button) view;
  }

  /**
   * This must clear the same fields that inject sets, so the two lists have to change together.
   */
  public static void reset(it.galrivex.mobile.hd.fragments.StoreLocatorDetailAlertDialog target) {
    target.mSpinnerLayoutFlyers = null;
    target.mSpinnerLayoutOvertime = null;
    target.mSpinnerSubtitleFlyers = null;
    target.mSpinnerSubtitleOvertime = null;
    target.mNotificheTitleBar = null;
    target.cancelBt = null;
  }
}
