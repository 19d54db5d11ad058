package it.galrivex.mobile.hd.one2one;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base pager adapter that keeps page views by position in mViewCache and bitmaps in a
 * SimpleImageCache. destroyItem removes a page's view and drops bitmaps no longer reserved;
 * destroy clears both caches.
 */
public abstract class CommonPagerAdapter extends PagerAdapter {
	
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected SparseArray<ViewGroup> mViewCache = new SparseArray<ViewGroup>();
	protected SimpleImageCache mImageCache = new SimpleImageCache();
	protected final Handler mHandler = new Handler();
	protected boolean mDestroyed;

	public CommonPagerAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	 // Positions without a cached view skip removal but still have their image reservations
	 // released.
	 if (mViewCache.get(position) != null)  {
			ViewGroup v = mViewCache.get(position);
	 		container.removeView(v);
	 		mViewCache.remove(position);
		 }
		try {
			mImageCache.unreserveAllForPosition(position);
			// Unreserve comes first so this page's bitmaps count as unreserved when clearing;
			// exceptions are swallowed so teardown continues.
			mImageCache.clearUnreservedBitmapCache();
		}
		catch (Exception e) { }
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// A page view matches only when its tag equals the key object.
		return obj.equals(view.getTag());
	}

	public void destroy() {
		// Marks the adapter destroyed, then empties the view and image caches.
		mDestroyed = true;
		mViewCache.clear();
		mImageCache.reset();
	}

}
