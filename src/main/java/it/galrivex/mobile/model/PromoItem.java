/*
 * Holds one promotional item as Jackson reads it, with dates, prices and descriptions kept as raw
 * strings and an int promo type. Its features arrive as a JSON array in promoItemFeaturesArray,
 * and normalize() copies them into the list promoItemFeatures, which hasFeatures() and
 * getPromoItemFeatures() read. Callers must call normalize() after deserialization, or
 * hasFeatures() reports false even when the JSON listed features.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class PromoItem implements Normalizable, Serializable {


    private static final long serialVersionUID = -9115871364708517377L;

    /**
     * Compared against promoType; nothing in this class reads the constant.
     */
    public static final int TYPE_STRAWBERRY = 2;

    @JsonProperty("dataInizioValidita")
    private String startDate;
    @JsonProperty("dataFineValidita")
    private String endDate;
    @JsonProperty("codiceArticolo")
    private String code;
    @JsonProperty("urlImmagineArticolo")
    private String itemImgUrl;

    @JsonProperty("urlThumbPromo")
    private String urlThumbPromo;

    @JsonProperty("urlImmaginePromo")
    private String promoItemUrl;
    @JsonProperty("descrizioneArticolo")
    private String itemDescription;

    @JsonProperty("descrizioneEstesa")
    private String longDescription;

    /**
     * Both prices come from descrizioneLorda and descrizionePromo as strings, so any numeric
     * comparison needs parsing first.
     */
    @JsonProperty("descrizioneLorda")
    private String oldPrice;
    @JsonProperty("descrizionePromo")
    private String newPrice;
    @JsonProperty("unitaDiMisura")
    private String measure;
    /**
     * Stays 0 when tipoPromo is missing, since an int cannot be null.
     */
    @JsonProperty("tipoPromo")
    private int promoType;
    @JsonIgnore
    private ArrayList<PromoItemFeature> promoItemFeatures;
    @JsonProperty("caratteristicheArticolo")
    private PromoItemFeature[] promoItemFeaturesArray;

    private String grm, subGrm;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public void setItemImgUrl(String itemImgUrl) {
        this.itemImgUrl = itemImgUrl;
    }

    public String getPromoItemUrl() {
        return promoItemUrl;
    }

    public void setPromoItemUrl(String promoItemUrl) {
        this.promoItemUrl = promoItemUrl;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public int getPromoType() {
        return promoType;
    }

    public void setPromoType(int promoType) {
        this.promoType = promoType;
    }

    public ArrayList<PromoItemFeature> getPromoItemFeatures() {
        return promoItemFeatures;
    }

    public void setPromoItemFeatures(ArrayList<PromoItemFeature> promoItemFeatures) {
        this.promoItemFeatures = promoItemFeatures;
    }

    public String getGrm() {
        return grm;
    }

    public void setGrm(String grm) {
        this.grm = grm;
    }

    public String getSubGrm() {
        return subGrm;
    }

    public void setSubGrm(String subGrm) {
        this.subGrm = subGrm;
    }

    /**
     * Reads only the list, not the array: it returns true for one or more features after
     * normalize(), and false for a null or empty list.
     */
    @JsonIgnore
    public boolean hasFeatures() {
        return promoItemFeatures != null
                && promoItemFeatures.size() > 0;
    }

    public PromoItemFeature[] getPromoItemFeaturesArray() {
        return promoItemFeaturesArray;
    }

    public void setPromoItemFeaturesArray(PromoItemFeature[] promoItemFeaturesArray) {
        this.promoItemFeaturesArray = promoItemFeaturesArray;
    }

    /**
     * Wraps the array with Arrays.asList and copies it into a new ArrayList, so adding to or
     * removing from the list leaves the array untouched. Example: an array of three features gives
     * a three-element list and hasFeatures() true, and an empty array gives an empty list and
     * false.
     */
    @Override
    public void normalize() {
        // A null array leaves the current list as it was, while a non-null one replaces it and
        // discards anything set through setPromoItemFeatures().
        if (promoItemFeaturesArray != null) {
            promoItemFeatures = new ArrayList<PromoItemFeature>(Arrays.asList(promoItemFeaturesArray));
        }
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getUrlThumbPromo() {
        return urlThumbPromo;
    }

    public void setUrlThumbPromo(String urlThumbPromo) {
        this.urlThumbPromo = urlThumbPromo;
    }
}
