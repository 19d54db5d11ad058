/*
 * Holds the data Jackson reads for a rewards PDF: an end date and a size kept as raw strings, an
 * active flag, several URLs, and the list of pages, each a PDFRewardsPageInfo. Every field maps
 * one-to-one to a JSON key and has a plain getter and setter, with no checks or conversions.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class PdfRewardsInfo implements Serializable {


    private static final long serialVersionUID = -1464125688403909586L;

    public PdfRewardsInfo() {

    }

    /**
     * Kept as the raw JSON string, so any date parsing is left to callers.
     */
    @JsonProperty("dataFineValidita")
    private String dataFineValidita;

    /**
     * A Boolean wrapper, so it stays null when the key is absent, and unboxing getAttivo() into a
     * boolean then throws NullPointerException.
     */
    @JsonProperty("attivo")
    private Boolean attivo;

    @JsonProperty("urlSfogliabile")
    private String urlSfogliabile;

    @JsonProperty("urlThumbSfogliabile")
    private String urlThumbSfogliabile;

    @JsonProperty("pagine")
    private ArrayList<PDFRewardsPageInfo> pagine;

    /**
     * A string, not a number, so callers must parse it before doing any arithmetic.
     */
    @JsonProperty("size")
    private String size;

    @JsonProperty("urlListaPremi")
    private String urlListaPremi;

    public String getDataFineValidita() {
        return dataFineValidita;
    }

    public void setDataFineValidita(String dataFineValidita) {
        this.dataFineValidita = dataFineValidita;
    }

    public Boolean getAttivo() {
        return attivo;
    }

    public void setAttivo(Boolean attivo) {
        this.attivo = attivo;
    }

    public String getUrlSfogliabile() {
        return urlSfogliabile;
    }

    public void setUrlSfogliabile(String urlSfogliabile) {
        this.urlSfogliabile = urlSfogliabile;
    }

    public String getUrlListaPremi() {
        return urlListaPremi;
    }

    public void setUrlListaPremi(String urlListaPremi) {
        this.urlListaPremi = urlListaPremi;
    }

    public ArrayList<PDFRewardsPageInfo> getPagine() {
        return pagine;
    }

    public void setPagine(ArrayList<PDFRewardsPageInfo> pagine) {
        this.pagine = pagine;
    }

    public String getUrlThumbSfogliabile() {
        return urlThumbSfogliabile;
    }

    public void setUrlThumbSfogliabile(String urlThumbSfogliabile) {
        this.urlThumbSfogliabile = urlThumbSfogliabile;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
