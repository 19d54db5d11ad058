/*
 * Groups the prize entries of an initiative under one title. fromJSON copies "titolo" when it is
 * non-empty and turns each object in the "value" array into an IniziativaSpecialePremi, keeping
 * array order. It follows the same pattern as IniziativaSpecialeContainer, so the whole result is
 * null only if an exception reaches the catch block.
 */
package it.galrivex.mobile.iniziativaspeciale.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IniziativaSpecialePremiContainer implements Serializable {

	private String titolo;
	private ArrayList<IniziativaSpecialePremi> iniziativePremiList;

	public IniziativaSpecialePremiContainer() {
		iniziativePremiList = new ArrayList<IniziativaSpecialePremi>();
	}
	
	public static IniziativaSpecialePremiContainer fromJSON(JSONObject jsonObj) {
		IniziativaSpecialePremiContainer iniziativaSpecialePremiObj = null;
		try {
			iniziativaSpecialePremiObj = new IniziativaSpecialePremiContainer();
			if (jsonObj.optString("titolo").length() > 0) {
				iniziativaSpecialePremiObj.setTitolo(jsonObj.optString("titolo"));
			}
			// The list is reset here, so it is empty rather than null when "value" is missing or
			// not an array.
			iniziativaSpecialePremiObj.setIniziativePremiList(new ArrayList<IniziativaSpecialePremi>());
			if (jsonObj.optJSONArray("value") != null) {
				JSONArray iniziativeSpecialiPremiArr = jsonObj.optJSONArray("value");
				for(int i=0;i<iniziativeSpecialiPremiArr.length();i++){
					IniziativaSpecialePremi mIniziativaPremi = IniziativaSpecialePremi.fromJSON(iniziativeSpecialiPremiArr.getJSONObject(i));
					// A prize whose own parse failed comes back null and is left out. For example,
					// three elements with one failing give a list of two.
					if (mIniziativaPremi == null) {
						continue;
					}
					iniziativaSpecialePremiObj.getIniziativePremiList().add(mIniziativaPremi);
				}
			}
		} catch (Exception e) {
			iniziativaSpecialePremiObj = null;
			e.printStackTrace();
		}
		return iniziativaSpecialePremiObj;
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

	/**
	 * @return the iniziativePremiList
	 */
	public ArrayList<IniziativaSpecialePremi> getIniziativePremiList() {
		return iniziativePremiList;
	}

	/**
	 * @param iniziativePremiList 
	 *            the iniziativePremiList to set
	 */
	public void setIniziativePremiList(ArrayList<IniziativaSpecialePremi> iniziativePremiList) {
		this.iniziativePremiList = iniziativePremiList;
	}
	
}
