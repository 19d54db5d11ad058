/*
 * Holds one Fidaty-world section as Jackson reads it: each @JsonProperty ties an Italian reply key
 * to an English-named field, and the setters let callers fill or change a section after parsing.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Section of the Fidaty world: description, display type, element type, image and the url of its
 * service.
 */
public class Catalogue {

	/**
	 * Binding goes by the annotation's key, not by the field name, so a field can be renamed
	 * freely but changing the key stops that value from being read.
	 */
	@JsonProperty("descrizione")
	private String description;

	@JsonProperty("tipo")
	private String type;

	@JsonProperty("tipoElemento")
	private String elementType;

	@JsonProperty("urlServizio")
	private String serviceUrl;

	@JsonProperty("urlImmagine")
	private String urlImage;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}
}
