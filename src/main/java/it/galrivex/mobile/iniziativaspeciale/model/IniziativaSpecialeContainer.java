/*
 * Builds the landing page of special initiatives from one JSON object. "titolo" and "banner"
 * become the page title and banner. Each element of the "value" array is handed to
 * IniziativaSpeciale.fromJSON and collected in array order. fromJSON returns null only when an
 * exception reaches its catch block; otherwise the container's list is non-null, possibly empty.
 */
package it.galrivex.mobile.iniziativaspeciale.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IniziativaSpecialeContainer implements Serializable {

	private ArrayList<IniziativaSpeciale> iniziativeList;
	private String titoloLandingPage;
	private String bannerLandingPage;

	public IniziativaSpecialeContainer() {
		iniziativeList = new ArrayList<IniziativaSpeciale>();
	}

	/**
	 * A null jsonObj, or any failure outside the nested parser, makes the whole result null, with
	 * the stack trace printed.
	 */
	public static IniziativaSpecialeContainer fromJSON(JSONObject jsonObj) {
		IniziativaSpecialeContainer iniziativaSpecialeObj = null;
		try {
			iniziativaSpecialeObj = new IniziativaSpecialeContainer();
			if (jsonObj.optString("titolo").length() > 0) {
				iniziativaSpecialeObj.setTitoloLandingPage(jsonObj.optString("titolo"));
			}
			if (jsonObj.optString("banner").length() > 0) {
				iniziativaSpecialeObj.setBannerLandingPage(jsonObj.optString("banner"));
			}
			iniziativaSpecialeObj.setIniziativeList(new ArrayList<IniziativaSpeciale>());
			if (jsonObj.optJSONArray("value") != null) {
				JSONArray iniziativeSpecialiArr = jsonObj.optJSONArray("value");
				for(int i=0;i<iniziativeSpecialiArr.length();i++){
					// getJSONObject throws when an element is not an object, and that exception
					// aborts the whole container. A null returned by the nested fromJSON is
					// different: it is skipped, so that one bad entry drops only itself.
					IniziativaSpeciale mIniziativa = IniziativaSpeciale.fromJSON(iniziativeSpecialiArr.getJSONObject(i));
					if (mIniziativa == null) {
						continue;
					}
					iniziativaSpecialeObj.getIniziativeList().add(mIniziativa);
				}
			}
		} catch (Exception e) {
			iniziativaSpecialeObj = null;
			e.printStackTrace();
		}
		return iniziativaSpecialeObj;
	}

	/**
	 * @return the iniziativeList
	 */
	public ArrayList<IniziativaSpeciale> getIniziativeList() {
		return iniziativeList;
	}
	/**
	 * @param iniziativeList
	 *            the iniziativeList to set
	 */
	public void setIniziativeList(ArrayList<IniziativaSpeciale> iniziativeList) {
		this.iniziativeList = iniziativeList;
	}
	/**
	 * @return the titoloLandingPage
	 */
	public String getTitoloLandingPage() {
		return titoloLandingPage;
	}
	/**
	 * @param titoloLandingPage
	 *            the titoloLandingPage to set
	 */
	public void setTitoloLandingPage(String titoloLandingPage) {
		this.titoloLandingPage = titoloLandingPage;
	}
	/**
	 * @return the bannerLandingPage
	 */
	public String getBannerLandingPage() {
		return bannerLandingPage;
	}
	/**
	 * @param bannerLandingPage
	 *            the bannerLandingPage to set
	 */
	public void setBannerLandingPage(String bannerLandingPage) {
		this.bannerLandingPage = bannerLandingPage;
	}

}
