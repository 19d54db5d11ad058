/*
 * Shows a grid of rewards obtainable with points, split into a money-plus-points tab and a
 * points-only tab. On first creation fillList calls performGetRewardItems, which either takes a
 * ready list from Commons (search mode) or downloads it from mRewardsUrl through NetworkService,
 * sorts items into the two tab lists and then simulates a click on the money tab. Each tab click
 * sets mRewards, mSelectedTab and mOnlyPoints and calls initAdapter, which rebinds the grid in a
 * task posted to mHandler. The instance is retained, so a later fillList reuses the lists and
 * replays the selected tab, while update reloads from a new bundle.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.PromoItemsAdapter;
import it.galrivex.mobile.hd.adapter.RewardItemsAdapter;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.model.Rewards;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.Utils;

import java.util.ArrayList;

/**
 * <p/>
 * Offerte bonus raccolta punti item
 */
@SuppressLint("ValidFragment")
public class RewardItemsFragment extends SearchFragmentRewards {

    /**
     * This and the following view fields are filled by RewardItemsFragment$$ViewInjector in
     * onCreateView, and they are null before that.
     */
    @InjectView(R.id.reward_items_grid)
    GridView mRewardItemsGridView;

    @InjectView(R.id.reward_items_money_button)
    ImageButton mMoneyButton;

    @InjectView(R.id.reward_items_points_button)
    ImageButton mPointsButton;

    @InjectView(R.id.money_button_text)
    TextView moneyButtonText;

    @InjectView(R.id.points_button_text)
    TextView pointsButtonText;

    @InjectView(R.id.rewards_labels_layout)
    LinearLayout mRewardsLabelsLayout;

    @InjectView(R.id.tab_layout)
    LinearLayout mTabLayout;

    @InjectView(R.id.rewards_items_description)
    LinearLayout mRewardsItemsDescriptionLayout;

    @InjectView(R.id.rewards_items_description_text)
    TextView mRewardsItemsDescriptionText;

    /**
     * Created on the first fillList and reused afterwards. Every tab switch rebinds it with the
     * current list.
     */
    private RewardItemsAdapter mRewardItemsAdapter;

    private PromoItemsAdapter mPromoItemsAdapter;

    /**
     * The list currently shown and handed to the detail screen. After a tab click it is the same
     * object as one of the two lists below.
     */
    private ArrayList<Reward> mRewards;
    private ArrayList<Reward> mRewardsOnlyPoints;
    private ArrayList<Reward> mRewardsWithMoney;

    /**
     * Once true, fillList only rebinds existing data instead of starting a new load.
     */
    private boolean mRunningRewardItemsFragment;


    /**
     * A criteria of "1" puts a reward only in the money list and "2" only in the points list. A
     * null or any other value puts it in both lists.
     */
    private static final String SELECTION_CRITERIA_WITH_MONEY = "1";
    private static final String SELECTION_CRITERIA_ONLY_POINTS = "2";

    /**
     * 0 for the money tab and 1 for the points tab. It is passed to the detail fragment, and
     * fillList replays it after the view is recreated.
     */
    private int mSelectedTab = 0;

    private Bundle mBundle;

    private String mRewardsUrl;

    /**
     * When true and no search is active, initSubTitle hides the tabs and shows mDescription
     * instead.
     */
    private boolean mList;

    private String mDescription;

    /**
     * Passed to the adapter. It is true only while the points tab is the selected one.
     */
    private boolean mOnlyPoints;


    /**
     * Reads url, list and description from the bundle and keeps the bundle for the search flag
     * checked in performGetRewardItems. A bundle without "url" leaves mRewardsUrl null.
     */
    @SuppressLint("ValidFragment")
    public RewardItemsFragment(Bundle bundle) {
        super(bundle);
        mBundle = bundle;
        mRewardsUrl = bundle.getString("url");
        mList = bundle.getBoolean("list");
        mDescription = mBundle.getString("description");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its lists across activity recreation. That is why a second
        // createViews takes the reuse branch of fillList.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root gets no layout params from a container. The next
        // lines make it fill both dimensions.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.reward_items_fragment_container, null);
        ButterKnife.inject(this, view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // createViews runs here because it needs both getActivity() and the views injected in
        // onCreateView.
        createViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        unlock();
    }

    private void createViews() {
        mRewardItemsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until a non-empty list is loaded. The whole current tab list
                // goes to Commons and only the index and tab go in the bundle, so the detail
                // fragment reads the items from Commons.
                if (mRewards != null && mRewards.size() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("selectedItemPosition", position);
                    bundle.putInt("selectedTab", mSelectedTab);
                    Commons.getInstance().setRewardItems(mRewards);
                    mActivityCallback.addRewardItemsDetailFragment(bundle);
                }
            }
        });

        mMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selects the money tab: swaps the tab backgrounds and text colours, shows
                // mRewardsWithMoney and rebinds the adapter in money mode. The points listener
                // below mirrors this with mRewardsOnlyPoints and mOnlyPoints true.
                mMoneyButton.setBackgroundResource(R.drawable.tab_on3);
                mPointsButton.setBackgroundResource(R.drawable.tab_off3);

                mRewards = mRewardsWithMoney;

                moneyButtonText.setTextColor(getActivity().getResources().getColor(R.color.yellow_button));
                pointsButtonText.setTextColor(getActivity().getResources().getColor(R.color.white));

                mSelectedTab = 0;

                mOnlyPoints=false;

                initAdapter();
            }

        });

        mPointsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mMoneyButton.setBackgroundResource(R.drawable.tab_off3);
                mPointsButton.setBackgroundResource(R.drawable.tab_on3);

                mRewards = mRewardsOnlyPoints;
                pointsButtonText.setTextColor(getActivity().getResources().getColor(R.color.yellow_button));
                moneyButtonText.setTextColor(getActivity().getResources().getColor(R.color.white));

                mSelectedTab = 1;

                mOnlyPoints=true;

                initAdapter();
            }

        });

        // The search UI and the subtitle are set up before fillList, so the tab or description
        // layout is already chosen when data arrives.
        initSearch();

        initSubTitle();

        // The money tab is the default, so its label starts highlighted before any click.
        moneyButtonText.setTextColor(getActivity().getResources().getColor(R.color.yellow_button));

        fillList();
    }

    private void fillList() {
        // On the first call this creates the adapter and starts loading. The reward adapter is
        // attached to the grid later by initAdapter, after the first tab click.
        if (!mRunningRewardItemsFragment) {

            mRewardItemsAdapter = new RewardItemsAdapter(getActivity());
            mRewardItemsGridView.setAdapter(mPromoItemsAdapter);

            performGetRewardItems();

        } else {
            // On later calls, for example when the retained fragment gets a new view, the same
            // adapter is reattached with the old list.
            mRewardItemsGridView.setAdapter(mRewardItemsAdapter);
            // Setto stato Adapter
            mRewardItemsAdapter.setRewardItems(mRewards);
            mRewardItemsAdapter.notifyDataSetChanged();


            // Replays the saved tab through its click listener, which resets mRewards and
            // mOnlyPoints. For example, mSelectedTab 1 clicks the points tab, and any other value
            // clicks nothing.
            if(mSelectedTab == 0){
                mMoneyButton.performClick();
            }
            else {
                if(mSelectedTab == 1){
                    mPointsButton.performClick();
                }
            }
        }
    }

    private void performGetRewardItems() {

        // In search mode the items come from Commons instead of the network. All of them go into
        // the money list and the points list stays empty.
        if (mBundle.getBoolean("search", false)) {
            mRewards = Commons.getInstance().getRewardItems();

            mRewardsOnlyPoints = new ArrayList<Reward>();
            mRewardsWithMoney = new ArrayList<Reward>();

            for (Reward rewardItem : mRewards) {
                mRewardsWithMoney.add(rewardItem);
            }


            // The money tab click is queued on mHandler instead of run directly, so it happens
            // after the current setup returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMoneyButton.performClick();
                }
            });

        } else {

            // Shows the progress indicator from a separate thread. The request below starts
            // without waiting for it.
            Thread t = new Thread() {
                @Override
                public void run() {

                    super.run();

                    showProgressAsync();

                }


            };

            t.start();

            NetworkService.getInstance().getRewards(mRewardsUrl,
                    new NetworkServiceListener() {

                        @Override
                        public void getRewardsPerformed(final Rewards rewards) {
                            checkLockAndWait();

                            // The next call is the listener's own fillList defined below, not the
                            // fragment's. It splits this full list into the two tab lists.
                            mRewards = rewards.getList();

                            fillList();
                            // Queued so that the tab click and hiding the progress happen after
                            // the lists are rebuilt.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // inizializzazione lista


                                    mMoneyButton.performClick();
                                    hideProgressAsync();
                                }
                            });

                        }

                        // Example: criteria "1" goes only to the money list, "2" only to the
                        // points list, and null or "3" to both. Afterwards mRewards points to the
                        // money list, matching the money tab clicked next.
                        private void fillList() {

                            mRewardsOnlyPoints = new ArrayList<Reward>();
                            mRewardsWithMoney = new ArrayList<Reward>();

                            for (Reward rewardItem : mRewards) {

                                if (rewardItem.getSelectionCriteria() == null) {
                                    mRewardsOnlyPoints.add(rewardItem);
                                    mRewardsWithMoney.add(rewardItem);
                                } else {
                                    if (rewardItem.getSelectionCriteria().equals(SELECTION_CRITERIA_ONLY_POINTS)) {
                                        mRewardsOnlyPoints.add(rewardItem);
                                    } else {
                                        if (rewardItem.getSelectionCriteria().equals(SELECTION_CRITERIA_WITH_MONEY)) {
                                            mRewardsWithMoney.add(rewardItem);
                                        } else {
                                            mRewardsOnlyPoints.add(rewardItem);
                                            mRewardsWithMoney.add(rewardItem);
                                        }
                                    }
                                }
                            }

                            mRewards = mRewardsWithMoney;
                        }

                        @Override
                        public void getRewardsFailed(Throwable error) {
                            checkLockAndWait();
                            hideProgressAsync();
                            // A device without a connection gets a network error message.
                            // Otherwise the service is reported as not available.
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
        }

        // Set as soon as the load has started, in either mode and even if the request later fails.
        mRunningRewardItemsFragment = true;
    }

    /**
     * Reconfigures an existing fragment from a new bundle. Search mode copies the Commons list
     * into the money list, leaves the points list empty and refreshes the grid and subtitle in a
     * posted task. Otherwise it stores the new url and downloads again.
     */
    public void update(Bundle bundle) {
        mDescription = bundle.getString("description");
        mList = bundle.getBoolean("list");
        if (bundle.getBoolean("search", false)) {

            mRewards = Commons.getInstance().getRewardItems();
            mRewardsOnlyPoints = new ArrayList<Reward>();
            mRewardsWithMoney = new ArrayList<Reward>(mRewards);

            hideProgressAsync();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // inizializzazione lista

                    initAdapter();
                    initSubTitle();

                }
            });
        } else {
            mRewardsUrl = bundle.getString("url");
            performGetRewardItems();
        }

    }

    /**
     * Precedence: an active search with an edit field shows results_for followed by the query
     * text. Otherwise list mode shows mDescription, and any other case shows the tabs.
     */
    private void initSubTitle() {
        if (mSearch && mSearchEdit != null) {
            setSubTitleForList(getActivity().getString(R.string.results_for) + " " + mSearchEdit.getText().toString());
        } else {
            if (mList) {
                setSubTitleForList(mDescription);
            } else {
                setSubTitleForTab();
            }
        }
    }

    /**
     * The null checks let this run even when the views are not injected or have been reset.
     */
    private void setSubTitleForList(String description) {
        if (mRewardsLabelsLayout != null) {
            mRewardsLabelsLayout.setVisibility(View.GONE);
        }
        if (mTabLayout != null) {
            mTabLayout.setVisibility(View.GONE);
        }
        if (mRewardsItemsDescriptionLayout != null) {
            mRewardsItemsDescriptionLayout.setVisibility(View.VISIBLE);
        }
        if (mRewardsItemsDescriptionText != null) {
            mRewardsItemsDescriptionText.setText(description);
        }
    }

    private void setSubTitleForTab() {
        if (mRewardsLabelsLayout != null) {
            mRewardsLabelsLayout.setVisibility(View.VISIBLE);
        }
        if (mTabLayout != null) {
            mTabLayout.setVisibility(View.VISIBLE);
        }
        if (mRewardsItemsDescriptionLayout != null) {
            mRewardsItemsDescriptionLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Because the task reads mRewards and mOnlyPoints when it runs, not when it is posted, the
     * last of two quick tab clicks decides what is shown. The grid also scrolls back to the first
     * item.
     */
    private void initAdapter() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRewardItemsGridView.setAdapter(mRewardItemsAdapter);
                mRewardItemsAdapter.setRewardItems(mRewards);
                mRewardItemsAdapter.setOnlyPoints(mOnlyPoints);
                mRewardItemsAdapter.notifyDataSetChanged();
                mRewardItemsGridView.smoothScrollToPosition(0);
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (mRewardItemsAdapter != null) {
            mRewardItemsAdapter.recycleBitmaps();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initSearchLayout() {
        // Looked up in the activity's views, not in this fragment's layout.
        mSearchLayout = (LinearLayout) getActivity().findViewById(R.id.reward_search_layout_items);

    }

    @Override
    protected void performedAction(DialogInterface dialog, int which) {

    }

}
