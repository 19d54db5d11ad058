/*
 * Batch answer that lists CheckPromoResponse items under the JSON key promotionsInStock.
 */
package it.galrivex.mobile.model.one2one;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class CheckPromosResponse {
    @JsonProperty("promotionsInStock")
    private ArrayList<CheckPromoResponse> promotionsInStock;

    /**
     * Starts with an empty list, so a response lacking the key still yields a list callers can
     * iterate; an explicit JSON null replaces it with null.
     */
    public CheckPromosResponse() {
        promotionsInStock = new ArrayList<CheckPromoResponse>();
    }

    public ArrayList<CheckPromoResponse> getPromotionsInStock() {
        return promotionsInStock;
    }

    public void setPromotionsInStock(ArrayList<CheckPromoResponse> promotionsInStock) {
        this.promotionsInStock = promotionsInStock;
    }
}
