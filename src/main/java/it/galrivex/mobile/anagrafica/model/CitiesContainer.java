/*
 * Jackson reads the reply's "cities" array into a list of City and skips every other key.
 */
package it.galrivex.mobile.anagrafica.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of the cities of a province.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CitiesContainer {

    @JsonProperty("cities")
    private List<City> cities;

    public List<City> getCities() {
        // Null when the reply had no "cities" key.
        return cities;
    }
}
