/*
 * Holds donation limits as Jackson reads them: minimum and maximum thresholds, a step and two
 * descriptions. The numbers arrive as strings, and the Int methods parse them on each call.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class DonateInfo implements Serializable {

	private static final long serialVersionUID = 4202296586079949504L;

	/**
	 * Kept as text so the JSON string binds directly; use getMinValueInt for arithmetic.
	 */
	@JsonProperty("sogliaMinima")
	private String minValue;

	@JsonProperty("sogliaMassima")
	private String maxValue;

	@JsonProperty("step")
	private String step;

	@JsonProperty("descrizioneTagli")
	private String descrizioneTagli;

	@JsonProperty("descrizioneDonazione")
	private String descrizioneDonazione;

	public String getDescrizioneTagli() {
		return descrizioneTagli;
	}

	public void setDescrizioneTagli(String descrizioneTagli) {
		this.descrizioneTagli = descrizioneTagli;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getDescrizioneDonazione() {
		return descrizioneDonazione;
	}

	public void setDescrizioneDonazione(String message) {
		this.descrizioneDonazione = message;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	/**
	 * Parses in base 10 and unboxes the result, so "10" gives 10. A null, empty or non-integer
	 * value such as "2.5" throws NumberFormatException.
	 */
	public int getMinValueInt() {
		return Integer.valueOf(minValue);
	}

	public int getMaxValueInt() {
		return Integer.valueOf(maxValue);
	}

	/**
	 * Parses the same way as the minimum, so it fails on the same inputs.
	 */
	public int getStepValueInt() {
		return Integer.valueOf(step);
	}

}
