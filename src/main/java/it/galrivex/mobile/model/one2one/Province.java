package it.galrivex.mobile.model.one2one;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Province of the One2One settings, grouping its stores by code.
 */
public class Province implements Serializable {

	/**
	 * Instances are serialized; changing this value makes already written copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty
	private String code;
	@JsonProperty
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
