/*
 * Builds a product suggestion from an org.json object by copying five string keys into fields,
 * with setters for later changes.
 */
package it.galrivex.mobile.model;

import org.json.JSONObject;

public class ProductSuggestion {

    private String description;
    private String url;
    private String urlHD;
    private String stockId;


    private String urlBadge;

    /**
     * Reads each key with optString, so a missing key gives the library default instead of an
     * exception; the JSON keys thumbUrl and productId land in url and stockId.
     */
    public static ProductSuggestion fromJSON(JSONObject jsonObj) {
        ProductSuggestion suggestion = null;
        try {
            suggestion = new ProductSuggestion();
            suggestion.description = jsonObj.optString("desc");
            suggestion.url = jsonObj.optString("thumbUrl");
            suggestion.urlHD = jsonObj.optString("urlHD");
            suggestion.stockId = jsonObj.optString("productId");
            suggestion.urlBadge = jsonObj.optString("urlBadge");


        } catch (Exception e) {
            // A null jsonObj fails on the first optString call, after which the stack trace is
            // printed and the method returns null, so callers must check the result.
            e.printStackTrace();
            suggestion = null;
        }

        return suggestion;

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlHD() {
        return urlHD;
    }

    public void setUrlHD(String urlHD) {
        this.urlHD = urlHD;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getUrlBadge() {
        return urlBadge;
    }

    public void setUrlBadge(String urlBadge) {
        this.urlBadge = urlBadge;
    }

}
