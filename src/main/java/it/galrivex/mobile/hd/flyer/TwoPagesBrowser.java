/*
 * Shows catalogue spreads, two pages side by side, decoded from .jpg files in a folder chosen by
 * the catalogue id, and lets the user turn them by dragging a page edge. A touch in an edge zone
 * sets a drag mode. onDraw then composes the current, next or previous spread with a folded strip
 * and shadows, and moves lastX by 100 px per frame during the release animation. When that
 * animation ends it calls setToNextPage or setToPrevPage to rotate the cached bitmaps. In mode 1
 * it instead draws the part of mBitmap chosen by the pan and zoom state, and in both views it
 * draws flag icons from mMetadati per half-spread, whose 160 px tap rectangles the touch handling
 * reuses.
 */
package it.galrivex.mobile.hd.flyer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.WindowManager;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.CatalogueMultimediaReward;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
  * Questa classe viene usata per gestire il catalogo in modalita' vista a 2 pagine
**/

public class TwoPagesBrowser extends PageBrowser {
	/**
	 * Width in pixels of the touch zone, measured inward from each page edge, where a drag can
	 * pick up a page. With mXOffset 40 on a 1280 px view the right zone is x 1101 to 1239.
	 */
	private static final int PICK_BORDER = 140;
	
	private DisplayMetrics displayMetrics;
	/**
	 * Left margin that centres the spread when its image is narrower than the screen; set by
	 * calculateXOffset and added to every page draw position.
	 */
	private int mXOffset;
	private int mPageWidth;
	
	/**
	 * Gray tiled bitmap the size of a spread image. It is drawn while a recycled page is decoded
	 * again and is returned by decodeBitmap when a file can't be decoded, so several fields may
	 * share it and recycle never frees it.
	 */
	private Bitmap placeHolder;
	
	private Rect tempRect;
	private GradientDrawable shadow;
	private GradientDrawable nextBorderShadow;
	private GradientDrawable prevBorderShadow;
	
	/**
	 * X where the current drag started; on release it tells whether the right or the left page was
	 * picked.
	 */
	private int pickX;
	private int releaseX;
	/**
	 * Latest touch position. During a drag lastX is the fold line, and during the release
	 * animation onDraw moves it 100 px per frame.
	 */
	private int lastX;
	private int lastY;
	private Bitmap currentPage;
	private Bitmap currentPageMirror;
	private Bitmap nextPage;
	private Bitmap previousPage;
	private Bitmap previousPageMirror;
	/**
	 * Image from the last switchToHiRes or switchToLowRes load; hiresIsHiRes records which of the
	 * two was requested last.
	 */
	private Bitmap hires;
	private boolean hiresIsHiRes;
	private Bitmap recyclingBitmap;
	private int currentPageIndex;
	
	/**
	 * True from release until onDraw runs lastX past a margin; while it is set, further releases
	 * and moves are ignored.
	 */
	private boolean animation;
	
	public TwoPagesBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TwoPagesBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Shared by both constructors: sets the double-tap detector, reads the display metrics used to
	 * centre the spread and allocates the scratch Rect.
	 */
	private void init() {
		mGestureDetector = new GestureDetector(getContext(), new GestureListener());
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		tempRect = new Rect();		
	}
	
	/**
	 * Reads only the size of spread image 1 to set mPageWidth and, when it is narrower than the
	 * screen, mXOffset, then builds placeHolder at that size. Example: a 1280 px screen and a 1200
	 * px image give mXOffset (1280 - 1200) / 2 = 40. A wider image leaves mXOffset at its earlier
	 * value, and a missing file is swallowed, leaving every field unchanged.
	 */
	private void calculateXOffset() {
		Options options = new Options();
		// Bounds-only decoding allocates no pixels; only outWidth and outHeight are filled in.
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(new FileInputStream(path + "1.jpg"), null, options);
			int screenWidth = displayMetrics.widthPixels;
			if(options.outWidth < screenWidth) {
				mXOffset = (screenWidth - options.outWidth) / 2; 
			}
			mPageWidth = options.outWidth;
			placeHolder = Bitmap.createBitmap(options.outWidth, options.outHeight, Config.ARGB_8888);
			Canvas c = new Canvas(placeHolder);
			c.drawColor(Color.GRAY);
			
			Bitmap bgTile = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.squared);
			float left = 0;
			float top = 0;
			float bgTileWidth = bgTile.getWidth();
			float bgTileHeight = bgTile.getWidth();
			// Covers the placeholder by stamping the tile column by column, resetting top for each
			// new column; the last row and column overhang and are cut off by the bitmap edge.
			while(left < options.outWidth) {
				while(top < options.outHeight) {
					c.drawBitmap(bgTile, left, top, null);
					top += bgTileHeight;
				}
				left += bgTileWidth;
				top = 0;
			}
		} catch (FileNotFoundException e) {}
	}
	
	/**
	 * Keeps the touch in lastX and lastY and drives the page-turn mode: a down in an edge zone
	 * picks a page (2 right, 3 left), an up starts the release animation and a move only redraws.
	 * Touches that hit a flag go to checkPressFlags instead. When disabled, only mode 0 forwards
	 * events to the gesture detector. It always returns true, so the view keeps receiving the
	 * whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(mEnabled) {
			int action = event.getAction();
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			
			// mMetadati keys are single page numbers: spread n holds page 2n - 1 on the left and
			// 2n on the right, so spread 3 checks pages 5 and 6. Page turning runs when flags are
			// hidden or the touch hits no flag of a page that has metadata.
			if(!mVisualizeFlags || ((mMetadati.get(currentPageIndex * 2 - 1) == null || !checkPressFlags(action, event))
					&& (mMetadati.get(currentPageIndex * 2) == null || !checkPressFlags(action, event)))) {
				// A pick is accepted only while no turn is in progress; the first spread can't be
				// turned back and the last can't be turned forward.
				if(action == MotionEvent.ACTION_DOWN && !isToNext() && !isToPrev()) {
					// 2: page picked at the right edge, 3: page picked at the left edge
					if(lastX > getWidth() - (mXOffset + PICK_BORDER) && lastX < getWidth() - mXOffset && currentPageIndex < mPageCount - 1){
						mode = 2;
						pickX = lastX;
						invalidate();
					} else if (lastX < mXOffset + PICK_BORDER && lastX > mXOffset && currentPageIndex > 0) {
						mode = 3;
						pickX = lastX;
						invalidate();
					}else {
						mode = 0;
					}
				} else if(action == MotionEvent.ACTION_UP && !animation && isPicking()) {
					animation = true;
					releaseX = lastX;
					// 6 and 7 complete the flip, 4 and 5 roll it back
					if(pickX > getWidth() - (mXOffset + PICK_BORDER)) {
						// Right pick: releasing more than 30 px right of centre rolls the page
						// back (4), otherwise the turn completes (6). On a 1280 px view the
						// threshold is x 670.
						if(releaseX > (getWidth() * 0.5 + 30))
							mode = 4;
						else
							mode = 6;
					} else {
						// Left pick: releasing right of 30 px left of centre, x 610 on a 1280 px
						// view, completes the turn back (7); releasing further left rolls it back
						// (5).
						if(releaseX > (getWidth() * 0.5 - 30))
							mode = 7;
						else
							mode = 5;
					}
					invalidate();
				} else if(action == MotionEvent.ACTION_MOVE && !animation && isPicking()) {
					invalidate();
				}
				
				// Only an idle view feeds the gesture detector, so events of a page drag don't
				// reach the double-tap handling.
				if(mode == 0)
					mGestureDetector.onTouchEvent(event);
				if(mPinchZoomListener != null) mPinchZoomListener.setExternalMode(mode);
			}
		} else if(mode == 0) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * Mode 1 draws the zoomed part of mBitmap with its flags. Other modes draw the spread at
	 * mXOffset; during a drag or animation they then add the page beside the fold, the folded
	 * strip and its shadows, and when idle they draw the flags. A page bitmap found recycled is
	 * replaced by placeHolder for this frame, decoded again and redrawn through invalidate. While
	 * animating it invalidates every frame and, once lastX leaves the page area, commits the turn
	 * for modes 6 and 7 and returns to mode 0.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		
		if(mode == 1) {
			if(mBitmap != null && mState != null) {	
				float aspectQuotient = mAspectQuotient.get();
				// Size of the canvas 
			
				int viewWidth = getWidth();
				int viewHeight = getHeight();
			
				// Size of the image
				int bitmapWidth = mBitmap.getWidth();
				int bitmapHeight = mBitmap.getHeight();
			
				// Image pan values projected into the range [0..1] 
				float panX = mState.getPanX();
				float panY = mState.getPanY();
			
				// Zoom factors in screen pixels per image pixel
				float zoomX = mState.getZoomX(aspectQuotient) * viewWidth / bitmapWidth;
				float zoomY = mState.getZoomY(aspectQuotient) * viewHeight / bitmapHeight;

				// The source rectangle is centred on the pan point and spans the view size divided
				// by zoom; with panX 0.5 and the numbers above, left is 1200 - 600 = 600 and right
				// 600 + 1200 = 1800.
				mRectSrc.left = (int) (panX * bitmapWidth - viewWidth / (zoomX * 2));
				mRectSrc.top = (int) (panY * bitmapHeight - viewHeight / (zoomY * 2));
				mRectSrc.right = (int) (mRectSrc.left + viewWidth / zoomX);
				mRectSrc.bottom = (int) (mRectSrc.top + viewHeight / zoomY);
				mRectDst.left = getLeft();
				mRectDst.top = getTop();
				mRectDst.right = getRight();
				mRectDst.bottom = getBottom();
				
				// Copies taken before clamping; drawFlagsModeZoom reads them to shift flags when
				// the source ran past the left or top edge.
				mRsrc = new Rect(mRectSrc);
				mRdst = new Rect(mRectDst);
	
				// Clamps the source to the bitmap and moves the matching destination edge by the
				// clipped amount times zoom, keeping the scale: a source left of -100 at zoom
				// 1.0667 moves the destination left edge 106 px right.
				if(mRectSrc.left < 0) {
					mRectDst.left += -mRectSrc.left * zoomX;
					mRectSrc.left = 0;
				}
				if(mRectSrc.right > bitmapWidth) {
					mRectDst.right -= (mRectSrc.right - bitmapWidth) * zoomX;
					mRectSrc.right = bitmapWidth;
				}
				if(mRectSrc.top < 0) {
					mRectDst.top += -mRectSrc.top * zoomY;
					mRectSrc.top = 0;
				}
				if(mRectSrc.bottom > bitmapHeight) {
					mRectDst.bottom -= (mRectSrc.bottom - bitmapHeight) * zoomY;
					mRectSrc.bottom = bitmapHeight;
				}
				canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
				if(mVisualizeFlags) {
					mTapRectList.clear();
					float xFlag;
					float yFlag;
					CatalogueMultimediaReward catalogueMultimediaReward;
					if(mMetadati.get(currentPageIndex * 2 - 1) != null) {
						for(int i = 0; i < mMetadati.get(currentPageIndex * 2 - 1).size(); i++) {
							catalogueMultimediaReward = mMetadati.get(currentPageIndex * 2 - 1).get(i);
							// Left-page flag: coordX is a percentage of half the bitmap width,
							// since the view width multiplies and divides out. It is shifted by
							// the source left and by 80 low-res pixels scaled to this bitmap, then
							// turned into screen pixels by zoomX.
							xFlag = (bitmapWidth / 2) * (catalogueMultimediaReward.getCoordX() * viewWidth / 100) / viewWidth - mRectSrc.left - ((bitmapWidth * 80) / mBitmapLowResWidth);
							yFlag = (catalogueMultimediaReward.getCoordY() * viewHeight / 100) * bitmapHeight / viewHeight - mRectSrc.top - (bitmapWidth * 80) / mBitmapLowResWidth;
							xFlag = xFlag * zoomX;
							yFlag = yFlag * zoomY;
							drawFlagsModeZoom(zoomX, zoomY, xFlag, yFlag, canvas, i);
						}
					} 
					if(mMetadati.get(currentPageIndex * 2) != null) {
						for(int i = 0; i < mMetadati.get(currentPageIndex * 2).size(); i++) {
							catalogueMultimediaReward = mMetadati.get(currentPageIndex * 2).get(i);
							xFlag = (bitmapWidth / 2) * (catalogueMultimediaReward.getCoordX() * viewWidth / 100) / viewWidth - mRectSrc.left - ((bitmapWidth * 80) / mBitmapLowResWidth);
							xFlag = xFlag * zoomX;
							// Right-page flags move right by half the bitmap width in screen
							// pixels.
							xFlag = xFlag + zoomX * bitmapWidth / 2;
							yFlag = (catalogueMultimediaReward.getCoordY() * viewHeight / 100) * bitmapHeight / viewHeight - mRectSrc.top - (bitmapWidth * 80) / mBitmapLowResWidth;
							yFlag =  yFlag * zoomY;
							drawFlagsModeZoom(zoomX, zoomY, xFlag, yFlag, canvas, i);
						}
					} 
					
				}
			}
		}else{
			// Outside mode 1 with flags visible, the low-resolution image is requested;
			// switchToLowRes loads only when no image is held or the last request was hi-res.
			if(mVisualizeFlags) switchToLowRes();
			
			// Each animated frame moves the fold 100 px, right for 4 and 7 and left for 5 and 6,
			// toward the edge where the animation stops.
			if(animation) {
				switch (mode) {
				case 4:
				case 7:
					lastX+=100;
					break;
				case 5:	
				case 6:
					lastX-=100;
					break;
				}
			}
			if(currentPage != null) {
				// fold is half the distance between the fold line and the edge it left;
				// placeHolder's width is the page width here. Turning forward with mXOffset 40,
				// width 1200 and lastX 840 gives (1240 - 840) / 2 = 200, clamped to 0..600.
				int fold = 0;
				if(mode != 0) {
					if(isToNext()) {
						fold = (mXOffset + placeHolder.getWidth() - lastX) / 2;
					} else if(isToPrev()) {
						fold = (lastX - mXOffset) / 2;
					}
					if(fold < 0) {
						fold = 0;
					} else if(fold > (placeHolder.getWidth() / 2)) {
						fold = placeHolder.getWidth() / 2;
					}
	
					// Base layer: the next spread when turning forward, the current one when
					// turning back or idle; the area left of lastX is painted over next.
					if(isToNext()) {
						if(currentPageIndex < mPageCount - 1) {
							// A recycled page is not drawn: placeHolder fills in, the page is
							// decoded again and invalidate asks for a frame that shows it.
							if(nextPage.isRecycled()) {
								canvas.drawBitmap(placeHolder, mXOffset, 0, null);
								try {
									nextPage = decodeBitmap(currentPageIndex + 1);
									invalidate();
								} catch (Exception e) {
									//TODO Visualizzare anteprima
								}
							} else {
								canvas.drawBitmap(nextPage, mXOffset, 0, null);
							}
						}
					} else if(isToPrev()) {
						if(currentPage.isRecycled()) {
							canvas.drawBitmap(placeHolder, mXOffset, 0, null);
							try {
								currentPage = decodeBitmap(currentPageIndex);
								invalidate();
							} catch (Exception e) {
								//TODO Visualizzare anteprima
							}
						} else {
							canvas.drawBitmap(currentPage, mXOffset, 0, null);
						}
					}	
				} else {
					if(currentPage.isRecycled()) {
						canvas.drawBitmap(placeHolder, mXOffset, 0, null);
						try {
							currentPage = decodeBitmap(currentPageIndex);
							invalidate(); // Effettua nuovamente il draw.
						} catch (Exception e) {
							//TODO Visualizzare anteprima
						}
					} else {
						canvas.drawBitmap(currentPage, mXOffset, 0, null);
					}
				}
				canvas.restore();
				
				// Draw bitmap
				// Pagina da piegare
				canvas.clipRect(0, 0, lastX, currentPage.getHeight());
				if(mode != 0 && !isToNext()) {
					if(currentPageIndex > 0) {
						if(previousPage.isRecycled()) {
							canvas.drawBitmap(placeHolder, mXOffset, 0, null);
							try {
								previousPage = decodeBitmap(currentPageIndex - 1);
								invalidate();
							} catch (Exception e) {
								//TODO Visualizzare anteprima
							}
						} else {
							canvas.drawBitmap(previousPage, mXOffset, 0, null);
						}
					}
				} else {
					if(currentPage.isRecycled()) {
						canvas.drawBitmap(placeHolder, mXOffset, 0, null);
						try {
							currentPage = decodeBitmap(currentPageIndex);
							invalidate();
						} catch (Exception e) {
							//TODO Visualizzare anteprima
						}
					} else {
						canvas.drawBitmap(currentPage, mXOffset, 0, null);
					}
				}
				
				// foldBegin is the left edge of the folded strip, kept within mXOffset to mXOffset
				// + mPageWidth.
				int foldBegin = lastX;
				
				canvas.restore();
				
				if(isToNext()){
					if(foldBegin < mXOffset) {
						foldBegin = mXOffset;
					} else if(foldBegin > mXOffset + mPageWidth) {
						foldBegin = mXOffset + mPageWidth;
					}
					
					// The strip shows the leftmost fold pixels of the next spread, drawn from
					// foldBegin; REPLACE discards the earlier clip.
					canvas.clipRect(0, 0, foldBegin + fold, currentPage.getHeight(), Region.Op.REPLACE);
					canvas.drawBitmap(nextPage, foldBegin, 0, null);
				} else if(isToPrev()){
					// Turning back, the strip ends at lastX and shows the rightmost fold pixels of
					// the previous spread, whose right edge is placed at foldBegin + fold. With
					// mXOffset 40 and lastX 440, fold is 200 and the strip covers 240 to 440.
					foldBegin = lastX - fold;
					if(foldBegin < mXOffset) {
						foldBegin = mXOffset;
					} else if(foldBegin > mXOffset + mPageWidth - fold) {
						foldBegin = mXOffset + mPageWidth - fold;
					}
					
					canvas.clipRect(foldBegin, 0, foldBegin + fold, currentPage.getHeight());
					canvas.drawBitmap(previousPage, foldBegin + fold - mPageWidth, 0, null);
				} else if(mVisualizeFlags && !mChangingPage) {
					// Idle flags: the current bitmap's size becomes the low-res reference that
					// mode 1 uses to scale its 80 px margin. mChangingPage skips this while a page
					// change is pending.
					mTapRectList.clear();
					mBitmapLowResWidth = mBitmap.getWidth();
					mBitmapLowResHeight = mBitmap.getHeight();
					CatalogueMultimediaReward catalogueMultimediaReward;
					int xFlag;
					int yFlag;
					if(mMetadati.get(currentPageIndex * 2 - 1) != null) {
						for(int i = 0; i < mMetadati.get(currentPageIndex * 2 - 1).size(); i++) {
							catalogueMultimediaReward = mMetadati.get(currentPageIndex * 2 - 1).get(i);
							// coordX is a percentage of half the bitmap width and coordY of the
							// full height; subtracting 80 centres the 160 px tap rectangle on the
							// point. Width 1200, coordX 50 and mXOffset 40 give 300 + 40 - 80 =
							// 260.
							xFlag = mBitmapLowResWidth / 2 * catalogueMultimediaReward.getCoordX() / 100 + mXOffset - 80;
							// The horizontal position adds mXOffset, the horizontal margin.
							yFlag = mBitmapLowResHeight * catalogueMultimediaReward.getCoordY() / 100 - 80;
							drawFlags(xFlag, yFlag, canvas, i);
						}
					} 
					if(mMetadati.get(currentPageIndex * 2) != null) {
						for(int i = 0; i < mMetadati.get(currentPageIndex * 2).size(); i++) {
							catalogueMultimediaReward = mMetadati.get(currentPageIndex * 2).get(i);
							xFlag = mBitmapLowResWidth / 2 * catalogueMultimediaReward.getCoordX() / 100 + mXOffset - 80;
							// Right-page flags shift by half the bitmap width.
							xFlag = xFlag + mBitmapLowResWidth / 2;
							yFlag = mBitmapLowResHeight * catalogueMultimediaReward.getCoordY() / 100 - 80;
							drawFlags(xFlag, yFlag, canvas, i);
						}
					} 
				}
				
				canvas.restore();
				
				// Shadows are skipped when idle and once lastX is within 5 px of the right edge.
				// Turning forward, the fold shadow straddles the strip's right edge by 30 px each
				// side and the border shadow fills the 30 px left of foldBegin; turning back
				// mirrors this.
				if(mode != 0 && lastX < getWidth() - 5) {
					if(isToNext()){
						canvas.clipRect(foldBegin - 30, 0, foldBegin + fold + 30, currentPage.getHeight(), Region.Op.REPLACE);
						shadow.setBounds(reuseTempRect(foldBegin + fold - 30, 0, foldBegin + fold + 30, currentPage.getHeight()));
						shadow.draw(canvas);
						nextBorderShadow.setBounds(reuseTempRect(foldBegin - 30, 0, foldBegin, currentPage.getHeight()));
						nextBorderShadow.draw(canvas);
					} else if(isToPrev()){
						canvas.clipRect(foldBegin - 30, 0, foldBegin + fold + 30, currentPage.getHeight(), Region.Op.REPLACE);
						shadow.setBounds(reuseTempRect(foldBegin - 30, 0, foldBegin + 30, currentPage.getHeight()));
						shadow.draw(canvas);
						prevBorderShadow.setBounds(reuseTempRect(foldBegin + fold, 0, foldBegin + fold + 30, currentPage.getHeight()));
						prevBorderShadow.draw(canvas);
					}
				}
				canvas.restore();
			}
				
			// The animation stops once lastX passes mXOffset or the right margin; only 6 and 7
			// change the page, while 4 and 5 just return to idle.
			if(animation) {
				invalidate();
				if(lastX < mXOffset || lastX > (getWidth() - mXOffset)) {
					animation = false;
					if(mode == 6) {
						setToNextPage();
					} else if(mode == 7) {
						setToPrevPage();
					}
					mode = 0;
				}
			}
		
		}
		if(mPinchZoomListener != null) mPinchZoomListener.setExternalMode(mode);
		canvas.restore();
	}
	
	/**
	 * Tests lastX and lastY against each flag tap rectangle in list order and returns true at the
	 * first hit. A hit on down or move marks that rectangle pressed along with the touch point,
	 * and a hit on up clears the press. An up that misses a rectangle clears the pressed one and
	 * keeps looking. Returns false when nothing is hit, which lets the touch reach page turning.
	 */
	private boolean checkPressFlags(int action, MotionEvent event) {
		for(Rect temp : mTapRectList) {
			if(temp.contains(lastX, lastY)) {
				if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
					mPressedRect = temp;
					mPressedPoint = new Point((int)event.getX(), (int)event.getY());
					invalidate();
				}
				if(action == MotionEvent.ACTION_UP) {
					mPressedRect = null;
					mPressedPoint = null;
					invalidate();
				}
				return true;
			} else if(action == MotionEvent.ACTION_UP) {
				mPressedRect = null;
				invalidate();
			}
		}
		return false;
	}
	
	/**
	 * Draws one flag at its top-left corner and inserts its 160 x 160 tap rectangle at index i.
	 * The on image is used when the pressed rectangle contains the flag's centre, 80 px in from
	 * the corner.
	 */
	private void drawFlags(int xFlag, int yFlag, Canvas canvas, int i) {
		if(mPressedRect != null && mPressedRect.contains(xFlag + 80, yFlag + 80)) {
			canvas.drawBitmap(getBitmapCatalogueOn(), xFlag, yFlag, mPaint);
		} else {
			canvas.drawBitmap(getBitmapCatalogueOff(), xFlag, yFlag, mPaint);
		}
		mTapRectList.add(i,new Rect(xFlag, yFlag, xFlag + 160, yFlag + 160));
	}
	
	/**
	 * Mode 1 counterpart of drawFlags. When the unclamped source started left of or above the
	 * bitmap, the flag shifts by the destination offset plus that overshoot times zoom. The
	 * pressed check uses a point 30 px in from the corner.
	 */
	private void drawFlagsModeZoom(float zoomX, float zoomY, float xFlag, float yFlag, Canvas canvas, int i) {
		if(mRsrc.left < 0) {
			xFlag+=(mRdst.left - mRsrc.left) * zoomX;
		}
		if(mRsrc.top < 0) {					
			yFlag+=(mRdst.top - mRsrc.top) * zoomY;
		}
		
		if(mPressedRect != null && mPressedRect.contains((int)(xFlag + 30), (int)(yFlag + 30))) {
			canvas.drawBitmap(getBitmapCatalogueOn(), xFlag, yFlag, mPaint);
		} else {
			canvas.drawBitmap(getBitmapCatalogueOff(), xFlag, yFlag, mPaint);
		}
		mTapRectList.add(i,new Rect((int)xFlag, (int)yFlag, (int)xFlag + 160, (int)yFlag + 160));
	}
	
	/**
	 * Loads the three shadow drawables on the first call only; currentPage must be loaded because
	 * its height is read. onDraw sets the real bounds each frame.
	 */
	private void createShadows() {
		if(shadow == null) {
			shadow = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.shadow);
			shadow.setBounds(reuseTempRect(0, 0, 50, currentPage.getHeight()));
			
			nextBorderShadow = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.next_border_shadow);
			nextBorderShadow.setBounds(reuseTempRect(0, 0, 50, currentPage.getHeight()));
			
			prevBorderShadow = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.prev_border_shadow);
			prevBorderShadow.setBounds(reuseTempRect(0, 0, 50, currentPage.getHeight()));
		}
	}

	/**
	 * Opens spread page: recomputes centring and placeholder, frees the cached bitmaps, then
	 * decodes the previous, current and next spreads. The new thread only posts to handler, so the
	 * decoding runs on the handler's thread. Clearing hires makes the next resolution switch load
	 * again.
	 */
	@Override
	public void setPage(int page) {		
		calculateXOffset();
		recycle();
		
		currentPageIndex = page;
		
		//TODO Aggiungere progressbar
		Thread t = new Thread() {
			public void run() {
				handler.post(
						new Runnable() {
							@Override
							public void run() {
								loadImages();
								recycle(previousPageMirror);
								if(currentPageIndex <= 0) {
									previousPageMirror = null;
								}
								recycle(currentPageMirror);
								createShadows();
								setImage(currentPage);
								// Azzera hires.
								recycle(hires);
								hires = null;
							}
						}
					);
			}
		};
		t.start();
	}
	
	/**
	 * Decodes the spreads around currentPageIndex; the previous one only when it exists. The next
	 * one is decoded even on the last spread, where decodeBitmap falls back to placeHolder if its
	 * file can't be read.
	 */
	private void loadImages() {
		if(currentPageIndex > 0) {
			try {
				previousPage = decodeBitmap(currentPageIndex - 1);
			} catch (Exception e) {
				//TODO Visualizzare anteprima
			}
		}
		try {
			currentPage = decodeBitmap(currentPageIndex);
			nextPage = decodeBitmap(currentPageIndex + 1);
		} catch (Exception e) {
			//TODO Visualizzare anteprima
		}
	}

	
	
	/**
	 * Commits a forward turn. currentPage takes the next bitmap at once so the next frame shows
	 * it, and mChangingPage holds back idle flag drawing. The posted task advances the index,
	 * frees the old previous bitmaps and keeps the old current one as previous. Unless this is the
	 * last spread it decodes the new next one, then notifies the listener and passes the page to
	 * setImage.
	 */
	private void setToNextPage() {
		final Bitmap tmp = currentPage;
		
		currentPage = nextPage;
	
		mChangingPage = true;
		Thread t = new Thread() {
			public void run() {
				handler.post(
						new Runnable() {
							public void run() {
								currentPageIndex++;
								
								recycle(previousPage);
								recycle(previousPageMirror);
								
								previousPage = tmp;
								previousPageMirror = currentPageMirror;

								mChangingPage = false;
								if(currentPageIndex < mPageCount - 1) {
									try {
										nextPage = decodeBitmap(currentPageIndex + 1);
										// mChangingPage is also cleared after the next page is
										// decoded.
										mChangingPage = false;
									} catch (Exception e) {
										//TODO Visualizzare anteprima
									}
								}
								
								dispatchPageChanged(currentPageIndex);
								setImage(currentPage);
								// Azzera hires.
								recycle(hires);
								hires = null;
							}
						}
					);
			}
		};
		t.start();
	}

	/**
	 * Backward counterpart of setToNextPage: previousPage becomes current at once, the old current
	 * bitmap is kept as next, the old next is freed and a new previous spread is decoded unless
	 * the first spread is reached.
	 */
	private void setToPrevPage() {
		final Bitmap tmp = currentPage;
		
		currentPage = previousPage;
				
		mChangingPage = true;
		Thread t = new Thread() {
			public void run() {
				handler.post(
						new Runnable() {
							public void run() {
								currentPageIndex--;
								
								recycle(nextPage);
								recycle(currentPageMirror);
								
								nextPage = tmp;
								currentPageMirror = previousPageMirror;
								
								mChangingPage = false;
								if(currentPageIndex > 0) {
									try {
										previousPage = decodeBitmap(currentPageIndex - 1);
										// It is also cleared after the previous page is decoded.
										mChangingPage = false;
									} catch (Exception e) {
										//TODO Visualizzare anteprima
									}
								}
			
								dispatchPageChanged(currentPageIndex);
								setImage(currentPage);
								// Azzera hires.
								recycle(hires);
								hires = null;
							}
						}
					);
			}
		};
		t.start();
	}
	
	/**
	 * Builds the folder prefix of the spread files on external storage from mId; decodeBitmap
	 * appends the index and .jpg, so spread 3 reads the prefix followed by 3.jpg.
	 */
	@Override
	public void setId(int id){
		super.setId(id);
		path = Environment.getExternalStorageDirectory().getPath() + "/esselungahd/D" 
				+ mId + "_land";
	}
	
	/**
	 * Decodes spread index from path + index + .jpg. Each decoded bitmap is added to toBeRecycled
	 * so recycle() can free it. A missing or undecodable file returns placeHolder, which is never
	 * added, and exceptions are caught here.
	 */
	private Bitmap decodeBitmap(int index) throws Exception {
		String filename = path + index + ".jpg";
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(filename));
			if(bitmap != null) {
				toBeRecycled.add(bitmap);
			} else {
				bitmap = placeHolder;
			}
		} catch (Exception e) {
			bitmap = placeHolder;
		}
		return bitmap;
	}
	
	/**
	 * Frees a bitmap unless it is null, the shared placeHolder or already recycled; returns true
	 * only when it freed one.
	 */
	private boolean recycle(Bitmap bitmap) {
		if(bitmap != null && bitmap != placeHolder && !bitmap.isRecycled()) {
			bitmap.recycle();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Notifies the listener of the new spread index in a separate handler task; does nothing
	 * without a listener.
	 */
	private void dispatchPageChanged(final int page) {
		if(listener != null) {
			handler.post(
					new Runnable() {
						public void run() {
							listener.pageChanged(page);
						}
					});
		}
	}

	/**
	 * Requests the hi.jpg version of the current spread. hiresIsHiRes is set before loading, so
	 * once a hi-res image is held further calls do nothing. The thread requests garbage collection
	 * and waits a second before posting the decode to handler.
	 */
	@Override
	public void switchToHiRes() {
		if(hires == null || !hiresIsHiRes) {
			hiresIsHiRes = true;
			Thread t = new Thread(){
				public void run() {
					System.gc();
					try {
						sleep(1000L);
					} catch (InterruptedException e) {}
					handler.post(
							new Runnable() {
								public void run() {
									// The previous bitmap is recycled only after the new one is
									// shown, so a failed load keeps it.
									Bitmap loaded = loadImage(currentPageIndex, true);
									if(loaded != null) {
										setImage(loaded);
										recycle(hires);
										hires = loaded;
									}
								}
							});
				}
			};
			t.start();
		}
	}
	
	/**
	 * Same as switchToHiRes but for the plain .jpg; loads only when no image is held or the last
	 * request was hi-res.
	 */
	public void switchToLowRes() {
		if(hires == null || hiresIsHiRes) {
			hiresIsHiRes = false;
			Thread t = new Thread(){
				public void run() {
					
					System.gc();
					try {
						sleep(1000L);
					} catch (InterruptedException e) {}
					handler.post(
							new Runnable() {
								public void run() {
									Bitmap loaded = loadImage(currentPageIndex, false);
									if(loaded != null) {
										setImage(loaded);
										recycle(hires);
										hires = loaded;
									}
								}
							});
				}
			};
			t.start();
		}
	}
	
	/**
	 * Decodes spread pageNumber from its hi.jpg file when hiRes is set, else from the .jpg file.
	 * Any exception gives null, and a decoded bitmap is tracked in toBeRecycled.
	 */
	private Bitmap loadImage(int pageNumber, boolean hiRes) {
		Bitmap image = null;
		try {
			if(hiRes) {
				byte[] data = loadImageData(pageNumber);
				image = BitmapFactory.decodeByteArray(data, 0, data.length);
			} else {
				image = BitmapFactory.decodeStream(new FileInputStream(path + pageNumber + ".jpg"));
			}
		} catch (Exception e) {}
		if(image != null) {
			toBeRecycled.add(image);
		}
		return image;
	}

	/**
	 * Returns the bytes of the hi.jpg file of spread pageNumber, in a buffer sized by available().
	 */
	private byte[] loadImageData(int pageNumber) throws Exception {
		FileInputStream input = new FileInputStream(path + pageNumber + "hi.jpg");
		byte[] data = new byte[input.available()];
		input.read(data);
		return data;
	}
	
	/**
	 * Makes bitmap the current mBitmap, updates the aspect quotient from the view and bitmap
	 * sizes, notifies its observers and redraws; null is ignored.
	 */
	public void setImage(Bitmap bitmap) {
		if(bitmap != null) {
			mBitmap = bitmap;
			mAspectQuotient.updateAspectQuotient(getWidth(), getHeight(),
			mBitmap.getWidth(), mBitmap.getHeight());
			mAspectQuotient.notifyObservers();
			invalidate();
		}
	}
	
	/**
	 * Fills the one scratch Rect and returns it; Drawable.setBounds copies the values, so each
	 * shadow call can reuse it without allocating.
	 */
	private Rect reuseTempRect(int left, int top, int right, int bottom) {
		tempRect.left = left;
		tempRect.top = top;
		tempRect.right = right;
		tempRect.bottom = bottom;
		return tempRect;
	}
	
	/**
	 * Frees each page bitmap field and each bitmap in toBeRecycled; the helper skips placeHolder
	 * and bitmaps already freed, so a bitmap held in several places is freed once.
	 */
	@Override
	public void recycle() {
		recycle(mBitmap);
		recycle(recyclingBitmap);
		recycle(currentPage);
		recycle(currentPageMirror);
		recycle(hires);
		recycle(nextPage);
		recycle(previousPage);
		recycle(previousPageMirror);
		for(Bitmap bitmap : toBeRecycled) {
			recycle(bitmap);
		}
	}

	/**
	 * Returns a new detector with its own double-tap listener on each call.
	 */
	@Override
	protected GestureDetector getGestureDetector() {
		return new GestureDetector(getContext(), new GestureListener());
	}

	/**
	 * Stores mId and sets the folder prefix: under mDirectoryCatalogue when flags are shown,
	 * otherwise the fixed folder that setId(int) also uses.
	 */
	@Override
	public void setId(String id) {
		mId = id;
		if(mVisualizeFlags) {
			path = Environment.getExternalStorageDirectory().getPath() + mDirectoryCatalogue
		            + "D" + mId + "_land";
		} else {
			path = Environment.getExternalStorageDirectory().getPath() + "/esselungahd/D" 
					+ mId + "_land";
		}	
	}

	/**
	 * Maps the spread to the single page on its left: spread n holds pages 2n - 1 and 2n, so
	 * spread 3 gives 5, and spread 0 is clamped to 0.
	 */
	@Override
	public int getCurrentSinglePage() {
		int page = currentPageIndex * 2 - 1;
		if(page < 0) {
			page = 0;
		}
		return page;
	}

	/**
	 * Inverse mapping by integer division: pages 5 and 6 both open spread 3, since (5 + 1) / 2 =
	 * (6 + 1) / 2 = 3.
	 */
	@Override
	public void setCurrentSinglePage(int page) {
		setPage((page + 1) / 2);
	}

	/**
	 * Spread count is half the single pages plus one: 10 pages give 6 spreads, 0 to 5, the last
	 * holding pages 9 and 10.
	 */
	@Override
	public void setSinglePageCount(int singlePageCount) {
		mSinglePageCount = singlePageCount;
		mPageCount = (singlePageCount / 2) + 1; 
	}

	@Override
	public int getPage() {
		return currentPageIndex;
	}
	
	/**
	 * A double tap asks listener to show the preview.
	 */
	private class GestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			listener.showPreview();
			return true;
		}
	}
}
