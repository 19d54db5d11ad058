/*
 * Holds one flyer as Jackson reads it: thumbnail, description, two PDF links, validity start and
 * end, page count and PDF size, all as strings. serialVersionUID is fixed at 1L for Java
 * serialization.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Flyer implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("urlThumbnail")
	private String urlThumbnail;

	@JsonProperty("descrizione")
	private String description;

	/**
	 * urlPdfVolantino and urlDirettoPdfVolantino bind to separate fields; nothing here chooses
	 * between them.
	 */
	@JsonProperty("urlPdfVolantino")
	private String flyerPdfUrl;

	@JsonProperty("urlDirettoPdfVolantino")
	private String flyerPdfUrlDiretto;

	/**
	 * Both validity dates are kept as raw text, so they must be parsed before they are compared.
	 */
	@JsonProperty("dataInizioValidita")
	private String startDate;

	@JsonProperty("dataFineValidita")
	private String endDate;

	/**
	 * Page count as text; it must be parsed before any arithmetic.
	 */
	@JsonProperty("numeroPagine")
	private String pageCount;

	/**
	 * The JSON key "size" maps to sizePDF; the names differ, so renaming the field needs no change
	 * to the annotation.
	 */
	@JsonProperty("size")
	private String sizePDF;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFlyerPdfUrl() {
		return flyerPdfUrl;
	}

	public void setFlyerPdfUrl(String flyerPdfUrl) {
		this.flyerPdfUrl = flyerPdfUrl;
	}

	public String getUrlThumbnail() {
		return urlThumbnail;
	}

	public void setUrlThumbnail(String urlThumbnail) {
		this.urlThumbnail = urlThumbnail;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public String getFlyerPdfUrlDiretto() {
		return flyerPdfUrlDiretto;
	}

	public void setFlyerPdfUrlDiretto(String flyerPdfUrlDiretto) {
		this.flyerPdfUrlDiretto = flyerPdfUrlDiretto;
	}

	public String getSizePDF() {
		return sizePDF;
	}

	public void setSizePDF(String sizePDF) {
		this.sizePDF = sizePDF;
	}


}
