/*
 * Adapts a recognition Barcode to the BelritraSDKCode interface. The constructor keeps the
 * barcode, and each accessor reads its answer from that barcode when it is called. Symbology names
 * come from the static symbologyToString, which turns a recognition symbology constant and a GS1
 * flag into a fixed text label.
 */
package com.belritra.barcodepicker.internal;

import com.mirasense.scanditsdk.interfaces.BelritraSDKCode;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.Quadrilateral;

/**
 * Wraps a recognition Barcode so it can be handed out through the BelritraSDKCode interface; every
 * getter delegates to the wrapped instance.
 */
public class Code implements BelritraSDKCode {

    public enum Hint {
        RECOGNIZED_WITH_LOCATION, RECOGNIZED_WITHOUT_LOCATION, NEARLY_RECOGNIZED_WITH_LOCATION, LOCATED_WITH_LOW_CONFIDENCE, LOCATED_WITH_HIGH_CONFIDENCE, NO_BARCODE, UNKNOWN
    }

    /**
     * Must be non-null, because each accessor dereferences it; a Code built with null throws
     * NullPointerException on its first accessor call. It is package-private, so code in the same
     * package can also replace it.
     */
    Barcode mCode = null;

    /**
     * Tests sym against each constant in turn and returns the first matching label, or "UNKNOWN"
     * when none matches. The GS1 flag changes only three labels: CODE128, QR and DATA_MATRIX. For
     * example, CODE128 with true yields "GS1-128" and with false yields "CODE128", while EAN13
     * yields "EAN13" either way. Some labels differ from the constant names, such as UPCA giving
     * "UPC12", INTERLEAVED_2_OF_5 giving "ITF" and MSI_PLESSEY giving "MSI".
     */
    public static String symbologyToString(int sym, boolean isGs1DataCarrier) {
        return sym == Barcode.SYMBOLOGY_EAN13 ? "EAN13"
                : sym == Barcode.SYMBOLOGY_EAN8 ? "EAN8"
                        : sym == Barcode.SYMBOLOGY_UPCA ? "UPC12"
                                : sym == Barcode.SYMBOLOGY_UPCE ? "UPCE"
                                        : sym == Barcode.SYMBOLOGY_CODE11 ? "CODE11"
                                                : sym == Barcode.SYMBOLOGY_CODE128 ? isGs1DataCarrier ? "GS1-128" : "CODE128"
                                                        : sym == Barcode.SYMBOLOGY_CODE39 ? "CODE39"
                                                                : sym == Barcode.SYMBOLOGY_CODE93 ? "CODE93"
                                                                        : sym == Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5 ? "ITF"
                                                                                : sym == Barcode.SYMBOLOGY_QR ? isGs1DataCarrier ? "GS1-QR" : "QR"
                                                                                        : sym == Barcode.SYMBOLOGY_DATA_MATRIX ? isGs1DataCarrier ? "GS1-DATAMATRIX" : "DATAMATRIX"
                                                                                                : sym == Barcode.SYMBOLOGY_MSI_PLESSEY ? "MSI"
                                                                                                        : sym == Barcode.SYMBOLOGY_PDF417 ? "PDF417"
                                                                                                                : sym == Barcode.SYMBOLOGY_GS1_DATABAR ? "GS1-DATABAR"
                                                                                                                        : sym == Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED ? "GS1-DATABAR-EXPANDED"
                                                                                                                                : sym == Barcode.SYMBOLOGY_GS1_DATABAR_LIMITED ? "GS1-DATABAR-LIMITED"
                                                                                                                                        : sym == Barcode.SYMBOLOGY_CODABAR ? "CODABAR"
                                                                                                                                                : sym == Barcode.SYMBOLOGY_AZTEC ? "AZTEC"
                                                                                                                                                        : sym == Barcode.SYMBOLOGY_MAXICODE ? "MAXICODE"
                                                                                                                                                                : sym == Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON ? "TWO-DIGIT-ADD-ON"
                                                                                                                                                                        : sym == Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON ? "FIVE-DIGIT-ADD-ON"
                                                                                                                                                                                : "UNKNOWN";
    }

    /**
     * Keeps the given reference as it is and makes no copy here, so later reads see whatever that
     * object reports at that time.
     */
    public Code(Barcode code) {
        this.mCode = code;
    }

    @Override
    public String getSymbologyString() {
        // Passes along the barcode's GS1 flag, so a GS1 carrier in Code 128, QR or Data Matrix
        // gets its GS1 label instead of the plain one.
        return symbologyToString(this.mCode.getSymbology(), this.mCode.isGs1DataCarrier());
    }

    @Override
    public String getData() {
        return this.mCode.getData();
    }

    @Override
    public byte[] getRawByteData() {
        // Returns the result of getRawData directly, with no conversion to or from the text that
        // getData returns.
        return this.mCode.getRawData();
    }

    public Quadrilateral getLocation() {
        return this.mCode.getLocation();
    }

    /**
     * Reports the wrapped barcode's isRecognized flag under the interface's decoded name, with no
     * further check.
     */
    public boolean isDecoded() {
        return this.mCode.isRecognized();
    }
}
