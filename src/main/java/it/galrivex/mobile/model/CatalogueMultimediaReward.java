package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reward hotspot on a page of the browsable catalogue, at the given page coordinates.
 */
public class CatalogueMultimediaReward implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain ints, so a missing key leaves 0 rather than null.
	 */
	@JsonProperty("coordX")
	private int coordX;

	@JsonProperty("coordY")
	private int coordY;

	public int getCoordX() {
		return coordX;
	}

	public int getCoordY() {
		return coordY;
	}
}
