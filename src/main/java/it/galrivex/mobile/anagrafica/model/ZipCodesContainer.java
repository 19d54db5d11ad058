package it.galrivex.mobile.anagrafica.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of the zip codes of a city.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZipCodesContainer {

    /**
     * Stays null when the reply has no "zipCodes" key.
     */
    @JsonProperty("zipCodes")
    private List<String> zipCodes;

    public List<String> getZipCodes() {
        return zipCodes;
    }
}
