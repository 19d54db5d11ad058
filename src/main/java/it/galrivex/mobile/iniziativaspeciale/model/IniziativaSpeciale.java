/*
 * Holds one entry of the special initiatives list, built from a JSON object by the static fromJSON
 * factory and read back through plain getters and setters. Each of the five string fields is
 * copied only when its key yields a non-empty string, so an absent key leaves the field null
 * rather than empty. The class is Serializable, so an instance can be passed along whole.
 * IniziativaSpecialeContainer calls fromJSON for the elements of its "value" array.
 */
package it.galrivex.mobile.iniziativaspeciale.model;

import java.io.Serializable;

import org.json.JSONObject;

public class IniziativaSpeciale implements Serializable {

	private String urlImmagine;
	private String descrizione;
	private String urlServizio;
	private String tipoElemento;
	private String tipoVisualizzazione;

	public IniziativaSpeciale() {
		
	}
	
	/**
	 * Returns a new instance, or null when any step throws. A null jsonObj, for example, raises a
	 * NullPointerException on the first optString call, and that exception lands in the catch
	 * block.
	 */
	public static IniziativaSpeciale fromJSON(JSONObject jsonObj) {
		IniziativaSpeciale iniziativaSpecialeObj = null;
		try {
			iniziativaSpecialeObj = new IniziativaSpeciale();
			// optString returns an empty string for a missing key, so the length check keeps the
			// field null instead of storing "".
			if (jsonObj.optString("urlImmagine").length() > 0) {
				iniziativaSpecialeObj.setUrlImmagine(jsonObj.optString("urlImmagine"));
			}
			if (jsonObj.optString("descrizione").length() > 0) {
				iniziativaSpecialeObj.setDescrizione(jsonObj.optString("descrizione"));
			}
			if (jsonObj.optString("tipoElemento").length() > 0) {
				iniziativaSpecialeObj.setTipoElemento(jsonObj.optString("tipoElemento"));
			}
			if (jsonObj.optString("tipoVisualizzazione").length() > 0) {
				iniziativaSpecialeObj.setTipoVisualizzazione(jsonObj.optString("tipoVisualizzazione"));
			}
			if (jsonObj.optString("urlServizio").length() > 0) {
				iniziativaSpecialeObj.setUrlServizio(jsonObj.optString("urlServizio"));
			}
		} catch (Exception e) {
			iniziativaSpecialeObj = null;
			e.printStackTrace();
		}		
		return iniziativaSpecialeObj;
	}
	
	
	/**
	 * @return the urlImmagine
	 */
	public String getUrlImmagine() {
		return urlImmagine;
	}
	/**
	 * @param urlImmagine
	 *            the urlImmagine to set
	 */
	public void setUrlImmagine(String urlImmagine) {
		this.urlImmagine = urlImmagine;
	}
	/**
	 * @return the descrizione
	 */
	public String getDescrizione() {
		return descrizione;
	}
	/**
	 * @param descrizione the descrizione to set
	 */
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
	/**
	 * @return the urlServizio
	 */
	public String getUrlServizio() {
		return urlServizio;
	}
	/**
	 * @param urlServizio the urlServizio to set
	 */
	public void setUrlServizio(String urlServizio) {
		this.urlServizio = urlServizio;
	}
	/**
	 * @return the tipoElemento
	 */
	public String getTipoElemento() {
		return tipoElemento;
	}
	/**
	 * @param tipoElemento the tipoElemento to set
	 */
	public void setTipoElemento(String tipoElemento) {
		this.tipoElemento = tipoElemento;
	}

	/**
	 * @return the tipoVisualizzazione
	 */
	public String getTipoVisualizzazione() {
		return tipoVisualizzazione;
	}

	/**
	 * @param tipoVisualizzazione the tipoVisualizzazione to set
	 */
	public void setTipoVisualizzazione(String tipoVisualizzazione) {
		this.tipoVisualizzazione = tipoVisualizzazione;
	}
	
	

}
