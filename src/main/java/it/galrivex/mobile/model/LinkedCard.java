/*
 * Holds one card code, which Jackson reads from the JSON key codCarta after calling the
 * no-argument constructor.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class LinkedCard {
    public LinkedCard() {
    }

    @JsonProperty("codCarta")
    private String cardCode;

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode=cardCode;
    }
}
