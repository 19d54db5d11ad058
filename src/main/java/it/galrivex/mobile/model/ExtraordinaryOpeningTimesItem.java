package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Extraordinary opening or closing of a store on a day ("dd-MM-yyyy"), status "APERTO" or
 * "CHIUSO".
 */
public class ExtraordinaryOpeningTimesItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text. Parse it with the pattern "dd-MM-yyyy".
	 */
	@JsonProperty("data")
	private String date;

	/**
	 * Compared as text: "APERTO" or "CHIUSO".
	 */
	@JsonProperty("stato")
	private String status;

	@JsonProperty("apertura")
	private String opening;

	@JsonProperty("chiusura")
	private String closing;

	public String getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}

	public String getOpening() {
		return opening;
	}

	public String getClosing() {
		return closing;
	}
}
