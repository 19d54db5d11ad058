/*
 * Wrapper that maps the JSON key categories to an array of One2OneCategory trees; the array is
 * null when the key is missing.
 */
package it.galrivex.mobile.model.one2one;

import org.codehaus.jackson.annotate.JsonProperty;

public class One2OneCategories {

    @JsonProperty
    private One2OneCategory[] categories;

    public One2OneCategories() {

    }

    public One2OneCategory[] getCategories() {
        return categories;
    }

    public void setCategories(One2OneCategory[] categories) {
        this.categories = categories;
    }
}
