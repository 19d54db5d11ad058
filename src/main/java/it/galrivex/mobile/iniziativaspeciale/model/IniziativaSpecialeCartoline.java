/*
 * Parses a block holding a title, a warning text and a list of strings taken from the JSON array
 * under "cartoline", through the static fromJSON factory. premioMax has a getter and a setter, but
 * fromJSON reads no key for it, so it stays null unless a caller sets it. Any exception, including
 * one from a null jsonObj, makes fromJSON return null instead of a partly filled object.
 */
package it.galrivex.mobile.iniziativaspeciale.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IniziativaSpecialeCartoline implements Serializable {

	private String titolo;
	private String premioMax;
	private String warning;
	private ArrayList<String> cartoline;

	public IniziativaSpecialeCartoline() {
		cartoline = new ArrayList<String>();
	}

	public static IniziativaSpecialeCartoline fromJSON(JSONObject jsonObj) {
		IniziativaSpecialeCartoline iniziativaSpecialeObj = null;
		try {
			iniziativaSpecialeObj = new IniziativaSpecialeCartoline();
			// isNull is true both for a missing key and for an explicit JSON null. In either case
			// warning becomes "", so after a successful parse getWarning does not return null,
			// unlike getTitolo.
			if (!jsonObj.isNull("warning")) {
				iniziativaSpecialeObj.setWarning(jsonObj.getString("warning"));
			} else {
				iniziativaSpecialeObj.setWarning("");
			}
			if (jsonObj.optString("titolo").length() > 0) {
				iniziativaSpecialeObj.setTitolo(jsonObj.optString("titolo"));
			}
			iniziativaSpecialeObj.setCartolineIniziativeList(new ArrayList<String>());
			if (jsonObj.optJSONArray("cartoline") != null) {
				JSONArray iniziativeSpecialiArr = jsonObj.optJSONArray("cartoline");
				for(int i=0;i<iniziativeSpecialiArr.length();i++){
					// Each element is turned into text with toString, so a number is kept in its
					// text form. Elements whose text is empty are skipped, e.g. ["a","","b"]
					// yields [a, b].
					String mIniziativa = iniziativeSpecialiArr.get(i).toString();
					if (mIniziativa == null || "".equals(mIniziativa)) {
						continue;
					}
					iniziativaSpecialeObj.getCartolineIniziativeList().add(mIniziativa);
				}
			}
		} catch (Exception e) {
			iniziativaSpecialeObj = null;
			e.printStackTrace();
		}
		return iniziativaSpecialeObj;
	}

	/**
	 * @return the cartolineIniziativeList
	 */
	public ArrayList<String> getCartolineIniziativeList() {
		return cartoline;
	}
	/**
	 * @param iniziativeList
	 *            the iniziativeList to set
	 */
	public void setCartolineIniziativeList(ArrayList<String> iniziativeList) {
		this.cartoline = iniziativeList;
	}
	/**
	 * @return the premioMax
	 */
	public String getPremioMax() {
		return premioMax;
	}
	/**
	 * @param premioMax
	 *            the premioMax to set
	 */
	public void setPremioMax(String premioMax) {
		this.premioMax = premioMax;
	}
	/**
	 * @return the warning
	 */
	public String getWarning() {
		return warning;
	}
	/**
	 * @param warning
	 *            the warning to set
	 */
	public void setWarning(String warning) {
		this.warning = warning;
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
