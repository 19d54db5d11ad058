/*
 * Binds the three views of an AlertHomeFragmentDialog from a layout root to its package-visible
 * fields, and clears them again. inject must run after the layout is inflated. The quoted field
 * names are the descriptions handed to findRequiredView for reporting a missing id.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class AlertHomeFragmentDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AlertHomeFragmentDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_alerts_list, "field 'mAlertsList'");
    target.mAlertsList = (ListView) view;
    view = finder.findRequiredView(source, R.id.alert_home_end_button, "field 'mEndButton'");
    target.mEndButton = (Button) view;
    view = finder.findRequiredView(source, R.id.notifiche_title_bar, "field 'mNotificheTitleBar'");
    target.mNotificheTitleBar = (TextView) view;
  }

  /**
   * Nulls the same three fields so the dialog no longer refers to views from an earlier inflation.
   */
  public static void reset(AlertHomeFragmentDialog target) {
    target.mAlertsList = null;
    target.mEndButton = null;
    target.mNotificheTitleBar = null;
  }
}
