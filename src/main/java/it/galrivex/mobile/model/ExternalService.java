package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Outside service offered in a store: the id of a "serviziEsterni" config entry and the brand
 * providing it, whose id names a "marche" config entry.
 */
public class ExternalService implements ServiceInterface, Serializable {

	/**
	 * Kept fixed so serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private String id;

	/**
	 * Serializing needs Service to be Serializable too whenever brand is set.
	 */
	@JsonProperty("marca")
	private Service brand;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public Service getBrand() {
		return brand;
	}
}
