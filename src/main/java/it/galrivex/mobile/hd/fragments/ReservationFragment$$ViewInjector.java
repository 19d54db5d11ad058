/*
 * Fills the view fields of a ReservationFragment from a layout source and clears them again.
 * inject looks up each view by id, casts it to the field's widget type and assigns it. reset sets
 * the same seven fields back to null, so inject must run before the fields are used, and reset
 * undoes it.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

/**
 * A class that can be used with {@link it.galrivex.mobile.hd.fragments.ReservationFragment}
 * to inject views and resources.
 */
public class ReservationFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a missing id stops injection, and the quoted
   * field name identifies which binding failed. The casts must match the widget types declared on
   * the fragment's fields.
   */
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.ReservationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_button_reservation, "field 'closeButton'");
    target.closeButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.reward_reservation_list, "field 'mReservationList'");
    target.mReservationList = (ListView) view;
    view = finder.findRequiredView(source, R.id.reservation_button, "field 'mReservationButton'");
    target.mReservationButton = (Button) view;
    view = finder.findRequiredView(source, R.id.reward_reservation_list_item_body, "field 'mRewardReservationListItemBody'");
    target.mRewardReservationListItemBody = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.reward_reservation_list_item_body_points, "field 'mRewardReservationListItemBodyPoints'");
    target.mRewardReservationListItemBodyPoints = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rewards_range_item_image, "field 'rewardImage'");
    target.rewardImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.reservation_description, "field 'reservationDescriptionText'");
    target.reservationDescriptionText = (TextView) view;
  }

  /**
   * Clears every field that inject sets, so the fragment no longer holds references to views from
   * the old layout.
   */
  public static void reset(it.galrivex.mobile.hd.fragments.ReservationFragment target) {
    target.closeButton = null;
    target.mReservationList = null;
    target.mReservationButton = null;
    target.mRewardReservationListItemBody = null;
    target.mRewardReservationListItemBodyPoints = null;
    target.rewardImage = null;
    target.reservationDescriptionText = null;
  }
}
