package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Body of a 400 reply: the message to show to the user.
 */
public class ErrorMessage {

	/**
	 * Null if the reply has no "errorMessage" key.
	 */
	@JsonProperty("errorMessage")
	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
