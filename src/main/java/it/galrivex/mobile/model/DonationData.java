/*
 * Holds a donor card code, a receiving card code and a number of points, all bound by Jackson as
 * strings.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class DonationData {

	@JsonProperty("codCartaDonante")
	private String codCartaDonante;

	@JsonProperty("codCartaRicevente")
	private String codCartaRicevente;

	/**
	 * Kept as text; no numeric check is made here.
	 */
	@JsonProperty("numeroPunti")
	private String numeroPunti;
	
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

	public String getNumeroPunti() {
		return numeroPunti;
	}

	public void setNumeroPunti(String numeroPunti) {
		this.numeroPunti = numeroPunti;
	}
}
