// Stand-in for the pinch-zoom sample's PinchZoomHandler (outside sample code, not served by any
// registry), beside the first commit's PinchZoomCallback: a touch listener for the zoomable view.
// Two fingers pinch the ZoomState's zoom (1 to 4); one finger pans while zoomed. It tells its
// host (the PinchZoomCallback) to enter zoom mode (1) when the content grows past 1, to leave it
// (mode 0) when it is pinched back, and to switch to high resolution when a zoom gesture ends.
// The host tells it its own mode through setExternalMode(); while that is a page turn (a mode
// other than 0 or 1) the handler leaves the touches to the view.
package com.sonyericsson.android.zoom;

import android.view.MotionEvent;
import android.view.View;

public class PinchZoomHandler implements View.OnTouchListener {
	private static final int MODE_NONE = 0;
	private static final int MODE_ZOOM = 1;
	private static final float MAX_ZOOM = 4;

	private final PinchZoomCallback mCallback;
	private final ZoomState mState;
	private final AspectQuotient mAspectQuotient;
	private int mExternalMode = MODE_NONE;
	private boolean mPinching;
	private float mStartDistance;
	private float mStartZoom;
	private float mLastX;
	private float mLastY;

	public PinchZoomHandler(PinchZoomCallback callback, ZoomState state, AspectQuotient aspectQuotient) {
		mCallback = callback;
		mState = state;
		mAspectQuotient = aspectQuotient;
	}

	public void setExternalMode(int mode) {
		mExternalMode = mode;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (mExternalMode != MODE_NONE && mExternalMode != MODE_ZOOM) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			return mExternalMode == MODE_ZOOM;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mPinching = true;
				mStartDistance = distance(event);
				mStartZoom = mState.getZoom();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPinching && event.getPointerCount() >= 2) {
				float zoom = Math.max(1, Math.min(MAX_ZOOM, mStartZoom * distance(event) / mStartDistance));
				mState.setZoom(zoom);
				if (zoom > 1 && mExternalMode != MODE_ZOOM) {
					setMode(MODE_ZOOM);
				}
				mState.notifyObservers();
				return true;
			}
			if (mExternalMode == MODE_ZOOM) {
				float q = mAspectQuotient.get();
				float dx = (event.getX() - mLastX) / (view.getWidth() * mState.getZoomX(q));
				float dy = (event.getY() - mLastY) / (view.getHeight() * mState.getZoomY(q));
				mState.setPan(mState.getPanX() - dx, mState.getPanY() - dy);
				mState.notifyObservers();
				mLastX = event.getX();
				mLastY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_POINTER_UP:
			mPinching = false;
			// The finger left on the view goes on panning from where it is.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(remaining);
			mLastY = event.getY(remaining);
			return true;
		case MotionEvent.ACTION_UP:
			mPinching = false;
			if (mExternalMode == MODE_ZOOM) {
				if (mState.getZoom() <= 1) {
					mState.setPan(0.5f, 0.5f);
					mState.notifyObservers();
					setMode(MODE_NONE);
				} else {
					mCallback.switchToHiRes();
				}
				return true;
			}
			return false;
		default:
			return mExternalMode == MODE_ZOOM;
		}
	}

	private void setMode(int mode) {
		mExternalMode = mode;
		mCallback.setExternalMode(mode);
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
