/*
 * Binds the fragment's annotated view fields to views in an inflated layout and clears them again.
 * `inject` looks up each id in `source` through the `ButterKnife` finder, casts the view to the
 * field's type and stores it on the target. `reset` nulls those same ten fields so the fragment
 * stops referencing the layout. `inject` has to run after the layout exists;
 * `FidatyWorldHomeFragment` triggers it from `onCreateView` through `ButterKnife.inject`.
 */
package it.galrivex.mobile.hd.fragments;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.custom.SinglePageGallery;
import it.galrivex.mobile.hd.custom.SinglePageGalleryClickable;

public class FidatyWorldHomeFragment$$ViewInjector {
  /**
   * Each lookup is required: the quoted last argument names the field in the error the finder
   * raises when the id is missing. A wrong cast type fails with `ClassCastException` here, not
   * later.
   */
  public static void inject(ButterKnife.Finder finder, final FidatyWorldHomeFragment target, Object source) {
    target.mCardsGallery = (SinglePageGallery) finder.findRequiredView(source, R.id.fidaty_world_gallery, "field 'mCardsGallery'");
    target.mNearestRewardsGallery = (SinglePageGalleryClickable) finder.findRequiredView(source, R.id.nearest_rewards_gallery, "field 'mNearestRewardsGallery'");
    target.mCardCounter = (TextView) finder.findRequiredView(source, R.id.home_card_counter, "field 'mCardCounter'");
    target.mMissingPoints = (TextView) finder.findRequiredView(source, R.id.fidaty_world_home_missing_points, "field 'mMissingPoints'");
    target.mEnterTitleLabel = (TextView) finder.findRequiredView(source, R.id.fidaty_home_enter_title_label, "field 'mEnterTitleLabel'");
    target.mCardCounterContainer = (LinearLayout) finder.findRequiredView(source, R.id.home_fidaty_card_count_container, "field 'mCardCounterContainer'");
    target.mFidatyCardGuestImage = (ImageView) finder.findRequiredView(source, R.id.fidaty_home_green_card_guest, "field 'mFidatyCardGuestImage'");
    target.mEnterLabel = (TextView) finder.findRequiredView(source, R.id.fidaty_home_enter_to_know_label, "field 'mEnterLabel'");
    target.mMissingLabel = (ImageView) finder.findRequiredView(source, R.id.fidaty_world_home_missing_label, "field 'mMissingLabel'");
    target.enterButton = (Button) finder.findRequiredView(source, R.id.fidaty_home_enter_button, "field 'enterButton'");
  }

  /**
   * Clears exactly the fields `inject` sets.
   */
  public static void reset(FidatyWorldHomeFragment target) {
    target.mCardsGallery = null;
    target.mNearestRewardsGallery = null;
    target.mCardCounter = null;
    target.mMissingPoints = null;
    target.mEnterTitleLabel = null;
    target.mCardCounterContainer = null;
    target.mFidatyCardGuestImage = null;
    target.mEnterLabel = null;
    target.mMissingLabel = null;
    target.enterButton = null;
  }
}
