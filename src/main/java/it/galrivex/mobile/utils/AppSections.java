/*
 * Holds the string ids that name each section of the app.
 */
package it.galrivex.mobile.utils;

/**
 * This class contains all sections in the app, to identify every sections.
 * 
 */
public class AppSections
{
	public static final String HOME = "HOME";
	public static final String STORE_LOCATOR = "STORE_LOCATOR";
	/**
	 * The value is "FIDATY", unlike the constant's name, so code comparing against the string must
	 * use this value.
	 */
	public static final String MONDO_FIDATY = "FIDATY";
	public static final String PROMO = "PROMO";
	public static final String SCEGLI_IL_TUO_SCONTO = "SCEGLI_IL_TUO_SCONTO";
	public static final String ANAGRAFICA = "ANAGRAFICA";
	public static final String PARLA_CON_NOI = "PARLA_CON_NOI";
	public static final String LISTA_SPESA = "LISTA_SPESA";
	public static final String IMPOSTAZIONI = "IMPOSTAZIONI";
	public static final String LOGIN = "LOGIN";
	public static final String RECUPERO_PASSWORD = "RECUPERO_PASSWORD";
}
