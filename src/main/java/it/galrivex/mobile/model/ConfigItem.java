package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Entry of a configuration list (service, external service, brand, department, category, grm,
 * subgrm): its id, description and icon; subgrm entries also carry their grm and subgrm codes.
 */
public class ConfigItem {

	@JsonProperty("id")
	private String id;

	@JsonProperty("descrizione")
	private String description;

	@JsonProperty("icona1")
	private String icon1;

	/**
	 * Absent in other lists' entries, where these stay null.
	 */
	@JsonProperty("grm")
	private String grm;

	@JsonProperty("sbgrm")
	private String sbGrm;

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon1() {
		return icon1;
	}

	public String getGrm() {
		return grm;
	}

	public String getSbGrm() {
		return sbGrm;
	}
}
