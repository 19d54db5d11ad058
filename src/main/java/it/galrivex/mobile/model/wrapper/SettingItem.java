package it.galrivex.mobile.model.wrapper;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Single application setting of the "setting" group: a code and its value.
 */
public class SettingItem {

	/**
	 * Both the code and the value stay strings. Turning a value into a number or flag is left to
	 * whoever reads it.
	 */
	@JsonProperty("codice")
	private String code;

	@JsonProperty("valore")
	private String value;

	public String getCode() {
		return code;
	}

	public String getValue() {
		return value;
	}
}
