/*
 * Holds one flyer alert as Jackson reads it: the flyer and store descriptions, links to the PDF
 * and thumbnail, the page count and the size, all as strings.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class AlertFlyer {

	@JsonProperty("descrizioneVolantino")
	private String descrizioneVolantino;

	@JsonProperty("descrizioneNegozio")
	private String descrizioneNegozio;

	/**
	 * Both links are stored as given, with no check on their form.
	 */
	@JsonProperty("urlPdf")
	private String urlPdf;

	@JsonProperty("urlThumbnail")
	private String urlThumbnail;

	/**
	 * Bound from numeroPagine and kept as text, so it must be parsed before any arithmetic.
	 */
	@JsonProperty("numeroPagine")
	private String pageCount;

	/**
	 * Stored as the raw JSON string; no unit is applied here.
	 */
	@JsonProperty("size")
	private String size;

	public String getDescrizioneVolantino() {
		return descrizioneVolantino;
	}

	public void setDescrizioneVolantino(String descrizioneVolantino) {
		this.descrizioneVolantino = descrizioneVolantino;
	}

	public String getDescrizioneNegozio() {
		return descrizioneNegozio;
	}

	public void setDescrizioneNegozio(String descrizioneNegozio) {
		this.descrizioneNegozio = descrizioneNegozio;
	}

	public String getUrlPdf() {
		return urlPdf;
	}

	public void setUrlPdf(String urlPdf) {
		this.urlPdf = urlPdf;
	}

	public String getUrlThumbnail() {
		return urlThumbnail;
	}

	public void setUrlThumbnail(String urlThumbnail) {
		this.urlThumbnail = urlThumbnail;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
