/*
 * Holds special opening hours for one store code as Jackson reads them: sigla goes to code, the
 * detail link to urlDettaglio, and the orariStraordinari array to orariArray.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class ExtraordinaryOpeningTimes {

	@JsonProperty("sigla")
	private String code;

	@JsonProperty("urlDettaglio")
	private String urlDettaglio;

	/**
	 * Ignored by Jackson and not initialised, so it stays null until setOrari is called.
	 */
	@JsonIgnore
	private ArrayList<ExtraordinaryOpeningTimesItem> orari;

	@JsonProperty("orariStraordinari")
	private ExtraordinaryOpeningTimesItem[] orariArray;

	public String getUrlDettaglio() {
		return urlDettaglio;
	}

	public void setUrlDettaglio(String urlDettaglio) {
		this.urlDettaglio = urlDettaglio;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<ExtraordinaryOpeningTimesItem> getOrari() {
		return orari;
	}

	public void setOrari(ArrayList<ExtraordinaryOpeningTimesItem> orari) {
		this.orari = orari;
	}

	public ExtraordinaryOpeningTimesItem[] getOrariArray() {
		return orariArray;
	}

	public void setOrariArray(ExtraordinaryOpeningTimesItem[] orariArray) {
		this.orariArray = orariArray;
	}

}
