// Stand-in for the pinch-zoom sample's AspectQuotient (outside sample code, not served by any
// registry), beside the first commit's PinchZoomCallback: the content's aspect ratio divided by
// the view's, observed by whoever draws the zoomed content.
package com.sonyericsson.android.zoom;

import java.util.Observable;

public class AspectQuotient extends Observable {
	private float mAspectQuotient;

	public AspectQuotient() {
	}

	public float get() {
		return mAspectQuotient;
	}

	/** Marks the quotient changed, for notifyObservers(), when the sizes give a new one. */
	public void updateAspectQuotient(float viewWidth, float viewHeight, float contentWidth, float contentHeight) {
		float aspectQuotient = (contentWidth / contentHeight) / (viewWidth / viewHeight);
		if (Float.compare(aspectQuotient, mAspectQuotient) != 0) {
			mAspectQuotient = aspectQuotient;
			setChanged();
		}
	}
}
