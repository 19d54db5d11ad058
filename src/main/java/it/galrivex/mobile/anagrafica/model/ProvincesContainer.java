/*
 * Jackson reads the reply's "provinces" array into a list of Province and skips every other key.
 */
package it.galrivex.mobile.anagrafica.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of the provinces.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProvincesContainer {

    @JsonProperty("provinces")
    private List<Province> provinces;

    public List<Province> getProvinces() {
        // Null when the reply had no "provinces" key.
        return provinces;
    }
}
