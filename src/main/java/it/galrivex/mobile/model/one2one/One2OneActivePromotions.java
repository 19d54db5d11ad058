/*
 * Holds an array of One2OnePromotion objects with two counters, maxPromotions and freePromotions,
 * each read from the JSON key of the same name. It can be written with Java serialization because
 * One2OnePromotion also implements Serializable.
 */
package it.galrivex.mobile.model.one2one;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class One2OneActivePromotions implements Serializable {

    @JsonProperty
    private One2OnePromotion[] promotions;
    /**
     * Both counters are ints that read as 0 when their keys are absent; nothing in this class
     * relates freePromotions to maxPromotions.
     */
    @JsonProperty
    private int maxPromotions;
    @JsonProperty
    private int freePromotions;

    public One2OneActivePromotions() {
        //default constructor
    }

    public One2OnePromotion[] getPromotions() {
        return promotions;
    }

    public void setPromotions(One2OnePromotion[] promotions) {
        this.promotions = promotions;
    }

    public int getMaxPromotions() {
        return maxPromotions;
    }

    public void setMaxPromotions(int maxPromotions) {
        this.maxPromotions = maxPromotions;
    }

    public int getFreePromotions() {
        return freePromotions;
    }

    public void setFreePromotions(int freePromotions) {
        this.freePromotions = freePromotions;
    }
}
