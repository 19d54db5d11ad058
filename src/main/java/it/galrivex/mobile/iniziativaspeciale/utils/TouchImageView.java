package it.galrivex.mobile.iniziativaspeciale.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its image whole and centred, and lets the user zoom it with two fingers
 * (up to MAX_ZOOM times) and move the zoomed image with one. The image never gets smaller than
 * fitted, and is never moved past its edges.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 3f;

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	/**
	 * 1 means fitted. The value stays within 1 to MAX_ZOOM.
	 */
	private float mZoom = 1f;
	private float mLastX;
	private float mLastY;
	private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the MATRIX scale type draws through setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Example: at zoom 2.5 a scale factor of 1.5 gives 3.75, which is held to 3, so
				// the matrix is scaled by 3 / 2.5 = 1.2.
				float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
				float factor = zoom / mZoom;
				mZoom = zoom;
				// Scaling about the focus keeps the point between the fingers in place.
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInside();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// This can run while ImageView's constructor is still going, before mMatrix is set. The
		// view has no size then, so fitImage returns before touching it.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size fits the image again and drops the zoom.
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mActivePointerId = event.getPointerId(0);
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int index = event.findPointerIndex(mActivePointerId);
				// Moving follows one finger only; while two fingers zoom, the detector has it.
				if (index >= 0 && !mScaleDetector.isInProgress()) {
					float x = event.getX(index);
					float y = event.getY(index);
					mMatrix.postTranslate(x - mLastX, y - mLastY);
					keepInside();
					mLastX = x;
					mLastY = y;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When the moving finger is lifted, the other one takes over from where it is.
				int up = event.getActionIndex();
				if (event.getPointerId(up) == mActivePointerId) {
					// With more than two fingers, the move passes to pointer index 0 or 1,
					// whichever was not lifted.
					int other = up == 0 ? 1 : 0;
					mActivePointerId = event.getPointerId(other);
					mLastX = event.getX(other);
					mLastY = event.getY(other);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mActivePointerId = MotionEvent.INVALID_POINTER_ID;
				break;
		}
		// Every event is taken, so the whole gesture keeps coming here.
		return true;
	}

	/**
	 * Scales the image to fit the view whole, centred, and forgets any zoom.
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// With no size yet (before layout) or no intrinsic size there is nothing to fit, and the
		// matrix is left as it was.
		if (drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		mZoom = 1f;
		// Example: a 400 × 200 image in an 800 × 800 view is scaled by 2 to 800 × 400 and moved
		// down 200.
		mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(mMatrix);
	}

	/**
	 * Moves the image back so that it covers the view where it is larger than the view, and stays
	 * centred where it is smaller.
	 */
	private void keepInside() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		mMatrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float correction(float start, float end, int size) {
		// Example with size 800: span 100–700 (600 wide) gives (800 - 600) / 2 - 100 = 0, span
		// 100–1700 gives -100, and span -50–1550 gives 0.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
