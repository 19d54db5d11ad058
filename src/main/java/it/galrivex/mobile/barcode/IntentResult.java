package it.galrivex.mobile.barcode;

/**
 * What a barcode scan gave back: the code read (or typed) and its symbology.
 */
public final class IntentResult {

	/**
	 * Either may be null when the scan's intent lacked the matching extra.
	 */
	private final String contents;
	private final String formatName;

	/**
	 * Package-private: results are built by IntentIntegrator.parseActivityResult.
	 */
	IntentResult(String contents, String formatName) {
		this.contents = contents;
		this.formatName = formatName;
	}

	public String getContents() {
		return contents;
	}

	/**
	 * The symbology, e.g. "EAN13"; empty for a code typed by hand.
	 */
	public String getFormatName() {
		return formatName;
	}
}
