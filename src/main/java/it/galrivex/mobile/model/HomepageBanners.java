package it.galrivex.mobile.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Banners of the home page: the image urls of the wrapped reply array.
 */
public class HomepageBanners {

	/**
	 * Null, not empty, when the reply has no "value" key.
	 */
	@JsonProperty("value")
	private ArrayList<String> banners;

	public ArrayList<String> getBanners() {
		return banners;
	}
}
