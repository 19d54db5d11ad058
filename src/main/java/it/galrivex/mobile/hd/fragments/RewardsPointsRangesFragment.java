/*
 * Shows the point ranges for which rewards can be obtained, downloaded through NetworkService into
 * a retained fragment. createViews wires the item click and calls fillList. On first use fillList
 * creates the adapter and starts performGetRewardsRanges, and on later views it reattaches the
 * same adapter and data. Picking a range marks it in the adapter, calls
 * collapseFidatyWorldSectionsFragment, shifts this fragment left and asks the activity to open the
 * reward items at that range's awards URL.
 */
package it.galrivex.mobile.hd.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.RewardsPointsRangesAdapter;
import it.galrivex.mobile.model.RewardRange;
import it.galrivex.mobile.model.RewardsRange;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.Utils;

/**
 * <p/>
 * Fragment per la lista di sconti ottenibili con punti
 */
public class RewardsPointsRangesFragment extends BaseTabletFragment {

    /**
     * Last downloaded ranges. It is null until the first successful response, and clicks index
     * into its list by position.
     */
    private RewardsRange mRewardsRanges;

    private RewardsPointsRangesAdapter mRewardsPointsRangesAdapter;

    @InjectView(R.id.rewards_points_ranges_list)
    ListView mRewardsPointsRangesList;

    /**
     * flag per indicare se il processo di recupero lista sconti ottenibili e' gia in esecuzione
     */
    private boolean mRunningRewardsPointsRangesFragment = false;

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.rewards_points_ranges_fragment_container, null);
        ButterKnife.inject(this, view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        unlock();
    }

    private void createViews() {
        mRewardsPointsRangesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into mRewardsRanges, so it must match
                // the adapter's rows.
                mRewardsPointsRangesAdapter.setSelectedPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString("url", ((RewardRange) mRewardsRanges.getList().get(position)).getAwardsURL());
                bundle.putBoolean("collapse", true);
                mActivityCallback.collapseFidatyWorldSectionsFragment();
                 /*
                change position rewardsRangesFragment
                 */
                changePositionLeft();
                // The bundle carries the range's awards URL, which RewardItemsFragment reads as
                // its "url".
                mActivityCallback.addRewardItemsFragment(bundle);


            }
        });

        fillList();
    }

    private void fillList() {
        // On the first call this creates the adapter and starts the download. Later calls, such as
        // after the retained fragment gets a new view, reattach the same adapter with the stored
        // ranges.
        if (!mRunningRewardsPointsRangesFragment) {
            mRewardsPointsRangesAdapter = new RewardsPointsRangesAdapter(getActivity());
            mRewardsPointsRangesList.setAdapter(mRewardsPointsRangesAdapter);
            performGetRewardsRanges();
        } else {
            mRewardsPointsRangesList.setAdapter(mRewardsPointsRangesAdapter);
            mRewardsPointsRangesAdapter.setRewardsRanges(mRewardsRanges);
        }
    }

    private void performGetRewardsRanges() {

        // The progress indicator is shown before the request and hidden in every callback.
        showProgressAsync();

        NetworkService.getInstance().getRewardsRange(
                new NetworkServiceListener() {

                    @Override
                    public void getRewardsRanges(RewardsRange rewardsRanges) {
                        checkLockAndWait();
                        hideProgressAsync();
                        // Stored so that clicks and a later fillList can reuse it, and pushed
                        // straight into the adapter.
                        mRewardsRanges = rewardsRanges;
                        mRewardsPointsRangesAdapter.setRewardsRanges(mRewardsRanges);
                    }

                    @Override
                    public void getRewardsRangesFailed(final Throwable error) {
                        checkLockAndWait();
                        hideProgressAsync();
                        // A device without a connection gets a network error message. Otherwise
                        // the service is reported as not available.
                        if (!Utils.isConnected(getActivity())) {
                            showUserDialogAsync("Errore di rete");
                        } else {
                            showServiceNotAvailableDialogAsync();
                        }

                    }

                    @Override
                    public void onNetworkCallFailed(int causeId) {
                        checkLockAndWait();
                        hideProgressAsync();
                        showServiceNotAvailableDialogAsync();
                    }
                });

        // Set as soon as the request has started, even if it later fails, so fillList will not
        // fetch again.
        mRunningRewardsPointsRangesFragment = true;
    }

    @Override
    protected void performedAction(DialogInterface dialog, int which) {
    }

    /**
     * Downloads again without touching the flag. The result replaces the ranges in the existing
     * adapter.
     */
    public void update() {
        performGetRewardsRanges();
    }

    public void resetSelection() {
        // -1 marks no row as selected. The adapter must already exist, so fillList has to have
        // run.
        mRewardsPointsRangesAdapter.setSelectedPosition(-1);
    }


    public void changePositionLeft() {
        View view = getView();
        if(view!=null){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            // A left margin of -240, converted by Utils.convertDensityPixel for this activity,
            // pulls the view left. Nothing happens while the fragment has no view.
            params.setMargins(Utils.convertDensityPixel(-240.0F, getActivity()),0,0,0);
            view.requestLayout();
        }
    }

    public void changePositionRight() {
        // Restores zero margins, undoing changePositionLeft.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getView().getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        getView().requestLayout();
    }

}
