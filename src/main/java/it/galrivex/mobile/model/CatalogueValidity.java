/*
 * Wraps the single validitaCatalogo JSON value as an unparsed string.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class CatalogueValidity {

	@JsonProperty("validitaCatalogo")
	private String catalogueValidity;

	public String getCatalogueValidity() {
		return catalogueValidity;
	}

	public void setCatalogueValidity(String catalogueValidity) {
		this.catalogueValidity = catalogueValidity;
	}

}
