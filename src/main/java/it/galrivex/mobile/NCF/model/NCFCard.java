/*
 * Holds one card parsed from JSON: its number, its type string and its list of NCFSaldo entries.
 * fromJSON reads the keys numeroCarta, tipoCarta and saldi, and the isPlus, isOro and isVerde
 * helpers compare a given type string with the three type constants.
 */
package it.galrivex.mobile.NCF.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NCFCard implements Serializable {

    public static final String FIDATY_CARD_PLUS = "PLUS_FIDATY";
    public static final String FIDATY_CARD_ORO = "GOLD_FIDATY";
    public static final String FIDATY_CARD_VERDE = "GREEN_FIDATY";

    private String numeroCarta;
    private String tipoCarta;
    /**
     * Starts empty, so a card without a saldi array has an empty, non-null list unless
     * setSaldoList replaces it.
     */
    private List<NCFSaldo> saldoList = new ArrayList<NCFSaldo>();

    public NCFCard() {

    }

    /**
     * Missing numeroCarta or tipoCarta become empty strings through optString, and saldi entries
     * whose parse returns null are skipped. Any exception, for example a saldi element that is not
     * a JSON object, drops the whole card and returns null.
     */
    public static NCFCard fromJSON(JSONObject jsonObj) {
        NCFCard card = null;

        try {
            card = new NCFCard();

            card.numeroCarta = jsonObj.optString("numeroCarta");
            card.tipoCarta = jsonObj.optString("tipoCarta");
            if (jsonObj.optJSONArray("saldi") != null) {
                JSONArray ncfSaldoArr = jsonObj.optJSONArray("saldi");
                for (int i = 0; i < ncfSaldoArr.length(); i++) {
                    NCFSaldo ncfSaldo = NCFSaldo.fromJSON(ncfSaldoArr.getJSONObject(i));
                    if (ncfSaldo != null) {
                        card.saldoList.add(ncfSaldo);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            card = null;
        }

        return card;
    }

    public String getNumeroCarta() {
        return numeroCarta;
    }

    public void setNumeroCarta(String numeroCarta) {
        this.numeroCarta = numeroCarta;
    }

    public String getTipoCarta() {
        return tipoCarta;
    }

    public void setTipoCarta(String tipoCarta) {
        this.tipoCarta = tipoCarta;
    }

    public List<NCFSaldo> getSaldoList() {
        return saldoList;
    }

    public void setSaldoList(List<NCFSaldo> saldoList) {
        this.saldoList = saldoList;
    }

    /**
     * Tests the argument, not the tipoCarta field, ignoring case, so "plus_fidaty" also matches; a
     * null argument throws NullPointerException.
     */
    public boolean isPlus(String tipoCarta) {
        boolean result = false;
        if (tipoCarta.equalsIgnoreCase(FIDATY_CARD_PLUS)) {
            result = true;
        }
        return result;
    }

    /**
     * Same rule as isPlus, against FIDATY_CARD_ORO.
     */
    public boolean isOro(String tipoCarta) {
        boolean result = false;
        if (tipoCarta.equalsIgnoreCase(FIDATY_CARD_ORO)) {
            result = true;
        }
        return result;
    }

    /**
     * Same rule as isPlus, against FIDATY_CARD_VERDE.
     */
    public boolean isVerde(String tipoCarta) {
        boolean result = false;
        if (tipoCarta.equalsIgnoreCase(FIDATY_CARD_VERDE)) {
            result = true;
        }
        return result;
    }
}
