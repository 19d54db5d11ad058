/*
 * Shows the detail of an active promotion in a ViewPager that cannot be swiped by touch, and can
 * swap that pager for a full image loaded from a cached file. The constructor stores the
 * promotions, starting page and flags. onCreateView wires the views and positions the detail
 * panel, and onActivityCreated then attaches a new adapter and jumps to the stored page.
 * update(int) rebuilds the pager, update(String) shows an image, and the back button returns from
 * the image to the pager. A touch on the root view that no child consumes is reported through the
 * callback's activePromoDatailBack.
 */
package it.galrivex.mobile.hd.one2one;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.model.one2one.One2OnePromotion;
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.FlushedInputStream;

@SuppressLint("ValidFragment")
public class One2OneActivePromoDetailFragment extends BaseFragment {
    public static final String TAG = "One2OneDetailDialogFragment";

    private One2OneDetailPagerAdapter mAdapter;

    private ViewPager mPager;
    /**
     * -1 means no page was chosen: updateAdapter then leaves the pager on its default first item,
     * and updateMarginLeft still multiplies by this value.
     */
    private int mPageSelected = -1;
    private int mMaxItems = -1;

    private One2OnePromotion[] mPromotions;

    private String mSpecialFlag;
    private LinearLayout mImageLayout;
    private LinearLayout mActivePromoDetailLayout;
    /**
     * Holds the most recently decoded image so that recycleBitmap can free it; each call to
     * switchToImageLayout replaces it.
     */
    private Bitmap bm;
    private ImageButton mBackButton;
    /**
     * Chooses which pair of dimensions updateMarginLeft uses to place the detail panel.
     */
    private boolean mIsSlotMachineActive;

    @SuppressLint("ValidFragment")
    public One2OneActivePromoDetailFragment(One2OneActivityCallback callback, One2OnePromotion[] promotions, int pageSelected,
                                      int maxItems, String specialFlag, boolean isSlotMachineActive) {
        super(callback);
        this.mPromotions = promotions;
        this.mPageSelected = pageSelected;
        this.mMaxItems = maxItems;
        this.mSpecialFlag = specialFlag;
        this.mIsSlotMachineActive = isSlotMachineActive;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContentView = (ViewGroup) inflater.inflate(R.layout.one2one_active_promo_detail_fragment, container, false);

        mActivePromoDetailLayout = (LinearLayout) mContentView.findViewById(R.id.layout_dettaglio_promozione);

        mBackButton = (ImageButton) mContentView.findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch to detail page
                mPager.setVisibility(View.VISIBLE);
                // Hide image layout
                mImageLayout.setVisibility(View.GONE);
                // Hide back button
                mBackButton.setVisibility(View.GONE);
                // switchToImageLayout adds a new ImageView without clearing the container, so it
                // is cleared here; otherwise the next image would sit beside the old one.
                mImageLayout.removeAllViewsInLayout();
            }
        });

        mPager = (ViewPager) mContentView.findViewById(R.id.one2one_detail_pager);
        
        // Returning true consumes every touch on the pager, so the user cannot swipe between pages
        // and the root listener never sees these touches; only setCurrentItem in updateAdapter
        // changes the page.
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume the event so it is not passed on.
                return true;
            }
        });
        
        mImageLayout = (LinearLayout) mContentView.findViewById(R.id.image_container);

        // This needs mActivePromoDetailLayout, found above, and mPageSelected from the
        // constructor; it runs before any adapter exists.
        updateMarginLeft();

        // Touches outside the pager's area, or outside any other consuming child, reach this
        // listener and ask the host to leave the detail.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCallback.activePromoDatailBack();
                return true;
            }
        });

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built here and not in onCreateView because it needs getActivity() and the
        // inflated pager.
        updateAdapter();

    }

    public One2OneDetailPagerAdapter getNewPagerAdapter() {

        // This always uses the big page layout and passes false as the last flag, where
        // One2OneDetailFragment passes true.
        return new One2OneDetailPagerAdapter(getActivity(), mCallback, mPromotions, mMaxItems, R.layout.one2one_detail_page, mSpecialFlag, false);

    }

    private void updateAdapter() {

        mAdapter = getNewPagerAdapter();
        mPager.setAdapter(mAdapter);
        // A new adapter starts at item 0, so with -1 the pager simply stays on the first page.
        if (mPageSelected != -1) {
            mPager.setCurrentItem(mPageSelected);
        }
    }

    /**
     * Restores the pager view, clears any shown image, then repositions the panel and rebuilds the
     * adapter, in that order, so the margin uses the new page.
     */
    public void update(int pageSelected) {
        mPager.setVisibility(View.VISIBLE);
        mImageLayout.removeAllViewsInLayout();
        mImageLayout.setVisibility(View.GONE);
        DLog.hard("detail update");

        // The new page is taken only if a page was already set. A fragment built with -1 keeps -1
        // however often this is called.
        if (mPageSelected != -1) {
            mPageSelected = pageSelected;
        }

        updateMarginLeft();

        updateAdapter();

    }

    public void update(String url) {
        switchToImageLayout(url);
    }

    /**
     * The views are switched before the file is read. If loading fails, the pager stays hidden and
     * the back button and an empty image area are shown.
     */
    private void switchToImageLayout(String url) {

        // Hide detail page
        mPager.setVisibility(View.GONE);
        // Show image layout
        mImageLayout.setVisibility(View.VISIBLE);
        // Show back button
        mBackButton.setVisibility(View.VISIBLE);

        // Load from cached file
        String filename = generateFilename(url);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Any missing file or failed decode ends in the catch below. A null result from
            // decodeStream makes bm.getWidth() throw, which also lands there.
            bm = BitmapFactory.decodeStream(new FlushedInputStream(getActivity().openFileInput(filename)), null, options);

            ImageView image = new ImageView(getActivity());
            // The image is shown at 1.5 times its pixel size; for example, a 200x100 bitmap gets a
            // 300x150 layout, centred.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (bm.getWidth() * 1.5), (int) (bm.getHeight() * 1.5));
            layoutParams.gravity = Gravity.CENTER;
            image.setLayoutParams(layoutParams);
            image.setImageBitmap(bm);
            mImageLayout.addView(image);
        } catch (Exception e) {
        }
    }

    /**
     * The cache file name is the MD5 hex string of the URL, so the same URL always maps to the
     * same file; One2OneDetailImageDialogFragment uses the same rule.
     */
    protected String generateFilename(String url) {
        return CryptoUtils.md5HexString(url);
    }

    /**
     * Frees only the last decoded bitmap; the isRecycled check makes repeated calls harmless.
     */
    public void recycleBitmap() {
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    private void updateMarginLeft() {

        // On other layouts the margin is left as the XML sets it.
        if (HDUtils.isBigLayout(getActivity())) {

            int finalLeftMargin;

            // With the slot machine active, page 1 gets only the base margin and each further page
            // adds one offset. Otherwise page 0 gets the base and page 2 gets the base plus two
            // offsets.
            if (mIsSlotMachineActive) {
                finalLeftMargin = (int) getResources().getDimension(R.dimen.active_promo_detail_margin_left_slot)
                        + (int) ((mPageSelected - 1) * getResources().getDimension(R.dimen.active_promo_detail_left_offset_slot));
            } else {
                finalLeftMargin = (int) getResources().getDimension(R.dimen.active_promo_detail_margin_left)
                        + (int) (mPageSelected * getResources().getDimension(R.dimen.active_promo_detail_left_offset));
            }

            // The cast requires the panel's parent to be a FrameLayout; any other parent would
            // throw a ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mActivePromoDetailLayout.getLayoutParams();

            params.setMargins(finalLeftMargin, 0, 0, 0);

            mActivePromoDetailLayout.setLayoutParams(params);

        }
    }
}
