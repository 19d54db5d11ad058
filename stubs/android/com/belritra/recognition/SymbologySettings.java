// Stand-in for the barcode scanner SDK's recognition.SymbologySettings (a device SDK, not served
// by any registry): the checksum flags.
package com.belritra.recognition;

public class SymbologySettings {
	public static final int CHECKSUM_NONE = 0;
	public static final int CHECKSUM_MOD_10 = 1;
	public static final int CHECKSUM_MOD_11 = 1 << 1;
	public static final int CHECKSUM_MOD_47 = 1 << 2;
	public static final int CHECKSUM_MOD_43 = 1 << 3;
	public static final int CHECKSUM_MOD_103 = 1 << 4;
	public static final int CHECKSUM_MOD_1010 = 1 << 5;
	public static final int CHECKSUM_MOD_1110 = 1 << 6;
}
