package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Promotions alert for a store: the store description and the url of its promotions.
 */
public class AlertPromoStore {

	/**
	 * Jackson fills the private fields through these annotations, since there are no setters.
	 */
	@JsonProperty("descrizione")
	private String descrizione;

	@JsonProperty("url")
	private String url;

	public String getDescrizione() {
		return descrizione;
	}

	public String getUrl() {
		return url;
	}
}
