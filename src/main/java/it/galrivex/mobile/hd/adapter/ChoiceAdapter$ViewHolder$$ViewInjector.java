/*
 * Binds the icon and checkable label of a choice row to the fields of ChoiceAdapter.ViewHolder by
 * id, and reset nulls both fields again.
 */
package it.galrivex.mobile.hd.adapter;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class ChoiceAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.adapter.ChoiceAdapter.ViewHolder target, Object source) {
    View view;
    // Each layout used as the item view resource must contain both ids with these widget types.
    view = finder.findRequiredView(source, R.id.channels_alert_row_icon, "field 'icon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.channels_alert_checked_text, "field 'checkedLabel'");
    target.checkedLabel = (CheckedTextView) view;
  }

  public static void reset(it.galrivex.mobile.hd.adapter.ChoiceAdapter.ViewHolder target) {
    target.icon = null;
    target.checkedLabel = null;
  }
}
