package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Feature of a promo item, shown as an image in the promo detail.
 */
public class PromoItemFeature implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply has no "urlImmagine" key.
	 */
	@JsonProperty("urlImmagine")
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
