/*
 * Shows one page at a time from JPEG files under path, keeping the previous, current and next
 * pages as bitmaps plus faded mirror copies of the current and previous pages, and draws a page
 * turn when the user drags from either side edge. onTouchEvent sets the integer mode and the pick
 * and release positions. onDraw reads mode either to draw the pinch-zoomed mBitmap (mode 1) or to
 * compose the page turn, moving lastX 30 pixels per frame until it leaves the view, then swapping
 * pages. Page swaps and image reloads are posted through handler from short-lived threads. Marker
 * icons from mMetadati are drawn with their hit rectangles stored in mTapRectList, which
 * onTouchEvent then tests. setId must set path before setPage runs, and setPage builds placeHolder
 * before any page is decoded.
 */
package it.galrivex.mobile.hd.flyer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.sonyericsson.android.zoom.AspectQuotient;
import com.sonyericsson.android.zoom.PinchZoomHandler;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.CatalogueMultimediaReward;
import it.galrivex.mobile.utils.DLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Observable;

public class SinglePageBrowser extends PageBrowser{
	
	/**
	 * placeHolder is a gray bitmap tiled with a grid and sized like the file ending 1.jpg.
	 * decodeBitmap returns it when a page can't be decoded, and recycle(Bitmap) never frees it.
	 * The mirrors are flipped, faded copies drawn as the back of the turning page.
	 */
	private Bitmap placeHolder, previousPage, currentPage, nextPage, currentPageMirror, previousPageMirror;
	private boolean animation;
	/**
	 * lastX is the latest touch x, which onDraw also moves during the animation. pickX is where a
	 * drag began and releaseX where it ended. mCurrentPageIndex is the page number used in file
	 * names.
	 */
	private int lastX, lastY, pickX, releaseX, mCurrentPageIndex;
	private GradientDrawable shadow, borderShadow;
	/**
	 * Width in pixels of the strips at the left and right edges where a drag may start a page
	 * turn.
	 */
	private static final int PICK_BORDER = 80;
	private DisplayMetrics displayMetrics;
	/**
	 * Vertical offset that centers a page shorter than the screen; every page bitmap is drawn at
	 * this y.
	 */
	private int mYOffset;
	private PageBrowserListener listener;
	private String mId;
	private Bitmap hires;
	/**
	 * Tells whether hires came from the "hi.jpg" file (true) or from the ordinary page file
	 * (false).
	 */
	private boolean hiresIsHigh;
	
	public SinglePageBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SinglePageBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Reads the display metrics once; onDraw later uses their width and height to widen the clip.
	 */
	private void init()	{
		mGestureDetector = new GestureDetector(getContext(), new GestureListener());
		displayMetrics = new DisplayMetrics();
		WindowManager windowManger = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManger.getDefaultDisplay().getMetrics(displayMetrics);
	}
	

    
	/**
	 * inJustDecodeBounds decodes only the size of the file ending 1.jpg, so no pixels are loaded.
	 * If that page is shorter than the screen it is centered, e.g. screen 800 and page 700 give
	 * mYOffset 50; otherwise mYOffset keeps its previous value. A missing file is swallowed and
	 * leaves placeHolder unchanged.
	 */
	private void calculateYOffset() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(new FileInputStream(path+"1.jpg"), null, options);			
			WindowManager windowManger = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			int screenHeight = windowManger.getDefaultDisplay().getHeight();
			if (options.outHeight < screenHeight)	mYOffset = (screenHeight - options.outHeight) / 2;
			placeHolder = Bitmap.createBitmap(options.outWidth, options.outHeight, Config.ARGB_8888);
			Canvas canvas = new Canvas(placeHolder);
			canvas.drawColor(Color.GRAY);
			Bitmap grid = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.squared);
			float x = 0, y = 0, dx = grid.getWidth(), dy = grid.getWidth();
			// Tiles the grid column by column, resetting y to 0 before each new column.
			while (x < options.outWidth) {
				while (y < options.outHeight) {
					canvas.drawBitmap(grid, x, y, null);
					y += dy;
				}
				x += dx;
				y = 0;
			}
		} catch (FileNotFoundException e) {}
	}
	
	/**
	 * When enabled, a touch inside a marker rectangle is handled first and consumed. Otherwise
	 * ACTION_DOWN may start a pick, and ACTION_UP after a pick chooses one of the four animation
	 * modes. Every event returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mEnabled) {
			int action = event.getAction();
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			// Marker hit tests run only when flags are shown and the current page has metadata.
			if (mVisualizeFlags && mMetadati.get(mCurrentPageIndex) != null){
				Iterator<Rect> iterator = mTapRectList.iterator();
				while (iterator.hasNext()) {
					Rect r = iterator.next();
					if (r.contains(lastX, lastY)) {
						if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
							mPressedRect = r;
							mPressedPoint = new Point((int)event.getX(), (int)event.getY());
							invalidate();
						}
						if (action == MotionEvent.ACTION_UP) {
							mPressedRect = null;
							mPressedPoint = null;
							invalidate();
						}
						return true;
					}
					else if (action == MotionEvent.ACTION_UP) {
						mPressedRect = null;
						invalidate();
					}
				}
			}		
			// Example with width 480: a down at x > 400 on any page but the last gives mode 2
			// (turn forward); a down at x < 80 past the first page gives mode 3 (turn back);
			// anything else gives mode 0.
			if (action == MotionEvent.ACTION_DOWN && !isToNext() && !isToPrev()) {
				if (lastX > getWidth() - PICK_BORDER && mCurrentPageIndex < mPageCount -1) {
					mode = 2;
					pickX = lastX;
					invalidate();
				}
				else if (lastX < PICK_BORDER && mCurrentPageIndex > 0) {
					mode = 3;
					pickX = lastX;
					invalidate();
				}
				else	mode = 0;
			}
			else if (action == MotionEvent.ACTION_UP && !animation && isPicking()) {
				animation = true;
				releaseX = lastX;
				if (pickX > getWidth() - PICK_BORDER) {
					if (releaseX > (double)getWidth() * 0.5 + 30) mode = 4;
					else mode = 6;
				}
				else {
					if (releaseX > (double)getWidth() * 0.5 - 30) mode = 7;
					else mode = 5;
				}
				invalidate();
			}
			else if (action == MotionEvent.ACTION_MOVE && !animation && isPicking()) {
				invalidate();
			}
	        // The gesture detector sees events only in mode 0, so a double tap is not taken during
	        // a turn. The pinch-zoom handler is kept in step with the current mode.
	        if (mode == 0)	mGestureDetector.onTouchEvent(event);
	        if (mPinchZoomListener != null) 	mPinchZoomListener.setExternalMode(mode);
		}
		else if (mode == 0) 	mGestureDetector.onTouchEvent(event);
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {		
		// Paired with the restore at the end of the method.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		// Mode 1 draws the zoomed image. Pan is the view center as a fraction of the image, and
		// zoomX is screen pixels per image pixel. Example: image 960 wide, view 480, zoomX 1, panX
		// 0.5 gives a source of 240 to 720.
		if (mode == 1) {
			if (mBitmap != null && mState != null) {
				float q = mAspectQuotient.get();
				int w = getWidth();
				int h = getHeight();
				int imageWidth = mBitmap.getWidth();
				int imageHeight = mBitmap.getHeight();
				float panX = mState.getPanX();
				float panY = mState.getPanY();
				float zoomX = mState.getZoomX(q) * w / imageWidth;
				float zoomY = mState.getZoomY(q) * h / imageHeight;
				mRectSrc.left = (int)(imageWidth * panX - w / (2.0f * zoomX));
				mRectSrc.top = (int)(imageHeight * panY - h / (2.0f * zoomY));
				mRectSrc.right = (int)(mRectSrc.left + w / zoomX);
				mRectSrc.bottom = (int)(mRectSrc.top + h / zoomY);
				mRectDst.left = getLeft();
				mRectDst.top = getTop();
				mRectDst.right = getRight();
				mRectDst.bottom = getBottom();			
				// Unclamped copies are kept so marker positions can be corrected after the
				// clamping below.
				mRsrc = new Rect(mRectSrc);
				mRdst = new Rect(mRectDst);
				// Source area outside the image is cut away and the destination shrinks by the
				// same amount in screen pixels, so the image is not stretched. A source left of
				// -100 at zoomX 2 moves the destination left edge 200 pixels right.
				if (mRectSrc.left < 0) {
			        mRectDst.left += -mRectSrc.left * zoomX;
			        mRectSrc.left = 0;
			    }
			    if (mRectSrc.right > imageWidth) {
			        mRectDst.right -= (mRectSrc.right - imageWidth) * zoomX;
			        mRectSrc.right = imageWidth;
			    }
			    if (mRectSrc.top < 0) {
			        mRectDst.top += -mRectSrc.top * zoomY;
			        mRectSrc.top = 0;
			    }
			    if (mRectSrc.bottom > imageHeight) {
			        mRectDst.bottom -= (mRectSrc.bottom - imageHeight) * zoomY;
			        mRectSrc.bottom = imageHeight;
			    }
				canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
				if (mVisualizeFlags && mMetadati.get(mCurrentPageIndex) != null){
					mTapRectList.clear();
					for(int j = 0 ; j < mMetadati.get(mCurrentPageIndex).size() ; j++){
						CatalogueMultimediaReward sottocorr = mMetadati.get(mCurrentPageIndex).get(j);
						// Marker coordinates are percentages of the page. They become image
						// pixels, are offset by the source origin and by 80 low-res pixels scaled
						// by imageWidth/mBitmapLowResWidth, and are then scaled to the screen.
						float x = sottocorr.getCoordX()* w/100*imageWidth/w - mRectSrc.left -  imageWidth*80/mBitmapLowResWidth;
						float y = sottocorr.getCoordY()* h/100*imageHeight/h - mRectSrc.top -  imageWidth*80/mBitmapLowResWidth;
					    x = x * zoomX;
					    y = y * zoomY;
					    if (mRsrc.left < 0) x += (mRdst.left - mRsrc.left) * zoomX;
					    if (mRsrc.top < 0) y += (mRdst.top - mRsrc.top) * zoomY;
					    if(mPressedRect != null && mPressedRect.contains((int)(x + 30), (int)(y + 30)))	canvas.drawBitmap(getBitmapCatalogueOn(), x, y, mPaint);
					    else  canvas.drawBitmap(getBitmapCatalogueOff(), x, y, mPaint);
					    // Each hit rectangle is 160 pixels square from the icon's top-left and is
					    // stored at index j for onTouchEvent.
					    mTapRectList.add(j, new Rect((int)x, (int)y, (int)x + 160, (int)y + 160));
					}
				}
			}
		}
		else {
			// Whenever flags are shown, the view asks for the low-res image here. switchToLowRes
			// does nothing once a low-res image is loaded, until hires is cleared again.
			if (mVisualizeFlags) switchToLowRes();
			// Each animation frame moves the fold 30 pixels: modes 5 and 6 go left, modes 4 and 7
			// go right.
			if (animation) { 
				switch (mode) {
					case 5:
					case 6: lastX -= 30; break;
					case 7:
					case 4: lastX += 30; break;
				}
			}		
			if (currentPage != null) {
				int shift = 0;
				if (mode != 0) {
					// shift is the distance from the fold to the right edge. Example: width 480
					// and lastX 300 give shift 180, the page is clipped at its width minus 180,
					// and the mirror starts at x 120.
					shift = (getWidth() - lastX) * 1;
					// The bottom layer is the next page when turning forward and the current page
					// when turning back. If that bitmap was recycled, the placeholder fills this
					// frame while the page is decoded again, its mirror is rebuilt, and another
					// frame is requested.
					if (isToNext()) {
						if (mCurrentPageIndex < mPageCount - 1) {
							if (nextPage.isRecycled()) {
								canvas.drawBitmap(placeHolder, 0, mYOffset, null);
								try {
									nextPage = decodeBitmap(mCurrentPageIndex + 1);
									recycle(currentPageMirror);
									currentPageMirror = createMirror(currentPage);
									invalidate();
								} catch (Exception e) {}
							}
							else canvas.drawBitmap(nextPage, 0, mYOffset, null);
						}
					}
					else if (isToPrev()) {
						if (currentPage.isRecycled()) {
							canvas.drawBitmap(placeHolder, 0, mYOffset, null);
							try {
								currentPage = decodeBitmap(mCurrentPageIndex);
								recycle(currentPageMirror);
								currentPageMirror = createMirror(currentPage);
								invalidate();
							} catch (Exception e) {}
						}
						else canvas.drawBitmap(currentPage, 0, mYOffset, null);
					}
				}
				Paint p = new Paint();
				p.setColor(Color.BLACK);
				// REPLACE drops any earlier clip, so only the part of the page left of the fold is
				// drawn next.
				canvas.clipRect(0, mYOffset, currentPage.getWidth() - shift, mYOffset + currentPage.getHeight(), Region.Op.REPLACE);
				// The top layer inside the clip is the previous page when turning back, and the
				// current page otherwise.
				if (mode != 0 && !isToNext()) {
					if (mCurrentPageIndex > 0) {
						if (previousPage.isRecycled()) {
							canvas.drawBitmap(placeHolder, 0, mYOffset, null);
							try {
								previousPage = decodeBitmap(mCurrentPageIndex - 1);
								recycle(previousPageMirror);
								previousPageMirror = createMirror(previousPage);
								invalidate();
							} catch (Exception e) {}
						}
						else canvas.drawBitmap(previousPage, 0, mYOffset, null);
					}
				}
				else {
					if (currentPage.isRecycled()) {
						canvas.drawBitmap(placeHolder, 0, mYOffset, null);
						try {
							currentPage = decodeBitmap(mCurrentPageIndex);
							recycle(currentPageMirror);
							currentPageMirror = createMirror(currentPage);
							invalidate();
						} catch (Exception e) {}
					}
					else canvas.drawBitmap(currentPage, 0, mYOffset, null);
				}
				// The back of the turning page is the current page's mirror when turning forward
				// and the previous page's mirror when turning back. With no turn in progress, the
				// markers are drawn at low-res positions instead.
				if (isToNext() || mode == 2 || mode == 6) {
					if (!currentPageMirror.isRecycled())
						canvas.drawBitmap(currentPageMirror, lastX - shift, mYOffset, null);
				}
				else if (isToPrev() || mode == 3 || mode == 7) {
					if (!previousPageMirror.isRecycled())
						canvas.drawBitmap(previousPageMirror, lastX - shift, mYOffset, null);
				}
				else {	
					// Markers are skipped while mChangingPage is set, that is from the start of a
					// page swap until the new neighbour page is decoded.
					if (mVisualizeFlags && !mChangingPage){
						mTapRectList.clear();
						if (mMetadati.get(mCurrentPageIndex) != null) {
							for(int j = 0 ; j < mMetadati.get(mCurrentPageIndex).size() ; j++){
								CatalogueMultimediaReward sottocorr = mMetadati.get(mCurrentPageIndex).get(j);
								mBitmapLowResWidth = mBitmap.getWidth();
								mBitmapLowResHeight = mBitmap.getHeight();
								// Example: a low-res width of 600 and coordX 50 give x = 220, so
								// the 160-pixel hit rectangle runs from 220 to 380, centered on
								// 300.
								int x = mBitmapLowResWidth * ((sottocorr.getCoordX()))/100 - 80;
								int y = mBitmapLowResHeight * ((sottocorr.getCoordY()))/100 + mYOffset - 80;
								if(mPressedRect != null && mPressedRect.contains(x+80, y+80))	canvas.drawBitmap(getBitmapCatalogueOn(), x, y, mPaint);
								else  canvas.drawBitmap(getBitmapCatalogueOff(), x, y, mPaint);
								mTapRectList.add(j, new Rect(x, y, x + 160, y + 160));
							}
						}	
					}
				} 
				canvas.restore();
				// Shadows follow the fold except when it is within 5 pixels of the right edge.
				if (mode != 0 && lastX < getWidth() - 5) {
					shadow.setBounds(lastX - 30, mYOffset, lastX + 30, mYOffset + currentPage.getHeight());
					shadow.draw(canvas);
					borderShadow.setBounds(lastX - shift - 30, mYOffset, lastX - shift, mYOffset + currentPage.getHeight());
					borderShadow.draw(canvas);
				}
				// The union with the whole display widens the clip again after the clipped
				// drawing.
				canvas.clipRect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels, Region.Op.UNION);
				canvas.restore();
			}	
			// The view keeps redrawing until lastX leaves 0..width. Then mode 6 moves to the next
			// page, mode 7 moves to the previous page, and the view returns to mode 0.
			if (animation) {
				invalidate();
				if (lastX < 0 || lastX > getWidth()) {
					animation = false;
					if (mode == 6)
						setToNextPage();
					else if (mode == 7) 
						setToPrevPage();
					mode = 0;
				}
			}
		}
        if (mPinchZoomListener != null)
            mPinchZoomListener.setExternalMode(mode);
		canvas.restore();
	}

	/**
	 * Fills the bitmap with white, then draws the page flipped horizontally: the scale of -1
	 * followed by a shift by the width keeps it inside 0..width. An alpha of 100 out of 255 leaves
	 * it faded.
	 */
	private Bitmap createMirror(Bitmap bitmap) {
		Bitmap mirror = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas c = new Canvas(mirror);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		c.drawRect(0, 0, mirror.getWidth(), mirror.getHeight(), p);
		Matrix reflectionMatrix = new Matrix();
		reflectionMatrix.setScale(-1, 1);
		reflectionMatrix.postTranslate(bitmap.getWidth(), 0);
		Paint paint = new Paint();
		paint.setAlpha(100);
		c.drawBitmap(bitmap, reflectionMatrix, paint);
		return mirror;
	}	
	
	/**
	 * Loads the drawables only once. It needs currentPageMirror to exist, so setPage calls it
	 * after creating that mirror.
	 */
	private void createShadows() {
		if (shadow == null) {
			shadow = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.shadow);
			shadow.setBounds(0, 0, 50, currentPageMirror.getHeight());
			borderShadow = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.next_border_shadow);			
			borderShadow.setBounds(0, 0, 50, currentPageMirror.getHeight());
		}
	}
	
	@Override
	public void setPage(int pageNumber) {
		// placeHolder must exist before decoding, since decodeBitmap falls back to it. The old
		// bitmaps are freed before the index changes.
		calculateYOffset();
		recycle();
		mCurrentPageIndex = pageNumber;
		// The thread only posts the work; decoding, building the mirrors and setImage all run in
		// the posted runnable. The first page has no previous mirror.
		Thread t = new Thread() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						loadImages();
						recycle(previousPageMirror);
						if (mCurrentPageIndex > 0)		previousPageMirror = createMirror(previousPage);
						else 							previousPageMirror = null;
						recycle(currentPageMirror);
						currentPageMirror = createMirror(currentPage);
						createShadows();
						setImage(currentPage);
						recycle(hires);
						hires = null;
					}
				});
			}
		};
		t.start();
	}

	/**
	 * An exception stops the remaining loads. On the last page, nextPage points at a missing file,
	 * so decodeBitmap returns the placeholder.
	 */
	private void loadImages() {
		try {
			if (mCurrentPageIndex > 0) previousPage = decodeBitmap(mCurrentPageIndex - 1);
			currentPage = decodeBitmap(mCurrentPageIndex);
			nextPage = decodeBitmap(mCurrentPageIndex + 1);
		} catch (Exception e) {}
	}

	private void setToNextPage() {
		// currentPage switches at once so the next frame shows the new page; the index and the
		// neighbour pages change in the posted runnable.
		final Bitmap tmp = currentPage;
		currentPage = nextPage;
		mChangingPage = true;
		Thread t = new Thread() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						mCurrentPageIndex++;
						// The old previous page and its mirror are freed, and the old current page
						// and its mirror become the new previous ones without a copy.
						recycle(previousPage);
						recycle(previousPageMirror);
						previousPage = tmp;
						previousPageMirror = currentPageMirror;
						// mChangingPage is cleared once a next page is decoded. On the last
						// page it is cleared at once, so the markers are drawn in onDraw.
						if (mCurrentPageIndex < mPageCount - 1) {
							currentPageMirror = createMirror(currentPage);
							try {
								nextPage = decodeBitmap(mCurrentPageIndex + 1);
								mChangingPage = false;
							}
							catch(Exception e) {}
						}
						else mChangingPage = false;
						// The listener is notified, the new page becomes the zoom image, and any
						// hi- or low-res image for the old page is freed.
						dispatchPageChanged(mCurrentPageIndex);
						setImage(currentPage);
						recycle(hires);
						hires = null;
					}
				});
			}
		};
		t.start();
	}
	
	/**
	 * Mirrors setToNextPage: the old current page becomes nextPage. mChangingPage is cleared at
	 * once on the first page.
	 */
	private void setToPrevPage() {
		final Bitmap tmp = currentPage;
		currentPage = previousPage;
		mChangingPage = true;
		Thread t = new Thread() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						mCurrentPageIndex--;
						recycle(nextPage);
						recycle(currentPageMirror);
						nextPage = tmp;
						// The old previous mirror is reused as the current mirror, so only the new
						// previous page and its mirror are decoded.
						currentPageMirror = previousPageMirror;
						if (mCurrentPageIndex > 0) {
							try {
								previousPage = decodeBitmap(mCurrentPageIndex - 1);
								previousPageMirror = createMirror(previousPage);
								mChangingPage = false;
							}
							catch(Exception e) {}
						}
						else mChangingPage = false;
						dispatchPageChanged(mCurrentPageIndex);
						setImage(currentPage);
						recycle(hires);
						hires = null;
					}
				});
			}
		};
		t.start();
	}
	
	/**
	 * Decoded bitmaps are added to toBeRecycled so recycle() frees them. A null result or an
	 * exception returns placeHolder, so callers get a bitmap rather than an exception from inside
	 * this try.
	 */
	private Bitmap decodeBitmap(int pageNumber) throws Exception {
		String fileName = path + pageNumber + ".jpg";
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(fileName));
			if (bitmap != null) 
				toBeRecycled.add(bitmap);
			else 
				bitmap = placeHolder;
		}
		catch (Exception e) {
			bitmap = placeHolder;
		}
		return bitmap;
	}
	
	/**
	 * Returns true only when it freed the bitmap. Null, placeHolder and bitmaps already recycled
	 * are skipped, so repeated calls do nothing more.
	 */
	private boolean recycle(Bitmap bitmap) {
		if (bitmap != null && bitmap != placeHolder && !bitmap.isRecycled()) {
			bitmap.recycle();
			return true;
		}
		return false;
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap asks the listener to show the preview.
			listener.showPreview();
			return true;
		}
	}
	
	private void dispatchPageChanged(final int page) {
		// Does nothing without a listener; otherwise the callback is posted to handler.
		if (listener != null)
			handler.post(new Runnable() {
				public void run() {
					listener.pageChanged(page);
				}
			});
	}

	public void setPageBrowserListener(PageBrowserListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Acts only when there is no image yet or the current one is low-res. If one exists,
	 * currentPage is shown first so the view stops drawing hires before the thread frees it. After
	 * a GC and a one-second sleep, the posted runnable checks again, loads the "hi.jpg" file and
	 * shows it.
	 */
	public void switchToHiRes() {
		if(hires == null || !hiresIsHigh) {
			if (hires != null) setImage(currentPage);
			Thread t = new Thread() {
				public void run() {
					recycle(hires);
					hires = null;
					System.gc();
					try {
						sleep(1000);
					} catch (InterruptedException e) {}
					handler.post(new Runnable() {
						public void run() {
							if(hires == null || hires.isRecycled() || !hiresIsHigh) {
								hires = loadImage(mCurrentPageIndex,true);
								hiresIsHigh = true;
							}
							setImage(hires);	
						}
					});
				}

			};
			t.start();
		}
	}

	/**
	 * Same sequence as switchToHiRes, but it loads the ordinary page file and acts only when there
	 * is no image or the current one is high-res.
	 */
	public void switchToLowRes() {
		if(hires == null || hiresIsHigh) {
			if (hires != null) setImage(currentPage);
			Thread t = new Thread() {
				public void run() {
					recycle(hires);
					hires = null;
					System.gc();
					try {
						sleep(1000);
					} catch (InterruptedException e) {}
					handler.post(new Runnable() {
						public void run() {
							if(hires == null || hires.isRecycled() || hiresIsHigh) {
								hires = loadImage(mCurrentPageIndex, false);
								hiresIsHigh = false;
							}
							setImage(hires);	
						}
					});
				}

			};
			t.start();
		}
	}
	
	/**
	 * The hi-res path reads the whole "hi.jpg" file into memory and decodes it; the other path
	 * decodes the page file. A failure returns null, which setImage ignores.
	 */
	private Bitmap loadImage(int pageNumber, boolean hires) {
		Bitmap bitmap = null;
		try {
			if (hires) {
				byte[] buffer = loadImageData(pageNumber, true);
				bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			}
			else {
				InputStream is = new FileInputStream(path + pageNumber + ".jpg");
				bitmap = BitmapFactory.decodeStream(is);
			}
		} catch (Exception e) {}
		if (bitmap != null) toBeRecycled.add(bitmap);
		return bitmap;
	}

	private byte[] loadImageData(int pageNumber, boolean hires) throws Exception {
		// The buffer is sized by available() and filled by a single read call.
		FileInputStream fis = new FileInputStream(path + pageNumber + "hi.jpg");
		byte[] buffer = new byte[fis.available()];
		fis.read(buffer);
		return buffer;
	}
	
	/**
	 * A null bitmap is ignored. The aspect quotient is recomputed from the view and bitmap sizes
	 * and its observers are notified before the redraw.
	 */
	public void setImage(Bitmap bitmap) {
		if (bitmap != null) {
			mBitmap = bitmap;
			mAspectQuotient.updateAspectQuotient(getWidth(), getHeight(),
					mBitmap.getWidth(), mBitmap.getHeight());
			mAspectQuotient.notifyObservers();
			invalidate();
		}
	}
	
	/**
	 * Returns the aspect quotient.
	 */
	public AspectQuotient getAspectQuotient() {
		return mAspectQuotient;
	}
	
	/**
	 * Updates the aspect quotient when the layout have changed.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputes the aspect quotient for the new view size whenever a bitmap is shown.
		if (mBitmap != null) {
			mAspectQuotient.updateAspectQuotient(right - left, bottom - top,
					mBitmap.getWidth(), mBitmap.getHeight());
			mAspectQuotient.notifyObservers();
		}
	}

	/**
	 * Updates the screen when the aspect quotient has changed.
	 */
	public void update(Observable observable, Object data) {
		invalidate();
	}

	/**
	 * Sets the {@link PinchZoomHandler} to handle the pinch-zoom 
	 * events.
	 */
	public void setPinchZoomListener(PinchZoomHandler pinchZoomLintener) {
		mPinchZoomListener = pinchZoomLintener;
	}

	/**
	 * Sets the view mode.
	 * @param externalMode the view mode.
	 */
	public void setExternalMode(int externalMode) {
		mode = externalMode;
	}

	/**
	 * Returns the view mode.
	 * @return the view mode.
	 */
	public int getExternalMode() {
		return mode;
	}
	
	public void setId(String id) {
		this.mId = id;
		// The directory depends on mVisualizeFlags. The page number and ".jpg" are appended
		// directly after "_port".
		if (mVisualizeFlags) {
			path = Environment.getExternalStorageDirectory().getPath() + mDirectoryCatalogue + mId + "_port";
		}
		else {
			path = Environment.getExternalStorageDirectory().getPath() + "/esselungahd/" + mId + "_port";
		}
		DLog.hard(path);
	}
	
	@Override
	public void recycle() {
		// Frees every page and mirror field, then everything decoded into toBeRecycled;
		// placeHolder is spared by recycle(Bitmap).
		recycle(mBitmap);
		recycle(currentPage);
		recycle(currentPageMirror);
		recycle(hires);
		recycle(nextPage);
		recycle(previousPage);
		recycle(previousPageMirror);
		
		for (Bitmap bitmap : toBeRecycled) {
			recycle(bitmap);
		}			
	}
	
	@Override
	protected GestureDetector getGestureDetector() {
		// Returns a new detector on each call, separate from mGestureDetector.
		return new GestureDetector(getContext(), new GestureListener());
	}
	
	@Override
	public int getCurrentSinglePage() {
		return mCurrentPageIndex;
	}

	@Override
	public void setCurrentSinglePage(int i) {
		setPage(i);
	}

	@Override
	public void setSinglePageCount(int singlePageCount) {
		// Sets both the superclass page count and mSinglePageCount.
		setPageCount(singlePageCount);
		this.mSinglePageCount = singlePageCount;
	}
	@Override
	public int getPage() {
		return mCurrentPageIndex;
	}
	@Override
	public void setId(int id) {
        // Sets the view id, then rebuilds path under the fixed directory with a trailing "_". It
        // uses the mId from setId(String) and does not look at mVisualizeFlags.
        super.setId(id);
		path = Environment.getExternalStorageDirectory().getPath() + "/esselungahd/" + mId + "_port" + "_";
		
	}
}
