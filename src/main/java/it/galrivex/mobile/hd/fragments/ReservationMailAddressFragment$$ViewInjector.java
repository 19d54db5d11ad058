/*
 * Binds and unbinds the three injected views of the mail-address fragment. inject looks up each
 * required id in source through the finder and casts it to the field's widget type, and reset sets
 * the same three fields back to null.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class ReservationMailAddressFragment$$ViewInjector {
  /**
   * The quoted strings only name the field in the finder's error when an id is not found in
   * source.
   */
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.ReservationMailAddressFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_button_mail_address, "field 'closeButton'");
    target.closeButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.reservation_description, "field 'reservationDescriptionText'");
    target.reservationDescriptionText = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_mail_address, "field 'mLinearLayout'");
    target.mLinearLayout = (LinearLayout) view;
  }

  public static void reset(it.galrivex.mobile.hd.fragments.ReservationMailAddressFragment target) {
    target.closeButton = null;
    target.reservationDescriptionText = null;
    target.mLinearLayout = null;
  }
}
