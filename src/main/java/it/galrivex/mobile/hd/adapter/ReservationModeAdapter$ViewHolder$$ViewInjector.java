/*
 * Binds the four fields of ReservationModeAdapter.ViewHolder to the views of a choice row and
 * clears them again. inject looks each view up by id through the ButterKnife finder and casts it
 * to the field's type, failing if the view is absent. reset sets all four fields to null so the
 * holder no longer references the row's views.
 */
package it.galrivex.mobile.hd.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class ReservationModeAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ReservationModeAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.choice_item_layout_root, "field 'root'");
    target.root = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.choice_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.choice_subtitle, "field 'subtitle'");
    target.subtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.choice_check, "field 'check'");
    target.check = (RadioButton) view;
  }

  public static void reset(ReservationModeAdapter.ViewHolder target) {
    target.root = null;
    target.title = null;
    target.subtitle = null;
    target.check = null;
  }
}
