/*
 * Holds a list of country strings read from JSON; the array is filled through the annotated field
 * under the "countries" key.
 */
package it.galrivex.mobile.anagrafica.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CountriesContainer {

    @JsonProperty("countries")
    private String[] countries;

    public String[] getCountries() {
        return countries;
    }

    public void setCoutries(String[] countries) {
        this.countries = countries;
    }
}
