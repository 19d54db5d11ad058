/*
 * Holds parsed account info: an id string, the NCFIniziativa list and the card list, plus UI state
 * fields that fromJSON never sets. fromJSON fills both lists from the iniziative and carte arrays,
 * and the lookup methods join them: a card is found by its number, and its saldi are matched to
 * initiatives by equal id.
 */
package it.galrivex.mobile.NCF.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NCFInfo implements Serializable {

    private String idFragola;
    private List<NCFIniziativa> iniziativeList;
    private List<NCFCard> fidatyCardList;

    /**
     * This field and the four below are UI state kept with the data; fromJSON leaves them at their
     * defaults, with dummyHeight starting at -1.
     */
    private int firstChildPosition;

    private List<String> children = new ArrayList<String>();
    private boolean animating = false;
    private boolean expanding = false;
    private int dummyHeight = -1;

    public NCFInfo() {

    }

    /**
     * Both lists are always created, so a missing key gives an empty list rather than null, and
     * entries whose parse returns null are skipped. Any exception, such as an array element that
     * is not a JSON object, makes the whole result null.
     */
    public static NCFInfo fromJSON(JSONObject jsonObj) {
        NCFInfo info = null;

        try {
            info = new NCFInfo();

            info.idFragola = jsonObj.optString("idFragola");



            info.iniziativeList = new ArrayList<NCFIniziativa>();
            if (jsonObj.optJSONArray("iniziative") != null) {
                JSONArray ncfIniziativeArr = jsonObj.optJSONArray("iniziative");
                for (int i = 0; i < ncfIniziativeArr.length(); i++) {
                    NCFIniziativa ncfIniziativa = NCFIniziativa.fromJSON(ncfIniziativeArr.getJSONObject(i));
                    if (ncfIniziativa != null) {
                        info.iniziativeList.add(ncfIniziativa);
                    }
                }
            }

            info.fidatyCardList = new ArrayList<NCFCard>();
            if (jsonObj.optJSONArray("carte") != null) {
                // The key was already checked with optJSONArray, so getJSONArray finds the same
                // array here.
                JSONArray ncfCarteArr = jsonObj.getJSONArray("carte");
                for (int i = 0; i < ncfCarteArr.length(); i++) {
                    NCFCard ncfCard = NCFCard.fromJSON(ncfCarteArr.getJSONObject(i));
                    if (ncfCard != null) {
                        info.fidatyCardList.add(ncfCard);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    public List<String> getChildren() {
        return children;
    }

    public void setChildren(List<String> children) {
        this.children = children;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public boolean isExpanding() {
        return expanding;
    }

    public void setExpanding(boolean expanding) {
        this.expanding = expanding;
    }

    public int getFirstChildPosition() {
        return firstChildPosition;
    }

    public void setFirstChildPosition(int firstChildPosition) {
        this.firstChildPosition = firstChildPosition;
    }

    public int getDummyHeight() {
        return dummyHeight;
    }

    public void setDummyHeight(int dummyHeight) {
        this.dummyHeight = dummyHeight;
    }

    public String getIdFragola() {
        return idFragola;
    }

    public void setIdFragola(String idFragola) {
        this.idFragola = idFragola;
    }

    public List<NCFIniziativa> getIniziativeList() {
        return iniziativeList;
    }

    public void setIniziativeList(List<NCFIniziativa> iniziativeList) {
        this.iniziativeList = iniziativeList;
    }

    public List<NCFCard> getFidatyCardList() {
        return fidatyCardList;
    }

    public void setFidatyCardList(List<NCFCard> fidatyCardList) {
        this.fidatyCardList = fidatyCardList;
    }

    /**
     * Keeps, in iniziative order, each initiative with step >= 0 that has a saldo with the same id
     * on the card. A step missing from the JSON parses as NaN, which fails the test, so such
     * initiatives are left out; two saldi sharing one id add the initiative twice. With an unknown
     * card number selectedCard is null and the inner loop throws NullPointerException once an
     * initiative passes the step test.
     */
    public List<NCFIniziativa> getAvailableIniziativeForCard(String numeroCarta) {
        NCFCard selectedCard = getCardFromCode(numeroCarta);
        List<NCFIniziativa> availableIniziativeList = new ArrayList<NCFIniziativa>();
        for (NCFIniziativa aIniziativa : getIniziativeList()) {
            if (aIniziativa.getStep() >= 0) {
                for (NCFSaldo aSaldo : selectedCard.getSaldoList()) {
                    if (aSaldo.getId().equals(aIniziativa.getId())) {
                        availableIniziativeList.add(aIniziativa);
                    }
                }
            }
        }
        return availableIniziativeList;
    }

    /**
     * Returns the first card whose number equals the value exactly, or null when none matches.
     */
    public NCFCard getCardFromCode(String selectedValue) {
        NCFCard selectedCard = null;
        for (NCFCard aCard : getFidatyCardList()) {
            if (aCard.getNumeroCarta().equals(selectedValue)) {
                selectedCard = aCard;
                break;
            }
        }
        return selectedCard;
    }

    /**
     * Returns the first saldo on the card whose id equals the initiative's id, or null; an unknown
     * card number throws NullPointerException at the loop.
     */
    public NCFSaldo getSaldoCartaFromIniziava(String selectedValue, NCFIniziativa currentIniziativa) {
        NCFCard selectedCard = getCardFromCode(selectedValue);
        for (NCFSaldo aSaldo : selectedCard.getSaldoList()) {
            if (aSaldo.getId().equals(currentIniziativa.getId())) {
                return aSaldo;
            }
        }
        return null;
    }
}
