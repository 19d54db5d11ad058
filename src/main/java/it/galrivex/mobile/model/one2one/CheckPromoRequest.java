/*
 * One item of a promotion stock query, pairing an article code with a type number; typeNumber
 * reads 0 until it is set.
 */
package it.galrivex.mobile.model.one2one;

public class CheckPromoRequest {

    private String codArt;
    private int typeNumber;

    public CheckPromoRequest() {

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
}
