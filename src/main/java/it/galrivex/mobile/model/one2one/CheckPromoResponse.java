/*
 * Result for one item of a promotion stock query, repeating the article code and type number with
 * an inStock flag; each unnamed @JsonProperty uses the field name as its JSON key.
 */
package it.galrivex.mobile.model.one2one;

import org.codehaus.jackson.annotate.JsonProperty;

public class CheckPromoResponse {

    @JsonProperty
    private String codArt;
    @JsonProperty
    private int typeNumber;
    /**
     * Primitive, so a response without this key reads as false, unlike One2OnePromotion, where
     * inStock starts true.
     */
    @JsonProperty
    private boolean inStock;

    public CheckPromoResponse() {

    }

    public String getCodArt() {
        return codArt;
    }

    public void setCodArt(String codArt) {
        this.codArt = codArt;
    }

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }

    public boolean isInStock() {
        return inStock;
    }

    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }
}
