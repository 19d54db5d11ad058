package com.sonyericsson.android.zoom;

/**
 * Callback through which the zoom logic asks its host to change resolution or interaction mode.
 */
public interface PinchZoomCallback {
    /**
     * Tells the activity to switch to high resolution.
     */
    void switchToHiRes();
    /**
     * @param mode The new interaction mode.
     */
    void setExternalMode(final int mode);
}
