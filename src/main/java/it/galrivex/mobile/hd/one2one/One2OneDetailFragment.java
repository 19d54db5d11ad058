/*
 * Shows a set of promotions as pages of a ViewPager, with a counter text of the form "n of total".
 * The constructor takes the promotions, starting page, item limit and an optional
 * OnPageChangedListener. onActivityCreated builds the adapter, moves to the starting page and then
 * installs a page-change listener that refreshes the counter and forwards each page index.
 * update(int) rebuilds the adapter and resets the counter.
 */
package it.galrivex.mobile.hd.one2one;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.model.one2one.One2OnePromotion;
import it.galrivex.mobile.utils.DLog;

@SuppressLint("ValidFragment")
public class One2OneDetailFragment extends BaseFragment {
    public static final String TAG = "One2OneDetailFragment";

    private ViewPager mPager;
    private One2OneDetailPagerAdapter mAdapter;

    private TextView mCounter;

    /**
     * -1 means no starting page: the pager stays on the first item and the counter shows 1.
     */
    private int mPageSelected = -1;
    private int mMaxItems = -1;

    private One2OnePromotion[] mPromotions;

    private String mMainTitle;

    private OnPageChangedListener mOnPageChangedListener;

    private String mSpecialFlag;

    public One2OneDetailFragment(One2OneActivityCallback callback) {
        super(callback);
    }

    @SuppressLint("ValidFragment")
    public One2OneDetailFragment(One2OneActivityCallback callback, One2OnePromotion[] promotions, int pageSelected,
            int maxItems, String mainTitle, String specialFlag, OnPageChangedListener onPageChangedListener) {
        super(callback);
        mPromotions = promotions;
        mPageSelected = pageSelected;
        mMaxItems = maxItems;
        mMainTitle = mainTitle;
        mOnPageChangedListener = onPageChangedListener;
        mSpecialFlag = specialFlag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContentView = (ViewGroup) inflater.inflate(R.layout.one2one_detail_fragment, container, false);

        mPager = (ViewPager) mContentView.findViewById(R.id.one2one_detail_pager);
        mCounter = (TextView) mContentView.findViewById(R.id.one2one_detail_counter);

        return mContentView;
    }

    public One2OneDetailPagerAdapter getNewPagerAdapter() {

        One2OneDetailPagerAdapter adapter;

        // The page layout depends on screen size, and both branches pass true as the last adapter
        // flag.
        if (HDUtils.isBigLayout(getActivity())) {
            adapter = new One2OneDetailPagerAdapter(getActivity(), mCallback, mPromotions, mMaxItems, R.layout.one2one_detail_page, mSpecialFlag, true);
        } else {
            adapter = new One2OneDetailPagerAdapter(getActivity(), mCallback, mPromotions, mMaxItems, R.layout.one2one_detail_page_small, mSpecialFlag, true);
        }

        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fillPromos();
    }

    private void fillPromos() {
        updateAdapter();

        // The listener is installed after updateAdapter, so the initial jump does not reach
        // onPageSelected; updateAdapter sets the first counter text itself for that reason.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pageNum) {
                // pageNum is zero-based: on page index 2 of 5 the text is "3", the "of" string,
                // then "5". The count is read from mAdapter each time.
                mCounter.setText((pageNum + 1) + " " + getActivity().getResources().getString(R.string.of) + " "
                        + mAdapter.getCount());

                if (mOnPageChangedListener != null) {
                    mOnPageChangedListener.onPageChanged(pageNum);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateAdapter() {

        mAdapter = getNewPagerAdapter();
        mPager.setAdapter(mAdapter);
        if (mPageSelected != -1) {
            // The pager scrolls smoothly from the new adapter's first item to the stored page.
            mPager.setCurrentItem(mPageSelected, true);
            mCounter.setText((mPageSelected + 1) + " " + getActivity().getResources().getString(R.string.of) + " "
                    + mAdapter.getCount());
        } else {
            mCounter.setText("1" + " " + getActivity().getResources().getString(R.string.of) + " "
                    + mAdapter.getCount());
        }
    }

    /**
     * The new page is taken only if a page was already set; a fragment built with -1 keeps -1 and
     * shows 1.
     */
    public void update(int pageSelected) {
        DLog.hard("detail update");

        if (mPageSelected != -1) {
            mPageSelected = pageSelected;
        }

        // The page-change listener belongs to the pager, not the adapter, so it survives this
        // rebuild and reads the new mAdapter the next time it fires.
        updateAdapter();
    }
    
    public OnPageChangedListener getOnPageChangedListener() {
        return mOnPageChangedListener;
    }

    /**
     * The field is read on each page change, so a new listener takes effect at the next swipe.
     */
    public void setOnPageChangedListener(OnPageChangedListener mOnPageChangedListener) {
        this.mOnPageChangedListener = mOnPageChangedListener;
    }



    /**
     * Receives the zero-based index of each page the user moves to; the initial page set by
     * updateAdapter is not reported.
     */
    public interface OnPageChangedListener {
        void onPageChanged(int pageNum);
    }
}
