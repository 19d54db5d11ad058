// Stand-in for the barcode scanner SDK's interfaces.BelritraSDKListener (a device SDK, not served
// by any registry): what the picker tells its listeners.
package com.mirasense.scanditsdk.interfaces;

public interface BelritraSDKListener {
	void didScanBarcode(String barcode, String symbology);

	void didManualSearch(String entry);

	void didCancel();
}
