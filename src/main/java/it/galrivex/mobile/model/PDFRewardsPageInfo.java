/*
 * Describes one page entry with a message, a page number and a list of Long values, which Jackson
 * reads from the JSON keys messaggio, numPagina and premi.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class PDFRewardsPageInfo implements Serializable {


    private static final long serialVersionUID = 7356264848623592283L;

    @JsonProperty("messaggio")
    private String messaggio;

    @JsonProperty("numPagina")
    private int numPagina;

    /**
     * Holds plain Long values, unlike Metadati, where the same premi key maps to full
     * CatalogueMultimediaReward objects.
     */
    @JsonProperty("premi")
    private ArrayList<Long> premi;

    public String getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(String messaggio) {
        this.messaggio = messaggio;
    }

    public int getNumPagina() {
        return numPagina;
    }

    public void setNumPagina(int numPagina) {
        this.numPagina = numPagina;
    }

    public ArrayList<Long> getPremi() {
        return premi;
    }

    public void setPremi(ArrayList<Long> premi) {
        this.premi = premi;
    }

}
