package it.galrivex.mobile.model.one2one;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of the One2One card check: whether the card may use personal discounts.
 */
public class One2OneFidatyCard {

	/**
	 * False when the reply omits "enabled", since a primitive keeps its default.
	 */
	@JsonProperty
	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}
}
