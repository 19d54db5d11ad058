package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Weekly opening time row: status "APERTO" or "CHIUSO", opening and closing as "HH:mm:ss".
 */
public class OpeningTimes implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("stato")
	private String status;

	/**
	 * Strings in "HH:mm:ss" form. Compare or parse them with that pattern.
	 */
	@JsonProperty("apertura")
	private String opening;

	@JsonProperty("chiusura")
	private String closing;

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
