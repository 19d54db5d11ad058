// Stand-in for the barcode scanner SDK's interfaces.BelritraSDK (a device SDK, not served by any
// registry): holds the old API's symbology names.
package com.mirasense.scanditsdk.interfaces;

public interface BelritraSDK {
	enum Symbology {
		EAN13, UPC12, UPCE, CODE39, PDF417, DATAMATRIX, QR, ITF, CODE11, CODE128, CODE93, MSI_PLESSEY,
		GS1_DATABAR, GS1_DATABAR_EXPANDED, GS1_DATABAR_LIMITED, CODABAR, EAN8, AZTEC, MAXICODE,
		TWO_DIGIT_ADD_ON, FIVE_DIGIT_ADD_ON
	}
}
