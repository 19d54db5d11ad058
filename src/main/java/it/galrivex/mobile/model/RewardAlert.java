/*
 * Holds a reward alert's description and small image URL, read by Jackson from the JSON keys
 * descrizione and smallImg.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class RewardAlert {
	@JsonProperty("descrizione")
	private String descrizione;

	@JsonProperty("smallImg")
	private String smallImg;

	public String getDescrizione() {
		return descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public String getSmallImg() {
		return smallImg;
	}

	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}
}
