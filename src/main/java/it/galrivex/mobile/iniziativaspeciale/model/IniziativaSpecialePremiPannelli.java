package it.galrivex.mobile.iniziativaspeciale.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable model for one side panel of a prize. Every field is a string and stays null when
 * missing or empty.
 */
public class IniziativaSpecialePremiPannelli implements Serializable {

	private String oggetti;
	private String tipoOggetti;
	private String type;
	private String euro;
	private String descrizione;
	private String colore;

	/**
	 * Parses a panel. A null jsonObj, which is what the prize parser passes for a non-object
	 * value, throws inside the try and returns null instead of propagating.
	 */
	public static IniziativaSpecialePremiPannelli fromJSON(JSONObject jsonObj) {
		IniziativaSpecialePremiPannelli iniziativaSpecialePremiPannelliObj = null;
		try {
			iniziativaSpecialePremiPannelliObj = new IniziativaSpecialePremiPannelli();
			if (jsonObj.optString("oggetti").length() > 0) {
				iniziativaSpecialePremiPannelliObj.setOggetti(jsonObj.optString("oggetti"));
			}
			if (jsonObj.optString("tipoOggetti").length() > 0) {
				iniziativaSpecialePremiPannelliObj.setTipoOggetti(jsonObj.optString("tipoOggetti"));
			}
			// euro is kept as the raw string. No numeric parsing happens here, so a number such as
			// 10 arrives as "10".
			if (jsonObj.optString("euro").length() > 0) {
				iniziativaSpecialePremiPannelliObj.setEuro(jsonObj.optString("euro"));
			}
			if (jsonObj.optString("type").length() > 0) {
				iniziativaSpecialePremiPannelliObj.setType(jsonObj.optString("type"));
			}
			if (jsonObj.optString("descrizione").length() > 0) {
				iniziativaSpecialePremiPannelliObj.setDescrizione(jsonObj.optString("descrizione"));
			}
			if (jsonObj.optString("colore").length() > 0) {
				iniziativaSpecialePremiPannelliObj.setColore(jsonObj.optString("colore"));
			}
		} catch (Exception e) {
			// Returning null lets the caller keep the parent prize and leave only this panel
			// unset.
			iniziativaSpecialePremiPannelliObj = null;
			e.printStackTrace();
		}
		return iniziativaSpecialePremiPannelliObj;
	}

	/**
	 * @return the oggetti
	 */
	public String getOggetti() {
		return oggetti;
	}

	/**
	 * @param oggetti
	 *            the oggetti to set
	 */
	public void setOggetti(String oggetti) {
		this.oggetti = oggetti;
	}

	/**
	 * @return the tipoOggetti
	 */
	public String getTipoOggetti() {
		return tipoOggetti;
	}

	/**
	 * @param tipoOggetti
	 *            the tipoOggetti to set
	 */
	public void setTipoOggetti(String tipoOggetti) {
		this.tipoOggetti = tipoOggetti;
	}

	/**
	 * @return the euro
	 */
	public String getEuro() {
		return euro;
	}

	/**
	 * @param euro
	 *            the euro to set
	 */
	public void setEuro(String euro) {
		this.euro = euro;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the descrizione
	 */
	public String getDescrizione() {
		return descrizione;
	}

	/**
	 * @param descrizione
	 *            the descrizione to set
	 */
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	/**
	 * @return the colore
	 */
	public String getColore() {
		return colore;
	}

	/**
	 * @param colore
	 *            the colore to set
	 */
	public void setColore(String colore) {
		this.colore = colore;
	}

}
