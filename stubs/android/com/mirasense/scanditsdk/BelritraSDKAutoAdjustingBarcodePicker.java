// Stand-in for the barcode scanner SDK's BelritraSDKAutoAdjustingBarcodePicker (a camera device
// SDK, not served by any registry and not rebuilt here): a view with no camera preview that holds
// the overlay in which the user types the code (the SDK's manual search).
package com.mirasense.scanditsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BelritraSDKAutoAdjustingBarcodePicker extends FrameLayout {
	private final BelritraSDKOverlayView mOverlayView;
	private final TextView mStatus;

	/**
	 * @param appKey the SDK licence key; the stand-in scans nothing and checks none
	 * @param cameraFacing which camera to scan with; the stand-in has none
	 */
	public BelritraSDKAutoAdjustingBarcodePicker(Context context, String appKey, int cameraFacing) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
		mStatus = new TextView(context);
		mStatus.setTextColor(Color.WHITE);
		mStatus.setGravity(Gravity.CENTER);
		addView(mStatus, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mOverlayView = new BelritraSDKOverlayView(context);
		addView(mOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		stopScanning();
	}

	public BelritraSDKOverlayView getOverlayView() {
		return mOverlayView;
	}

	/** Turns DataMatrix recognition on or off; the stand-in recognises no image codes. */
	public void setDataMatrixEnabled(boolean enabled) {
	}

	/** Turns QR recognition on or off; the stand-in recognises no image codes. */
	public void setQrEnabled(boolean enabled) {
	}

	public void startScanning() {
		mStatus.setText("Fotocamera non disponibile: digita il codice");
	}

	public void stopScanning() {
		mStatus.setText("Scansione ferma");
	}
}
