package it.galrivex.mobile.hd.flyer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.View;

import com.sonyericsson.android.zoom.AspectQuotient;
import com.sonyericsson.android.zoom.PinchZoomCallback;
import com.sonyericsson.android.zoom.PinchZoomHandler;
import com.sonyericsson.android.zoom.ZoomState;

import it.galrivex.mobile.model.CatalogueMultimediaReward;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the flyer page browsers: the state the page-turning views share and the meaning of
 * their interaction modes.
 *
 * Modes: 0 idle, 1 zoomed (drawn through mState), 2 page picked at the right edge, 3 page picked
 * at the left edge, 4 and 5 the released page rolling back (right and left pick), 6 the page
 * turning to the next one, 7 the page turning to the previous one.
 */
public abstract class PageBrowser extends View implements PinchZoomCallback, Observer {

	/**
	 * Side of the square flag bitmaps; a flag is drawn from its top-left corner and marks the
	 * point at its centre.
	 */
	private static final int FLAG_SIZE = 160;

	/** Runnables posted here run on the thread that built the view. */
	protected final Handler handler = new Handler();

	/**
	 * Null until setPageBrowserListener is called.
	 */
	protected PageBrowserListener listener;
	protected PinchZoomHandler mPinchZoomListener;
	protected GestureDetector mGestureDetector;

	protected final AspectQuotient mAspectQuotient = new AspectQuotient();
	/** Pan and zoom of the zoom mode; the view redraws when it changes. */
	protected final ZoomState mState = new ZoomState();

	/** Bitmap shown in zoom mode. */
	protected Bitmap mBitmap;
	/** Every decoded bitmap, freed together by recycle(). */
	protected final List<Bitmap> toBeRecycled = new ArrayList<Bitmap>();

	/**
	 * Filtering smooths bitmaps that are drawn scaled.
	 */
	protected final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	protected final Rect mRectSrc = new Rect();
	protected final Rect mRectDst = new Rect();
	protected Rect mRsrc = new Rect();
	protected Rect mRdst = new Rect();

	/**
	 * Holds one of the values 0 to 7 listed above. setExternalMode writes it with no check.
	 */
	protected int mode;
	protected int mPageCount;
	protected int mSinglePageCount;
	/** Page touches turn pages only while enabled; otherwise only gestures are seen. */
	protected boolean mEnabled = true;
	protected boolean mChangingPage;

	/** Reward flags of the catalogue pages, by single-page number. */
	protected boolean mVisualizeFlags;
	/**
	 * SparseArray.get gives null for a page with no rewards.
	 */
	protected SparseArray<ArrayList<CatalogueMultimediaReward>> mMetadati = new SparseArray<ArrayList<CatalogueMultimediaReward>>();
	protected final List<Rect> mTapRectList = new ArrayList<Rect>();
	protected Rect mPressedRect;
	protected Point mPressedPoint;
	protected int mBitmapLowResWidth;
	protected int mBitmapLowResHeight;

	/** Page files are read as path + page number + ".jpg". */
	protected String path;
	protected String mId;
	protected String mDirectoryCatalogue;

	private Bitmap mBitmapCatalogueOn;
	private Bitmap mBitmapCatalogueOff;

	public PageBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors register, so any pan or zoom change in mState redraws the view.
		mState.addObserver(this);
	}

	public PageBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mState.addObserver(this);
	}

	public abstract void setPage(int page);

	public abstract int getPage();

	public abstract void setId(String id);

	public abstract void recycle();

	protected abstract GestureDetector getGestureDetector();

	public abstract int getCurrentSinglePage();

	public abstract void setCurrentSinglePage(int page);

	public abstract void setSinglePageCount(int singlePageCount);

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

	public void setPageBrowserListener(PageBrowserListener listener) {
		this.listener = listener;
	}

	@Override
	public void setExternalMode(int externalMode) {
		mode = externalMode;
	}

	/**
	 * Redraws when the zoom state changes.
	 */
	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	/** A page is held at one of the edges. */
	protected boolean isPicking() {
		return mode == 2 || mode == 3;
	}

	/** A turn towards the next page is under way: picked at the right edge, released or rolling back. */
	protected boolean isToNext() {
		return mode == 2 || mode == 4 || mode == 6;
	}

	/** A turn towards the previous page is under way: picked at the left edge, released or rolling back. */
	protected boolean isToPrev() {
		return mode == 3 || mode == 5 || mode == 7;
	}

	/** Flag of a pressed reward. */
	protected Bitmap getBitmapCatalogueOn() {
		// Built at first use and then kept. Each flag takes 160 × 160 × 4 = 102,400 bytes and is
		// not put in toBeRecycled.
		if (mBitmapCatalogueOn == null) {
			mBitmapCatalogueOn = createFlag(Color.rgb(0x1A, 0x4C, 0x9C));
		}
		return mBitmapCatalogueOn;
	}

	/** Flag of a reward not pressed. */
	protected Bitmap getBitmapCatalogueOff() {
		if (mBitmapCatalogueOff == null) {
			mBitmapCatalogueOff = createFlag(Color.rgb(0xE5, 0x39, 0x35));
		}
		return mBitmapCatalogueOff;
	}

	private static Bitmap createFlag(int color) {
		// ARGB_8888 keeps the area outside the circle transparent.
		Bitmap flag = Bitmap.createBitmap(FLAG_SIZE, FLAG_SIZE, Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// A circle of radius 40 centred at (80, 80) is an 80 px dot in the middle of the 160 px
		// square. Drawing the bitmap at (x - 80, y - 80) puts the dot on (x, y).
		new Canvas(flag).drawCircle(FLAG_SIZE / 2f, FLAG_SIZE / 2f, FLAG_SIZE / 4f, paint);
		return flag;
	}
}
