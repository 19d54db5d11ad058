/*
 * Binds the settings store manager dialog to its inflated layout. inject looks up each required
 * view by layout id in the given source and casts it into the matching field of the target. reset
 * sets the same five fields back to null. inject must run before the target uses any of these
 * fields.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class SettingsStoreManagerDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.SettingsStoreManagerDialog target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and its message uses the description string
    // to name the field. Each cast below fails if the layout holds a different widget type for
    // that id.
    view = finder.findRequiredView(source, R.id.settings_store_manager_my_store_spinner_subtitle, "field 'mDefaultStoreSubtitle'");
    target.mDefaultStoreSubtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_store_manager_end_button, "field 'endButton'");
    target.endButton = (Button) view;
    view = finder.findRequiredView(source, R.id.settings_store_manager_my_store_spinner, "field 'myStoreContainer'");
    target.myStoreContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.settings_store_manager_delete_store_spinner, "field 'deleteStoreContainer'");
    target.deleteStoreContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.settings_store_manager_add_store_container, "field 'addStoreContainer'");
    target.addStoreContainer = (LinearLayout) view;
  }

  public static void reset(it.galrivex.mobile.hd.fragments.SettingsStoreManagerDialog target) {
    target.mDefaultStoreSubtitle = null;
    target.endButton = null;
    target.myStoreContainer = null;
    target.deleteStoreContainer = null;
    target.addStoreContainer = null;
  }
}
