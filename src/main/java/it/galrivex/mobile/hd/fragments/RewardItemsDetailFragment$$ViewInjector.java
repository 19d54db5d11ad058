/*
 * Binds the four view fields of RewardItemsDetailFragment to the views with the matching ids
 * inside source, casting each to its field's type, and clears them again. inject needs the
 * inflated layout, so onCreateView calls it through ButterKnife.inject just after inflating; reset
 * sets all four fields back to null.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.custom.SinglePageGallery;

public class RewardItemsDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RewardItemsDetailFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the quoted field name only labels
    // that failure.
    view = finder.findRequiredView(source, R.id.reward_item_detail_gallery, "field 'mRewardDetailGallery'");
    target.mRewardDetailGallery = (SinglePageGallery) view;
    view = finder.findRequiredView(source, R.id.close_button, "field 'closeButton'");
    target.closeButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.index_text, "field 'mIndexFormattedText'");
    target.mIndexFormattedText = (TextView) view;
    view = finder.findRequiredView(source, R.id.index_total_text, "field 'indexTotalText'");
    target.indexTotalText = (TextView) view;
  }

  public static void reset(RewardItemsDetailFragment target) {
    target.mRewardDetailGallery = null;
    target.closeButton = null;
    target.mIndexFormattedText = null;
    target.indexTotalText = null;
  }
}
