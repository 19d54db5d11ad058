/*
 * Carries a page number and a list of CatalogueMultimediaReward objects, which Jackson reads from
 * the JSON keys numPagina and premi.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class Metadati implements Serializable {


    private static final long serialVersionUID = 1L;

    public Metadati() {

    }

    /**
     * Stays 0 when the JSON omits numPagina, since an int field cannot be null.
     */
    @JsonProperty("numPagina")
    private int numPage;

    @JsonProperty("premi")
    private ArrayList<CatalogueMultimediaReward> rewards;

    public int getNumPage() {
        return numPage;
    }

    public void setNumPage(int numPage) {
        this.numPage = numPage;
    }

    public ArrayList<CatalogueMultimediaReward> getRewards() {
        return rewards;
    }

    public void setRewards(ArrayList<CatalogueMultimediaReward> rewards) {
        this.rewards = rewards;
    }
}
