package it.galrivex.mobile.anagrafica.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of a profile update or of a tax code look-up that failed: the message to show.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileInformationModificationResponse {

    /**
     * Null when the reply has no "message" key.
     */
    @JsonProperty("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
