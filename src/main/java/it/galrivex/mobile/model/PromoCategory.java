package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Category of promotions: its id, the number of promo items and the url listing them.
 */
public class PromoCategory {

	@JsonProperty("id")
	private String categoryId;

	@JsonProperty("descrizione")
	private String description;

	/**
	 * Sent as text, so parse it before counting with it. A non-numeric value makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	@JsonProperty("numeroArticoli")
	private String promoItemsCount;

	@JsonProperty("urlDettaglioPromoCategoria")
	private String promoItemsUrl;

	public String getCategoryId() {
		return categoryId;
	}

	public String getPromoItemsCount() {
		return promoItemsCount;
	}

	public String getPromoItemsUrl() {
		return promoItemsUrl;
	}
}
