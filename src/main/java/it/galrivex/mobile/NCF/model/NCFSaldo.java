package it.galrivex.mobile.NCF.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Balance of a card for one initiative: the initiative id and the balance.
 */
public class NCFSaldo implements Serializable {

    private String id;
    private Number saldo;

    /**
     * Returns null when the balance is missing or not a number.
     */
    public static NCFSaldo fromJSON(JSONObject jsonObj) {
        NCFSaldo ncfSaldo = null;

        try {
            ncfSaldo = new NCFSaldo();

            // A missing id gives an empty string, not a failure.
            ncfSaldo.id = jsonObj.optString("id");
            // Throws when "saldo" is missing or holds no number, e.g. the text "5"; both cases
            // land in the catch below.
            ncfSaldo.saldo = (Number) jsonObj.get("saldo");
        } catch (Exception e) {
            e.printStackTrace();
            ncfSaldo = null;
        }

        return ncfSaldo;
    }

    public String getId() {
        return id;
    }

    public Number getSaldo() {
        return saldo;
    }
}
