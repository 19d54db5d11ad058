/*
 * Binds the settings home dialog's nine view fields to views looked up by id in a given source,
 * and clears them again. inject asks the ButterKnife finder for each required view and casts it to
 * the widget type of the matching field. reset nulls the same fields, so the dialog stops holding
 * references to those views.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class SettingsHomeFragmentDialog$$ViewInjector {
  /**
   * Each findRequiredView call fails when its id is missing from the source, and the quoted text
   * names the field in that error. Each cast throws ClassCastException if the layout holds a
   * different widget type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.SettingsHomeFragmentDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_home_stores_container, "field 'mStoresContainerLayout'");
    target.mStoresContainerLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.settings_home_store_manager_container, "field 'mStoreManagerContainerLayout'");
    target.mStoreManagerContainerLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.settings_home_mail_item_label, "field 'mMailItemLabel'");
    target.mMailItemLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_home_sms_item_label, "field 'mSmsItemLabel'");
    target.mSmsItemLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_home_pause_item_container, "field 'mPauseContainerLayout'");
    target.mPauseContainerLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.settings_home_pause_alert_icon, "field 'mPauseAlerticon'");
    target.mPauseAlerticon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.settings_home_pause_alert_label, "field 'mPauseAlertLabel'");
    target.mPauseAlertLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_home_end_button, "field 'mEndButton'");
    target.mEndButton = (Button) view;
    view = finder.findRequiredView(source, R.id.notifiche_title_bar, "field 'mNotificheTitleBar'");
    target.mNotificheTitleBar = (TextView) view;
  }

  /**
   * Sets to null exactly the nine fields that inject assigns.
   */
  public static void reset(it.galrivex.mobile.hd.fragments.SettingsHomeFragmentDialog target) {
    target.mStoresContainerLayout = null;
    target.mStoreManagerContainerLayout = null;
    target.mMailItemLabel = null;
    target.mSmsItemLabel = null;
    target.mPauseContainerLayout = null;
    target.mPauseAlerticon = null;
    target.mPauseAlertLabel = null;
    target.mEndButton = null;
    target.mNotificheTitleBar = null;
  }
}
