// Stand-in for the barcode scanner SDK's interfaces.BelritraSDKCode (a device SDK, not served by
// any registry): a scanned code as the old API hands it out.
package com.mirasense.scanditsdk.interfaces;

public interface BelritraSDKCode {
	String getSymbologyString();

	String getData();

	byte[] getRawByteData();
}
