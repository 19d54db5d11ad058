// Stand-in for the pinch-zoom sample's ZoomState (outside sample code, not served by any
// registry): how far the content is zoomed and which point of it (0..1 of its width and height)
// is at the centre of the view. PinchZoomHandler changes it; the view observes it and draws.
package com.sonyericsson.android.zoom;

import java.util.Observable;

public class ZoomState extends Observable {
	private float mZoom = 1;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public ZoomState() {
	}

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	/** The zoom across, where 1 fits the whole content in the view. */
	public float getZoomX(float aspectQuotient) {
		return Math.min(mZoom, mZoom * aspectQuotient);
	}

	/** The zoom down, where 1 fits the whole content in the view. */
	public float getZoomY(float aspectQuotient) {
		return Math.min(mZoom, mZoom / aspectQuotient);
	}

	float getZoom() {
		return mZoom;
	}

	void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	void setPan(float panX, float panY) {
		if (panX != mPanX || panY != mPanY) {
			mPanX = panX;
			mPanY = panY;
			setChanged();
		}
	}
}
