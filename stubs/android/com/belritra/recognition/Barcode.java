// Stand-in for the barcode scanner SDK's recognition.Barcode (a device SDK, not served by any
// registry and not rebuilt here): a recognised code. The stand-in has no camera engine, so codes
// reach the app through the picker's manual search instead.
package com.belritra.recognition;

public class Barcode {
	public static final int SYMBOLOGY_UNKNOWN = 0;
	public static final int SYMBOLOGY_EAN13 = 1;
	public static final int SYMBOLOGY_EAN8 = 2;
	public static final int SYMBOLOGY_UPCA = 3;
	public static final int SYMBOLOGY_UPCE = 4;
	public static final int SYMBOLOGY_CODE11 = 5;
	public static final int SYMBOLOGY_CODE128 = 6;
	public static final int SYMBOLOGY_CODE39 = 7;
	public static final int SYMBOLOGY_CODE93 = 8;
	public static final int SYMBOLOGY_INTERLEAVED_2_OF_5 = 9;
	public static final int SYMBOLOGY_QR = 10;
	public static final int SYMBOLOGY_DATA_MATRIX = 11;
	public static final int SYMBOLOGY_MSI_PLESSEY = 12;
	public static final int SYMBOLOGY_PDF417 = 13;
	public static final int SYMBOLOGY_GS1_DATABAR = 14;
	public static final int SYMBOLOGY_GS1_DATABAR_EXPANDED = 15;
	public static final int SYMBOLOGY_GS1_DATABAR_LIMITED = 16;
	public static final int SYMBOLOGY_CODABAR = 17;
	public static final int SYMBOLOGY_AZTEC = 18;
	public static final int SYMBOLOGY_MAXICODE = 19;
	public static final int SYMBOLOGY_TWO_DIGIT_ADD_ON = 20;
	public static final int SYMBOLOGY_FIVE_DIGIT_ADD_ON = 21;

	private final int mSymbology;
	private final String mData;

	public Barcode(int symbology, String data) {
		mSymbology = symbology;
		mData = data;
	}

	public int getSymbology() {
		return mSymbology;
	}

	public String getData() {
		return mData;
	}

	public byte[] getRawData() {
		return mData.getBytes();
	}

	/** Only codes read from a camera image can carry GS1 data; the stand-in reads none. */
	public boolean isGs1DataCarrier() {
		return false;
	}

	/** Where the code lies in the camera image: the stand-in has no image. */
	public Quadrilateral getLocation() {
		return null;
	}

	public boolean isRecognized() {
		return mData != null;
	}
}
