package it.galrivex.mobile.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mirasense.scanditsdk.BelritraSDKAutoAdjustingBarcodePicker;
import com.mirasense.scanditsdk.interfaces.BelritraSDKListener;

public class BarcodeActivity extends Activity implements BelritraSDKListener {

	/**
	 * Appended to on each scan, so it starts empty for this activity.
	 */
	String cleanedBarcode = "";
	String symbology = "";

	public static final int REQUEST_CODE = 73;

	public static final String sBelritraSdkAppKey = "YOUR_BELRITRA_APP_KEY";

	private BelritraSDKAutoAdjustingBarcodePicker mBarcodePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initializeAndStartBarcodeScanning();
	}

	@Override
	protected void onPause() {
		mBarcodePicker.stopScanning();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mBarcodePicker.startScanning();
		super.onResume();
	}

	@Override
	public void didScanBarcode(String barcode, String symbology) {
		// Success handling
		// Returns the scanned barcode

		// Pulisco codici a barre riconosciuti che hanno caratteri di controllo
		// impossibili da digitare
		for (int i = 0; i < barcode.length(); i++) {
			// Keeps only characters above code 30, dropping control characters a user could not
			// type.
			if (barcode.charAt(i) > 30)
				cleanedBarcode += barcode.charAt(i);
		}

		this.symbology = symbology;

		// Se simbologia è UPC-12, aggiungo uno zero
		// per creare un UPC-13 (EAN)
		if (symbology.equals("UPC12")) {
			if (cleanedBarcode.length() == 12) {
				cleanedBarcode = "0" + cleanedBarcode;
			}
		}

		callbackCode(cleanedBarcode, symbology);
	}

	/*
	 * Inizializzazione di Belritra per leggere i soli codici a barre, senza QR
	 * e DataMatrix
	 */
	public void initializeAndStartBarcodeScanning() {
		// Switch to full screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Create a new barcode picker.
		BelritraSDKAutoAdjustingBarcodePicker picker = new BelritraSDKAutoAdjustingBarcodePicker(this, sBelritraSdkAppKey, 0);

		picker.setDataMatrixEnabled(false);
		picker.setQrEnabled(false);

		// Set content view
		setContentView(picker);
		mBarcodePicker = picker;
		mBarcodePicker.getOverlayView().addListener(this);

		// Show the manual search button
		mBarcodePicker.getOverlayView().showSearchBar(true);

		// Rimuovo beep per errori e successi del lettore
		mBarcodePicker.getOverlayView().setBeepEnabled(false);

		// Faccio vibrare il telefono quando trovo un codice a barre
		mBarcodePicker.getOverlayView().setVibrateEnabled(true);

		// set logo offset off the screen to remove Belritra logo
		mBarcodePicker.getOverlayView().setLogoOffsets(-2000, -2000, -2000, -2000);
	}

	@Override
	public void didManualSearch(String entry) {
		// User pressed search button
		// Returns the text the user entered

		cleanedBarcode = entry;
		// Manual entries carry no symbology and are returned as typed, without cleaning or
		// padding.
		symbology = "";

		callbackCode(cleanedBarcode, "");
	}

	/*
	 * Quando ho concluso la scansione, invio la response!
	 */
	private void callbackCode(String s, String symbology) {
		// Returns the code and format under "SCAN_RESULT" and "SCAN_RESULT_FORMAT" with RESULT_OK,
		// then closes.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("SCAN_RESULT", s);
		resultIntent.putExtra("SCAN_RESULT_FORMAT", symbology);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void didCancel() {
		// Returns if the user tried to cancel scanning
		mBarcodePicker.stopScanning();
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back stops scanning and finishes without setting a result, so the caller gets the
		// default canceled result.
		mBarcodePicker.stopScanning();
		finish();
	}

}
