/*
 * Holds the service host and the base URLs built from it; the private constructor prevents
 * instances.
 */
package it.galrivex.mobile.model;

public class BaseConstants {

	public final static String HOST = "app.grocer.example";

	public final static String GALRIVEX_BASE_URL = "https://" + HOST + "/";
	/**
	 * Ends in a slash, so endpoint names are appended directly.
	 */
	public final static String GALRIVEX_URL = GALRIVEX_BASE_URL + "imhotep/services/";

	private BaseConstants() {

	}

}
