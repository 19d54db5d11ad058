/*
 * Builds a section, timestamp and url entry from an org.json JSONObject.
 */
package it.galrivex.mobile.model;

import org.json.JSONObject;

public class DictionaryItem {

	private String section;
	private String timestamp;
	private String url;

	/**
	 * optString does not throw for missing keys. A null jsonObj raises an exception, which the
	 * catch turns into a null return.
	 */
	public static DictionaryItem fromJSON(JSONObject jsonObj) {
		DictionaryItem instance = null;

		try {
			instance = new DictionaryItem();
			instance.section = jsonObj.optString("section");
			instance.timestamp = jsonObj.optString("timestamp");
			instance.url = jsonObj.optString("url");

		} catch (Exception e) {
			e.printStackTrace();
			instance = null;
		}
		return instance;
	}

	public String getSection() {

		return section;
	}

	public String getTimestamp() {

		return timestamp;
	}

	public String getUrl() {

		return url;
	}
}
