/*
 * Describes one promotion as received in JSON, covering texts, discount, promotion dates,
 * availability, category flags and image geometry, each bound to a key equal to its field name.
 * Most values stay as the server's strings, so dates, discount and image sizes are neither parsed
 * nor checked here. The object can be written with Java serialization because every field is a
 * String, int or boolean.
 */
package it.galrivex.mobile.model.one2one;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class One2OnePromotion implements Serializable {

    /**
     * String labels for the two special categories and for none; within this class, membership in
     * those categories is held only by the booleans flag1 and flag2.
     */
    public static final String SPECIAL_CATEGORY_FLAG_1 = "flag1";
    public static final String SPECIAL_CATEGORY_FLAG_2 = "flag2";
    public static final String SPECIAL_CATEGORY_NO_FLAG = "no_flag";

    @JsonProperty
    private String codArt;
    @JsonProperty
    private String shortDescription;
    @JsonProperty
    private String shortDescriptionRow1;
    @JsonProperty
    private String shortDescriptionRow2;
    @JsonProperty
    private String longDescription;
    /**
     * Kept as text beside discountValue; this class applies no formatting of its own.
     */
    @JsonProperty
    private String formatter;
    @JsonProperty
    private String discountValue;
    /**
     * Together with codArt, this is the same pair of fields that CheckPromoRequest and
     * CheckPromoResponse carry.
     */
    @JsonProperty
    private int typeNumber;
    @JsonProperty
    private String logoUrl;
    @JsonProperty
    private String color;
    /**
     * Both availability counts are ints that read as 0 when their keys are absent; no bound
     * between them is enforced here.
     */
    @JsonProperty
    private int maxAvailability;
    @JsonProperty
    private boolean newEntry;
    @JsonProperty
    private boolean glutenFree;
    @JsonProperty
    private boolean greaterAdvantageExisting;
    /**
     * Start and last dates are kept as the received strings, with no parsing or format check.
     */
    @JsonProperty
    private String articleInPromoStartDate;
    @JsonProperty
    private String articleInPromoLastDate;
    @JsonProperty
    private int availability;
    /**
     * Starts true, so a promotion whose JSON omits inStock counts as in stock; only an explicit
     * false or setInStock(false) changes it.
     */
    @JsonProperty
    private boolean inStock = true;
    @JsonProperty
    private boolean flag1;
    @JsonProperty
    private boolean flag2;
    @JsonProperty
    private String imagePath;

    /**
     * Image size and origin are strings, so a caller that needs numbers must parse them and handle
     * null when the keys are missing.
     */
    @JsonProperty
    private String width;
    @JsonProperty
    private String height;
    @JsonProperty
    private String xOrigin;
    @JsonProperty
    private String yOrigin;


    public One2OnePromotion(){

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
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getShortDescriptionRow1() {
        return shortDescriptionRow1;
    }

    public void setShortDescriptionRow1(String shortDescriptionRow1) {
        this.shortDescriptionRow1 = shortDescriptionRow1;
    }

    public String getShortDescriptionRow2() {
        return shortDescriptionRow2;
    }


    public boolean isFlag1() {
        return flag1;
    }

    public void setFlag1(boolean flag1) {
        this.flag1 = flag1;
    }

    public boolean isFlag2() {
        return flag2;
    }

    public void setFlag2(boolean flag2) {
        this.flag2 = flag2;
    }

    public void setShortDescriptionRow2(String shortDescriptionRow2) {
        this.shortDescriptionRow2 = shortDescriptionRow2;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    public String getFormatter() {
        return formatter;
    }

    public void setFormatter(String formatter) {
        this.formatter = formatter;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getMaxAvailability() {
        return maxAvailability;
    }

    public void setMaxAvailability(int maxAvailability) {
        this.maxAvailability = maxAvailability;
    }

    public boolean isNewEntry() {
        return newEntry;
    }

    public void setNewEntry(boolean newEntry) {
        this.newEntry = newEntry;
    }

    public boolean isGlutenFree() {
        return glutenFree;
    }

    public void setGlutenFree(boolean glutenFree) {
        this.glutenFree = glutenFree;
    }

    public boolean isGreaterAdvantageExisting() {
        return greaterAdvantageExisting;
    }

    public void setGreaterAdvantageExisting(boolean greaterAdvantageExisting) {
        this.greaterAdvantageExisting = greaterAdvantageExisting;
    }

    public String getArticleInPromoStartDate() {
        return articleInPromoStartDate;
    }

    public void setArticleInPromoStartDate(String articleInPromoStartDate) {
        this.articleInPromoStartDate = articleInPromoStartDate;
    }

    public String getArticleInPromoLastDate() {
        return articleInPromoLastDate;
    }

    public void setArticleInPromoLastDate(String articleInPromoLastDate) {
        this.articleInPromoLastDate = articleInPromoLastDate;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public boolean isInStock() {
        return inStock;
    }

    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }


    public String getxOrigin() {
        return xOrigin;
    }

    public void setxOrigin(String xOrigin) {
        this.xOrigin = xOrigin;
    }

    public String getyOrigin() {
        return yOrigin;
    }

    public void setyOrigin(String yOrigin) {
        this.yOrigin = yOrigin;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
