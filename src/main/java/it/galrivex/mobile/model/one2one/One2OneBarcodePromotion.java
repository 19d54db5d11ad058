package it.galrivex.mobile.model.one2one;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of the barcode search: the promotions found and a message from the server, if any.
 */
public class One2OneBarcodePromotion {

	/**
	 * Null when the reply has no "promotions" key. An empty array when the reply sends [].
	 */
	@JsonProperty
	private One2OnePromotion[] promotions;
	@JsonProperty
	private String message;

	public One2OnePromotion[] getPromotions() {
		return promotions;
	}

	public String getMessage() {
		return message;
	}
}
