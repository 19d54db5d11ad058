/*
 * Binds the views of a RewardItemsFragment layout to its fields and clears them again. inject
 * looks up each required view by resource id in the given source through the ButterKnife Finder,
 * casts it to the field's widget type and stores it on the target. reset sets the same nine fields
 * back to null. inject has to run after the layout is inflated and before any of these fields is
 * read.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class RewardItemsFragment$$ViewInjector {
    /**
     * The description string names the target field for the error reported when an id is missing
     * from the layout. A view of another widget type fails at the cast.
     */
    public static void inject(ButterKnife.Finder finder, final RewardItemsFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.reward_items_grid, "field 'mRewardItemsGridView'");
        target.mRewardItemsGridView = (GridView)view;
        view = finder.findRequiredView(source, R.id.reward_items_money_button, "field 'mMoneyButton'");
        target.mMoneyButton = (ImageButton)view;
        view = finder.findRequiredView(source, R.id.reward_items_points_button, "field 'mPointsButton'");
        target.mPointsButton = (ImageButton)view;
        view = finder.findRequiredView(source, R.id.money_button_text, "field 'moneyButtonText'");
        target.moneyButtonText = (TextView)view;
        view = finder.findRequiredView(source, R.id.points_button_text, "field 'pointsButtonText'");
        target.pointsButtonText = (TextView)view;
        view = finder.findRequiredView(source, R.id.rewards_labels_layout, "field 'mRewardsLabelsLayout'");
        target.mRewardsLabelsLayout = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
        target.mTabLayout = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.rewards_items_description, "field 'mRewardsItemsDescriptionLayout'");
        target.mRewardsItemsDescriptionLayout = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.rewards_items_description_text, "field 'mRewardsItemsDescriptionText'");
        target.mRewardsItemsDescriptionText = (TextView)view;
    }

    /**
     * Clears exactly the fields that inject fills, so the fragment stops holding views from a
     * discarded layout.
     */
    public static void reset(RewardItemsFragment target) {
        target.mRewardItemsGridView = null;
        target.mMoneyButton = null;
        target.mPointsButton = null;
        target.moneyButtonText = null;
        target.pointsButtonText = null;
        target.mRewardsLabelsLayout = null;
        target.mTabLayout = null;
        target.mRewardsItemsDescriptionLayout = null;
        target.mRewardsItemsDescriptionText = null;
    }
}
