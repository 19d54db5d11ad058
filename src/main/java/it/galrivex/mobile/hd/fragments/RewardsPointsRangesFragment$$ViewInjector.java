/*
 * Binds the single list view of RewardsPointsRangesFragment. inject finds the required view by id
 * in the source and casts it to ListView, and reset clears the field again.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class RewardsPointsRangesFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final RewardsPointsRangesFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rewards_points_ranges_list, "field 'mRewardsPointsRangesList'");
        target.mRewardsPointsRangesList = (ListView)view;
    }

    public static void reset(RewardsPointsRangesFragment target) {
        target.mRewardsPointsRangesList = null;
    }
}
