package it.galrivex.mobile.iniziativaspeciale.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable model of one prize entry, with optional left (sx) and right (dx) panels. titolo is
 * carried but is never set by fromJSON.
 */
public class IniziativaSpecialePremi implements Serializable {

	private String titolo;
	private String urlImmagine;
	private String descrizione;
	private String urlServizio;
	private IniziativaSpecialePremiPannelli sx;
	private IniziativaSpecialePremiPannelli dx;

	public IniziativaSpecialePremi() {
		
	}
	
	/**
	 * Parses one prize entry. String fields stay null when missing or empty. Any exception,
	 * including a null jsonObj, yields null.
	 */
	public static IniziativaSpecialePremi fromJSON(JSONObject jsonObj) {
		IniziativaSpecialePremi iniziativaSpecialePremiObj = null;
		try {
			iniziativaSpecialePremiObj = new IniziativaSpecialePremi();
			if (jsonObj.optString("urlImmagine").length() > 0) {
				iniziativaSpecialePremiObj.setUrlImmagine(jsonObj.optString("urlImmagine"));
			}
			if (jsonObj.optString("descrizione").length() > 0) {
				iniziativaSpecialePremiObj.setDescrizione(jsonObj.optString("descrizione"));
			}
			if (jsonObj.optString("urlServizio").length() > 0) {
				iniziativaSpecialePremiObj.setUrlServizio(jsonObj.optString("urlServizio"));
			}
			// A missing or JSON-null "sx" leaves the panel null. If the value is present but not
			// an object, optJSONObject gives null and the panel parse fails inside its own method.
			// That leaves sx null without failing this entry.
			if(!jsonObj.isNull("sx")){
				iniziativaSpecialePremiObj.setSx(IniziativaSpecialePremiPannelli.fromJSON(jsonObj.optJSONObject("sx")));
			}
			// Same rule as sx: a bad or absent "dx" leaves only that panel null.
			if(!jsonObj.isNull("dx")){
				iniziativaSpecialePremiObj.setDx(IniziativaSpecialePremiPannelli.fromJSON(jsonObj.optJSONObject("dx")));
			}
		} catch (Exception e) {
			iniziativaSpecialePremiObj = null;
			e.printStackTrace();
		}
		return iniziativaSpecialePremiObj;
	}

	/**
	 * @return the sx
	 */
	public IniziativaSpecialePremiPannelli getSx() {
		return sx;
	}

	/**
	 * @param sx the sx to set
	 */
	public void setSx(IniziativaSpecialePremiPannelli sx) {
		this.sx = sx;
	}

	/**
	 * @return the dx
	 */
	public IniziativaSpecialePremiPannelli getDx() {
		return dx;
	}

	/**
	 * @param dx the dx to set
	 */
	public void setDx(IniziativaSpecialePremiPannelli dx) {
		this.dx = dx;
	}

	/**
	 * @return the urlImmagine
	 */
	public String getUrlImmagine() {
		return urlImmagine;
	}

	/**
	 * @param urlImmagine the urlImmagine to set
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
	 * @return the titolo
	 */
	public String getTitolo() {
		return titolo;
	}

	/**
	 * @param titolo
	 *            the titolo to set
	 */
	public void setTitolo(String titolo) {
		this.titolo = titolo;
	}
	
	
	
}
