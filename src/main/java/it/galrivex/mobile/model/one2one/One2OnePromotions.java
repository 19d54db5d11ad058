package it.galrivex.mobile.model.one2one;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class One2OnePromotions implements Serializable {

    @JsonProperty
    private One2OnePromotion[] promotions;

    public One2OnePromotions() {

    }

    public One2OnePromotion[] getPromotions() {
        return promotions;
    }

    public void setPromotions(One2OnePromotion[] promotions) {
        this.promotions = promotions;
    }


}
