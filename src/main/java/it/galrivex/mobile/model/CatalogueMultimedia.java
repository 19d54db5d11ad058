/*
 * Holds catalogue media as Jackson reads it: a link to the browsable catalogue, a metadata list
 * and a link to the rewards list. serialVersionUID is fixed at 1L for Java serialization.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class CatalogueMultimedia implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("urlSfogliabile")
	private String urlCatalogue;

	/**
	 * Has no default list, so it stays null when the key is missing from the JSON.
	 */
	@JsonProperty("metadati")
	private ArrayList<Metadati> metadati;

	@JsonProperty("urlListaPremi")
	private String urlRewardsList;

	public String getUrlCatalogue() {
		return urlCatalogue;
	}

	public void setUrlCatalogue(String urlCatalogue) {
		this.urlCatalogue = urlCatalogue;
	}

	public ArrayList<Metadati> getMetadati() {
		return metadati;
	}

	public void setMetadati(ArrayList<Metadati> metadati) {
		this.metadati = metadati;
	}

	public String getUrlRewardsList() {
		return urlRewardsList;
	}

	public void setUrlRewardsList(String urlRewardsList) {
		this.urlRewardsList = urlRewardsList;
	}
}
