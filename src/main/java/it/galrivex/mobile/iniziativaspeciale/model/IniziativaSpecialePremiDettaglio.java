/*
 * Holds the detail of a single prize: image links, short and long descriptions, a list of cost
 * strings and two lists of gallery image links, all filled by the static fromJSON factory from one
 * JSON object. Scalar fields are read with isNull and then getString, so a key that is missing or
 * JSON null leaves its field null. The three lists are created in the constructor, and fromJSON
 * only appends to them. On a successful parse, each list is therefore non-null even when the JSON
 * carries no matching array.
 */
package it.galrivex.mobile.iniziativaspeciale.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IniziativaSpecialePremiDettaglio implements Serializable {

	// dettaglio premio
	private String urlImmagine;
	private String urlImmagineHD;
	private String descrizione;
	private String descrizioneEstesa;
	private ArrayList<String> listaCosti;
	private ArrayList<String> listaImageUrl;
	private ArrayList<String> listaImageUrlHD;

	public IniziativaSpecialePremiDettaglio() {
		listaImageUrl = new ArrayList<String>();
		listaImageUrlHD = new ArrayList<String>();
		listaCosti = new ArrayList<String>();
	}

	/**
	 * Any exception, including one caused by a null jsonObj, discards the partly filled object and
	 * returns null.
	 */
	public static IniziativaSpecialePremiDettaglio fromJSON(JSONObject jsonObj) {
		IniziativaSpecialePremiDettaglio iniziativaSpecialeObj = null;
		try {
			iniziativaSpecialeObj = new IniziativaSpecialePremiDettaglio();
			if (!jsonObj.isNull("urlImmagine")) {
				iniziativaSpecialeObj.setUrlImmagine(jsonObj
						.getString("urlImmagine"));
			}

			if (!jsonObj.isNull("urlImmagineHD")) {
				iniziativaSpecialeObj.setUrlImmagineHD(jsonObj
						.getString("urlImmagineHD"));
			}
			if (!jsonObj.isNull("descrizione")) {
				iniziativaSpecialeObj.setDescrizione(jsonObj
						.getString("descrizione"));
			}
			if (!jsonObj.isNull("descrizioneEstesa")) {
				iniziativaSpecialeObj.setDescrizioneEstesa(jsonObj
						.getString("descrizioneEstesa"));
			}
			if (!jsonObj.isNull("listaCosti")) {
				// optJSONArray gives null when the value exists but is not an array. The length
				// call on the next line then throws, and the whole detail becomes null rather than
				// just losing the costs.
				JSONArray listaCostiArr = jsonObj.optJSONArray("listaCosti");				
				for (int i = 0; i < listaCostiArr.length(); i++) {
					// Costs are kept as the text from toString, and empty ones are skipped, e.g.
					// ["10","","20"] gives [10, 20].
					String costo = listaCostiArr.get(i).toString();
					if (costo == null || "".equals(costo)) {
						continue;
					}
					iniziativaSpecialeObj.getListaCosti().add(costo);
				}
			}
			if (!jsonObj.isNull("listaImmagini")) {
				JSONArray listaImmaginiArr = jsonObj
						.optJSONArray("listaImmagini");
				JSONObject listaImmaginiJsonObj;
				for (int i = 0; i < listaImmaginiArr.length(); i++) {
					// The cast expects every gallery element to be a JSON object. Any other
					// element throws ClassCastException, and the whole parse returns null.
					listaImmaginiJsonObj = (JSONObject) listaImmaginiArr
							.get(i);
					// url and urlHD are appended independently, so the two lists can differ in
					// length and their indexes need not match. For example,
					// [{url:a,urlHD:b},{url:c}] gives listaImageUrl [a, c] but listaImageUrlHD
					// [b].
					if (listaImmaginiJsonObj.optString("url").length() > 0) {
						iniziativaSpecialeObj.getListaImageUrl().add(
								listaImmaginiJsonObj.optString("url"));
					}
					if (listaImmaginiJsonObj.optString("urlHD").length() > 0) {
						iniziativaSpecialeObj.getListaImageUrlHD()
								.add(listaImmaginiJsonObj.optString("urlHD"));
					}					
				}
			}
		} catch (Exception e) {
			iniziativaSpecialeObj = null;
			e.printStackTrace();
		}
		return iniziativaSpecialeObj;
	}

	/**
	 * @return the listaImageUrl
	 */
	public ArrayList<String> getListaImageUrl() {
		return listaImageUrl;
	}

	/**
	 * @param listaImageUrl the listaImageUrl to set
	 */
	public void setListaImageUrl(ArrayList<String> listaImageUrl) {
		this.listaImageUrl = listaImageUrl;
	}

	/**
	 * @return the listaImageUrlHD
	 */
	public ArrayList<String> getListaImageUrlHD() {
		return listaImageUrlHD;
	}

	/**
	 * @param listaImageUrlHD
	 *            the listaImageUrlHD to set
	 */
	public void setListaImageUrlHD(ArrayList<String> listaImageUrlHD) {
		this.listaImageUrlHD = listaImageUrlHD;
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
	 * @return the urlImmagineHD
	 */
	public String getUrlImmagineHD() {
		return urlImmagineHD;
	}

	/**
	 * @param urlImmagineHD
	 *            the urlImmagineHD to set
	 */
	public void setUrlImmagineHD(String urlImmagineHD) {
		this.urlImmagineHD = urlImmagineHD;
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
	 * @return the listaCosti
	 */
	public ArrayList<String> getListaCosti() {
		return listaCosti;
	}

	/**
	 * @param listaCosti the listaCosti to set
	 */
	public void setListaCosti(ArrayList<String> listaCosti) {
		this.listaCosti = listaCosti;
	}

	/**
	 * @return the descrizioneEstesa
	 */
	public String getDescrizioneEstesa() {
		return descrizioneEstesa;
	}

	/**
	 * @param descrizioneEstesa the descrizioneEstesa to set
	 */
	public void setDescrizioneEstesa(String descrizioneEstesa) {
		this.descrizioneEstesa = descrizioneEstesa;
	}
	
	

}
