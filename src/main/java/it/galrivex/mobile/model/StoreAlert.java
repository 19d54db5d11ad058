/*
 * Holds one store alert, read by Jackson from the keys descrizione, apertura, chiusura,
 * urlDettaglioNegozio and timetable_date. All values are kept as unparsed strings behind plain
 * getters and setters.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class StoreAlert {
    
    @JsonProperty("descrizione")
    private String descrizione;
    
    /**
     * Like chiusura, this is held as raw text; no time parsing or format check happens in this
     * class, so callers must parse it themselves.
     */
    @JsonProperty("apertura")
    private String apertura;
    
    @JsonProperty("chiusura")
    private String chiusura;
    
    @JsonProperty("urlDettaglioNegozio")
    private String urlDettaglioNegozio;
    
    /**
     * The JSON key is snake_case while the field is camelCase; only this annotation links the two,
     * so it must stay if the field is renamed.
     */
    @JsonProperty("timetable_date") 
    private String timeTableDate;
    
    public String getDescrizione() {
        return descrizione;
    }
    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }
    public String getApertura() {
        return apertura;
    }
    public void setApertura(String apertura) {
        this.apertura = apertura;
    }
    public String getChiusura() {
        return chiusura;
    }
    public void setChiusura(String chiusura) {
        this.chiusura = chiusura;
    }
    public String getUrlDettaglioNegozio() {
        return urlDettaglioNegozio;
    }
    public void setUrlDettaglioNegozio(String urlDettaglioNegozio) {
        this.urlDettaglioNegozio = urlDettaglioNegozio;
    }
    public String getTimeTableDate() {
        return timeTableDate;
    }
    public void setTimeTableDate(String timeTableDate) {
        this.timeTableDate = timeTableDate;
    }
    

}
