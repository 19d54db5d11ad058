/*
 * Node of a category tree read from JSON: the name comes from the key category, and the children
 * are nested nodes of the same type.
 */
package it.galrivex.mobile.model.one2one;

import org.codehaus.jackson.annotate.JsonProperty;

public class One2OneCategory {

    @JsonProperty("category")
    private String categoryName;
    /**
     * Null or empty for a leaf; the tree is as deep as the JSON nests it.
     */
    @JsonProperty
    private One2OneCategory[] subCategories;

    /**
     * Has no annotation, so Jackson binds it only through the public getter and setter, under the
     * name specialLabel.
     */
    private String specialLabel;

    public One2OneCategory() {

    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public One2OneCategory[] getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(One2OneCategory[] subCategories) {
        this.subCategories = subCategories;
    }

    public String getSpecialLabel() {
        return specialLabel;
    }

    public void setSpecialLabel(String specialLabel) {
        this.specialLabel = specialLabel;
    }
}
