/*
 * Binds the ViewHolder's checkedText to the row view with id tableview_item_check, which the
 * finder requires to exist. reset sets the field back to null.
 */
package it.galrivex.mobile.hd.one2one;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class One2OneFidatyCardAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, One2OneFidatyCardAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tableview_item_check, "field 'checkedText'");
    target.checkedText = (CheckedTextView) view;
  }

  public static void reset(One2OneFidatyCardAdapter.ViewHolder target) {
    target.checkedText = null;
  }
}
