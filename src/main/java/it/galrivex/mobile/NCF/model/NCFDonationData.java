/*
 * Serializable holder for four string fields, read and written only through plain getters and
 * setters with no parsing, defaults or checks; each field stays null until its setter is called.
 */
package it.galrivex.mobile.NCF.model;

import java.io.Serializable;

public class NCFDonationData  implements Serializable {

    private String id;

    /**
     * Kept as a string, so any numeric conversion is left to callers.
     */
    private String numeroOggetti;

    private String codCartaRicevente;

    private String codCartaDonante;

    public String getCodCartaDonante() {
        return codCartaDonante;
    }

    public void setCodCartaDonante(String codCartaDonante) {
        this.codCartaDonante = codCartaDonante;
    }

    public String getCodCartaRicevente() {
        return codCartaRicevente;
    }

    public void setCodCartaRicevente(String codCartaRicevente) {
        this.codCartaRicevente = codCartaRicevente;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumeroOggetti() {
        return numeroOggetti;
    }

    public void setNumeroOggetti(String numeroOggetti) {
        this.numeroOggetti = numeroOggetti;
    }
}
