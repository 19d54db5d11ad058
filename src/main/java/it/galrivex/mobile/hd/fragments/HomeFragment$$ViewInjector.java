/*
 * Binds the views of a HomeFragment layout to its package-visible fields and clears them again.
 * inject looks up each view id through the ButterKnife Finder in the given source, casts it to the
 * field's declared type and assigns it. reset sets the same twelve fields back to null, so it
 * undoes inject for exactly the fields inject fills.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.custom.SinglePageGallery;
import it.galrivex.mobile.hd.custom.SwipeIndicatorGallery;

public class HomeFragment$$ViewInjector {
  /**
   * source is the object searched for views; HomeFragment.onCreateView passes its freshly inflated
   * layout through ButterKnife.inject. Each required lookup carries a description naming the
   * target field, so a missing id fails with a message that says which field could not be bound. A
   * view of the wrong class fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_swipe_indicator_container, "field 'swipeIndicatorContainer'");
    target.swipeIndicatorContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.home_welcome_text, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_login_button, "field 'mLoginButton'");
    target.mLoginButton = (Button) view;
    view = finder.findRequiredView(source, R.id.home_talkwithus_button, "field 'mTalkwithusButton'");
    target.mTalkwithusButton = (Button) view;
    view = finder.findRequiredView(source, R.id.home_card_counter, "field 'mCardCounter'");
    target.mCardCounter = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_flyers_gallery, "field 'mBannersGallery'");
    target.mBannersGallery = (SwipeIndicatorGallery) view;
    view = finder.findRequiredView(source, R.id.home_fidaty_gallery, "field 'mCardsGallery'");
    target.mCardsGallery = (SinglePageGallery) view;
    view = finder.findRequiredView(source, R.id.home_store_info_list, "field 'mStoreList'");
    target.mStoreList = (ListView) view;
    view = finder.findRequiredView(source, R.id.home_login_band_button, "field 'mBandLoginButton'");
    target.mBandLoginButton = (Button) view;
    view = finder.findRequiredView(source, R.id.home_fidaty_guest_band, "field 'mFidatyGuestBand'");
    target.mFidatyGuestBand = (ImageView) view;
    // The two arrow views use findOptionalView, matching @Optional on their fields: a layout
    // without these ids leaves them null rather than failing, which is why
    // HomeFragment.manageStoreFrameArrow checks both for null.
    view = finder.findOptionalView(source, R.id.home_store_frame_arrow_down);
    target.mStoreFrameArrowDown = (ImageView) view;
    view = finder.findOptionalView(source, R.id.home_store_frame_arrow_up);
    target.mStoreFrameArrowUp = (ImageView) view;
  }

  /**
   * Drops every reference that inject assigned, so the fragment no longer holds views from a
   * discarded layout.
   */
  public static void reset(HomeFragment target) {
    target.swipeIndicatorContainer = null;
    target.mUserName = null;
    target.mLoginButton = null;
    target.mTalkwithusButton = null;
    target.mCardCounter = null;
    target.mBannersGallery = null;
    target.mCardsGallery = null;
    target.mStoreList = null;
    target.mBandLoginButton = null;
    target.mFidatyGuestBand = null;
    target.mStoreFrameArrowDown = null;
    target.mStoreFrameArrowUp = null;
  }
}
