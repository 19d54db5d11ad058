package it.galrivex.mobile.anagrafica.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Province as the profile form lists it. The spinner shows toString(), the abbreviation, which is
 * also the value sent back in the profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Province {

    /**
     * Stays 0 when the reply has no "provinceCode".
     */
    @JsonProperty("provinceCode")
    private int provinceCode;

    @JsonProperty("abbreviation")
    private String abbreviation;

    public int getProvinceCode() {
        return provinceCode;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    @Override
    public String toString() {
        // Null when the reply has no abbreviation.
        return abbreviation;
    }
}
