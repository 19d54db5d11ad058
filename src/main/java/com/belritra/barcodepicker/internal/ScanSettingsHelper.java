/*
 * Converts scanner settings between the older BelritraSDK values and the recognition library's
 * constants. Integer checksum codes 1 to 7 convert to and from SymbologySettings checksum
 * constants, and BelritraSDK.Symbology enum values convert to Barcode symbology constants. All the
 * methods are static and keep no state, so they can be called in any order.
 */
package com.belritra.barcodepicker.internal;

import com.mirasense.scanditsdk.interfaces.BelritraSDK;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.SymbologySettings;

public class ScanSettingsHelper {
	/**
	 * Maps the numeric codes 1 to 7, in order, to MOD_10, MOD_11, MOD_1010, MOD_1110, MOD_103,
	 * MOD_47 and MOD_43. Any other input, including 0, negative numbers and values above 7, gives
	 * CHECKSUM_NONE. For example, 5 gives CHECKSUM_MOD_103 and 8 gives CHECKSUM_NONE.
	 */
	public static int oldToNewChecksum(int checksum) {
        return checksum == 1 ? SymbologySettings.CHECKSUM_MOD_10 :
               checksum == 2 ? SymbologySettings.CHECKSUM_MOD_11 :
               checksum == 3 ? SymbologySettings.CHECKSUM_MOD_1010 :
               checksum == 4 ? SymbologySettings.CHECKSUM_MOD_1110 :
               checksum == 5 ? SymbologySettings.CHECKSUM_MOD_103 :
               checksum == 6 ? SymbologySettings.CHECKSUM_MOD_47 :
               checksum == 7 ? SymbologySettings.CHECKSUM_MOD_43 :
               SymbologySettings.CHECKSUM_NONE;
    }

    /**
     * Inverse of oldToNewChecksum. MOD_1010 maps to 3 and MOD_1110 maps to 4, so each
     * numeric code 1 to 7 comes back from a round trip.
     */
    public static int newToOldChecksum(int checksum) {
        return checksum == SymbologySettings.CHECKSUM_MOD_10 ? 1 :
               checksum == SymbologySettings.CHECKSUM_MOD_11 ? 2 :
               checksum == SymbologySettings.CHECKSUM_MOD_1010 ? 3 :
               checksum == SymbologySettings.CHECKSUM_MOD_1110 ? 4 :
               checksum == SymbologySettings.CHECKSUM_MOD_103 ? 5 :
               checksum == SymbologySettings.CHECKSUM_MOD_47 ? 6 :
               checksum == SymbologySettings.CHECKSUM_MOD_43 ? 7 :
               SymbologySettings.CHECKSUM_NONE;
    }

    /**
     * Maps each BelritraSDK.Symbology value to its recognition constant; a value not listed returns
     * SYMBOLOGY_UNKNOWN. A null argument throws, because switching on a null enum throws
     * NullPointerException.
     */
    public static int oldToNewSymbology(BelritraSDK.Symbology sym) {
        switch (sym) {
            case EAN13: return Barcode.SYMBOLOGY_EAN13;
            // UPC12 maps to SYMBOLOGY_UPCA, the same pairing that symbologyToString uses in
            // reverse when it labels SYMBOLOGY_UPCA as "UPC12".
            case UPC12: return Barcode.SYMBOLOGY_UPCA;
            case UPCE: return Barcode.SYMBOLOGY_UPCE;
            case CODE39: return Barcode.SYMBOLOGY_CODE39;
            case PDF417: return Barcode.SYMBOLOGY_PDF417;
            case DATAMATRIX: return Barcode.SYMBOLOGY_DATA_MATRIX;
            case QR: return Barcode.SYMBOLOGY_QR;
            case ITF: return Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5;
            case CODE11: return Barcode.SYMBOLOGY_CODE11;
            // This side has only plain Code 128. Whether a scanned Code 128 barcode is GS1-128
            // comes from the barcode's isGs1DataCarrier flag, not from this constant.
            case CODE128: return Barcode.SYMBOLOGY_CODE128;
            case CODE93: return Barcode.SYMBOLOGY_CODE93;
            case MSI_PLESSEY: return Barcode.SYMBOLOGY_MSI_PLESSEY;
            case GS1_DATABAR: return Barcode.SYMBOLOGY_GS1_DATABAR;
            case GS1_DATABAR_EXPANDED: return Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED;
            case GS1_DATABAR_LIMITED: return Barcode.SYMBOLOGY_GS1_DATABAR_LIMITED;
            case CODABAR: return Barcode.SYMBOLOGY_CODABAR;
            case EAN8: return Barcode.SYMBOLOGY_EAN8;
            case AZTEC: return Barcode.SYMBOLOGY_AZTEC;
            case MAXICODE: return Barcode.SYMBOLOGY_MAXICODE;
            case TWO_DIGIT_ADD_ON: return Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON;
            case FIVE_DIGIT_ADD_ON: return Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON;
            default: return Barcode.SYMBOLOGY_UNKNOWN;
        }
    }
}
