package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Department of a store, identified by the id of a "reparti" config entry.
 */
public class StoreSection implements ServiceInterface, Serializable {

	/**
	 * Stores written to a file carry their sections, so changing this value makes those stored
	 * stores unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private String id;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}
}
