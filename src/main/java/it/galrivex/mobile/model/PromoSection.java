/*
 * Holds one promo section read from JSON: a description, an id, an item count, a detail URL and an
 * image URL, all strings, each mapped from its own JSON key through the no-argument constructor.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class PromoSection {
    public PromoSection() {
    }

    @JsonProperty("descrizione")
    private String description;
    @JsonProperty("id")
    private String sectionId;
    /**
     * A string, not an int, so it must be parsed before counting or comparing, and a missing key
     * leaves it null.
     */
    @JsonProperty("numeroArticoli")
    private String promoItemsCount;
    /**
     * Only stored here; nothing in this class follows the URL.
     */
    @JsonProperty("urlDettaglioPromoReparto")
    private String promoSectionDetailUrl;
    @JsonProperty("urlImmagineReparto")
    private String sectionImgUrl;


    public String getPromoSectionDetailUrl() {
        return promoSectionDetailUrl;
    }

    public void setPromoSectionDetailUrl(String promoSectionDetailUrl) {
        this.promoSectionDetailUrl = promoSectionDetailUrl;
    }

    public String getSectionImgUrl() {
        return sectionImgUrl;
    }

    public void setSectionImgUrl(String sectionImgUrl) {
        this.sectionImgUrl = sectionImgUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPromoItemsCount() {
        return promoItemsCount;
    }

    public void setPromoItemsCount(String promoItemsCount) {
        this.promoItemsCount = promoItemsCount;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
}
