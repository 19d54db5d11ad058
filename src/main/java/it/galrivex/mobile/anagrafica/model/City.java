package it.galrivex.mobile.anagrafica.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * City of a province, as the profile form lists it. The spinner shows toString(), the upper-case
 * description, which is also the value sent back in the profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City {

    /**
     * Stays 0 when the reply has no "cityCode".
     */
    @JsonProperty("cityCode")
    private int cityCode;

    @JsonProperty("description")
    private String description;

    public int getCityCode() {
        return cityCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Null when the reply has no description.
        return description;
    }
}
