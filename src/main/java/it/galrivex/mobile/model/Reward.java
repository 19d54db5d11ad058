/*
 * Holds one reward, filled by Jackson 1.x (org.codehaus) from JSON whose Italian keys are mapped
 * to fields by @JsonProperty. Fields without the annotation, such as id, pdfPage, smallImg and
 * bigImg, are bound through their accessor names. It has only getters and setters, no logic, and
 * is Serializable.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Reward implements Serializable {

	/**
	 * Changing this value makes instances serialised under the old value fail to deserialise with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 7167337928500740494L;

	private String id;

	@JsonProperty("descrizione")
	private String description;

	@JsonProperty("marca")
	private String brand;

	/**
	 * These point fields are primitive ints, so a missing JSON key leaves 0, which cannot be told
	 * apart from a real zero.
	 */
	@JsonProperty("soloPunti")
	private int pointsOnly;

	@JsonProperty("puntiConContributo")
	private int pointsWithContribution;

	/**
	 * A missing key leaves 0.0, the double default.
	 */
	@JsonProperty("contributo")
	private double contribution;

	private String pdfPage;

	private String smallImg;

	@JsonProperty("urlDettaglio")
	private String detailURL;

	@JsonProperty("tipoPrenotazione")
	private String reservationType;

	@JsonProperty("criterioSelezione")
	private String selectionCriteria;

	/**
	 * Held as text even though the point fields above are ints, so it must be parsed before any
	 * arithmetic.
	 */
	@JsonProperty("puntiMancanti")
	private String missingPoints;

	/**
	 * A missing key leaves false.
	 */
	@JsonProperty("inListaDesideri")
	private boolean isInWishList;

	private String bigImg;

	/**
	 * Stays null when the key is absent, and the getter returns this same array, so changes a
	 * caller makes to its elements show up in the object.
	 */
	@JsonProperty("pagineCatalogo")
	private String cataloguePage[];

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public int getPointsOnly() {
		return pointsOnly;
	}

	public void setPointsOnly(int pointsOnly) {
		this.pointsOnly = pointsOnly;
	}

	public int getPointsWithContribution() {
		return pointsWithContribution;
	}

	public void setPointsWithContribution(int pointsWithContribution) {
		this.pointsWithContribution = pointsWithContribution;
	}

	public double getContribution() {
		return contribution;
	}

	public void setContribution(double contribution) {
		this.contribution = contribution;
	}

	public String getPdfPage() {
		return pdfPage;
	}

	public void setPdfPage(String pdfPage) {
		this.pdfPage = pdfPage;
	}

	public String getSmallImg() {
		return smallImg;
	}

	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}

	public String getDetailURL() {
		return detailURL;
	}

	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}

	public String getReservationType() {
		return reservationType;
	}

	public void setReservationType(String reservationType) {
		this.reservationType = reservationType;
	}

	public String getSelectionCriteria() {
		return selectionCriteria;
	}

	public void setSelectionCriteria(String selectionCriteria) {
		this.selectionCriteria = selectionCriteria;
	}

	public String getMissingPoints() {
		return missingPoints;
	}

	public void setMissingPoints(String missingPoints) {
		this.missingPoints = missingPoints;
	}

	public boolean isInWishList() {
		return isInWishList;
	}

	public void setInWishList(boolean isInWishList) {
		this.isInWishList = isInWishList;
	}

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}

	public String[] getCataloguePage() {
		return cataloguePage;
	}

	public void setCataloguePage(String[] cataloguePage) {
		this.cataloguePage = cataloguePage;
	}
}
