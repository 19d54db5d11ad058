/*
 * Binds and unbinds the fifteen required views of the reservation summary layout in
 * ReservationSummaryFragment's fields. inject finds each id in source through the finder, which
 * fails for a missing id, and casts the result to the field's type: TextView, LinearLayout,
 * ImageButton or ImageView. reset sets each of the same fields to null.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class ReservationSummaryFragment$$ViewInjector {
  /**
   * The lookups are independent of one another, and each field is bound once. Each cast must match
   * the widget the layout declares for that id, or a ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.ReservationSummaryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reservation_summary_mode_text, "field 'mModeText'");
    target.mModeText = (TextView) view;
    view = finder.findRequiredView(source, R.id.reservation_summary_fidaty_card_points, "field 'mFidatyCardPointsText'");
    target.mFidatyCardPointsText = (TextView) view;
    view = finder.findRequiredView(source, R.id.reservation_summary_fidaty_card_number, "field 'mFidatyCardText'");
    target.mFidatyCardText = (TextView) view;
    view = finder.findRequiredView(source, R.id.reservation_summary_third_child_name, "field 'mThirdChildNameText'");
    target.mThirdChildNameText = (TextView) view;
    view = finder.findRequiredView(source, R.id.reservation_summary_third_child_value, "field 'mThirdChildText'");
    target.mThirdChildText = (TextView) view;
    view = finder.findRequiredView(source, R.id.reservation_summary_mail_big_text, "field 'mMailText'");
    target.mMailText = (TextView) view;
    // These are two alternative containers: for home delivery, createViews shows the address block
    // and hides the mail block.
    view = finder.findRequiredView(source, R.id.reward_reservation_address_layout, "field 'mMailAddressLayout'");
    target.mMailAddressLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.reservation_summary_mail_big, "field 'mMailLayout'");
    target.mMailLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.reward_reservation_name_surname, "field 'mNameUsernameText'");
    target.mNameUsernameText = (TextView) view;
    view = finder.findRequiredView(source, R.id.reward_reservation_address, "field 'mAddressText'");
    target.mAddressText = (TextView) view;
    view = finder.findRequiredView(source, R.id.reward_reservation_cap_city, "field 'mCapCityText'");
    target.mCapCityText = (TextView) view;
    view = finder.findRequiredView(source, R.id.close_button_reservation_summary, "field 'closeButton'");
    target.closeButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.reward_reservation_summary_description, "field 'rewardReservationDescriptionText'");
    target.rewardReservationDescriptionText = (TextView) view;
    // This is the same id the mail-address fragment binds, so both layouts must each provide a
    // description view with it.
    view = finder.findRequiredView(source, R.id.reservation_description, "field 'reservationDescriptionText'");
    target.reservationDescriptionText = (TextView) view;
    view = finder.findRequiredView(source, R.id.reward_reservation_summary_image, "field 'rewardImage'");
    target.rewardImage = (ImageView) view;
  }

  /**
   * This nulls the same fifteen fields inject set, so anything reading them before the next inject
   * gets null.
   */
  public static void reset(it.galrivex.mobile.hd.fragments.ReservationSummaryFragment target) {
    target.mModeText = null;
    target.mFidatyCardPointsText = null;
    target.mFidatyCardText = null;
    target.mThirdChildNameText = null;
    target.mThirdChildText = null;
    target.mMailText = null;
    target.mMailAddressLayout = null;
    target.mMailLayout = null;
    target.mNameUsernameText = null;
    target.mAddressText = null;
    target.mCapCityText = null;
    target.closeButton = null;
    target.rewardReservationDescriptionText = null;
    target.reservationDescriptionText = null;
    target.rewardImage = null;
  }
}
