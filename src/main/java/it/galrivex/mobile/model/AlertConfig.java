/*
 * Holds one alert setting as Jackson reads it, with each field bound to the JSON key in its
 * @JsonProperty. The constants list the expected texts for the channel and the alert type. Every
 * value, including enabled, is kept as a String. Implementing Serializable lets the object be
 * written with Java serialization.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class AlertConfig implements Serializable {

	/**
	 * Expected texts for canale; they differ in case, so they must be compared exactly.
	 */
	public static final String ALERT_CONFIG_CHANNEL_PUSH = "Push";
	public static final String ALERT_CONFIG_CHANNEL_NONE = "none";

	/**
	 * Indices that pair with the two channel constants: Push at 0, none at 1.
	 */
	public static final int ALERT_CONFIG_PUSH_INDEX = 0;
	public static final int ALERT_CONFIG_NONE_INDEX = 1;

	/**
	 * Expected texts for tipoAlert.
	 */
	public static final String ALERT_CONFIG_TYPE_FLYER = "Volantino";
	public static final String ALERT_CONFIG_TYPE_PROMO = "Promo";
	public static final String ALERT_CONFIG_TYPE_STORE = "Store";
	public static final String ALERT_CONFIG_TYPE_WISH = "Desiderio";

	@JsonProperty("id")
	private String id;

	@JsonProperty("username")
	private String userName;

	@JsonProperty("sigla")
	private String sigla;

	/**
	 * grm1 to grm3 and subgrm1 to subgrm3 form three parallel pairs, each bound to its own JSON
	 * key.
	 */
	@JsonProperty("grm1")
	private String grm1;

	@JsonProperty("grm2")
	private String grm2;

	@JsonProperty("grm3")
	private String grm3;

	@JsonProperty("subgrm1")
	private String subGrm1;

	@JsonProperty("subgrm2")
	private String subGrm2;

	@JsonProperty("subgrm3")
	private String subGrm3;

	/**
	 * canale holds a channel text such as the constants above; infoCanale carries the details for
	 * that channel.
	 */
	@JsonProperty("canale")
	private String canale;

	@JsonProperty("destinatario")
	private String destinatario;

	@JsonProperty("tipoAlert")
	private String tipoAlert;

	@JsonProperty("infoCanale")
	private String infoCanale;

	/**
	 * Kept as a String rather than a boolean, so whatever text the JSON holds is stored and
	 * callers must compare text.
	 */
	@JsonProperty("enabled")
	private String enabled;

	public String getGrm1() {
		return grm1;
	}

	public void setGrm1(String grm1) {
		this.grm1 = grm1;
	}

	public String getGrm2() {
		return grm2;
	}

	public void setGrm2(String grm2) {
		this.grm2 = grm2;
	}

	public String getGrm3() {
		return grm3;
	}

	public void setGrm3(String grm3) {
		this.grm3 = grm3;
	}

	public String getSubGrm1() {
		return subGrm1;
	}

	public void setSubGrm1(String subGrm1) {
		this.subGrm1 = subGrm1;
	}

	public String getSubGrm2() {
		return subGrm2;
	}

	public void setSubGrm2(String subGrm2) {
		this.subGrm2 = subGrm2;
	}

	public String getSubGrm3() {
		return subGrm3;
	}

	public void setSubGrm3(String subGrm3) {
		this.subGrm3 = subGrm3;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public String getCanale() {
		return canale;
	}

	public void setCanale(String canale) {
		this.canale = canale;
	}

	public String getDestinatario() {
		return destinatario;
	}

	public void setDestinatario(String destinatario) {
		this.destinatario = destinatario;
	}

	public String getTipoAlert() {
		return tipoAlert;
	}

	/**
	 * The parameter name differs, but the setter writes tipoAlert.
	 */
	public void setTipoAlert(String tipo) {
		this.tipoAlert = tipo;
	}

	public String getInfoCanale() {
		return infoCanale;
	}

	public void setInfoCanale(String infoCanale) {
		this.infoCanale = infoCanale;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
}
