/*
 * Records which app section was used by passing a section name, an element and a query string to
 * NetworkService's logSectionTask. The String constants are identifiers that callers pass as
 * section or element. The shorter logSection overloads fill their missing arguments with empty
 * strings and pass through to the three-argument form, which is the only one that calls the
 * service.
 */
package it.galrivex.mobile.net;

public class RemoteLogger {

	public static final String LOGIN = "LOGIN";
	public static final String LOGOUT = "LOGOUT";
	public static final String REGISTRAZIONE = "REGISTRAZIONE";
	public static final String RECUPERO_PASSWORD = "RECUPERO_PASSWORD";
	public static final String VOLANTINO = "VOLANTINO";
	public static final String MAPPA = "MAPPA";
	public static final String TUTTE_LE_PROMO = "TUTTE_LE_PROMO";
	public static final String DETTAGLIO_ARTICOLO = "DETTAGLIO_ARTICOLO";
	public static final String LISTA_SPESA = "LISTA_SPESA";
	public static final String CARTA_FIDATY_DEMATERIALIZZATA = "CARTA_FIDATY_DEMATERIALIZZATA";
	public static final String SCAN_BARRE = "SCAN_BARRE";
	public static final String PRENOTAZIONE_PREMIO = "PRENOTAZIONE_PREMIO";
	public static final String DONA_PUNTI = "DONA_PUNTI";
	public static final String SCEGLI_IL_TUO_SCONTO = "SCEGLI_IL_TUO_SCONTO";
	public static final String STORE_LOCATOR = "STORE_LOCATOR";
	public static final String PROMO = "PROMO";
	public static final String CERCA_PREMI = "CERCA_PREMI";
	public static final String LETTURA_NOTIFICHE = "LETTURA_NOTIFICHE";
	public static final String MONDO_FIDATY = "MONDO_FIDATY";
	public static final String APERTURE_STRAORDINARIE = "APERTURE_STRAORDINARIE";
	public static final String SCELTA_NEGOZIO = "SCELTA_NEGOZIO";
	public static final String CONTATTACI = "CONTATTACI";
	public static final String SETTINGS = "SETTINGS";
	public static final String ESPLORA = "ESPLORA";
	public static final String DETTAGLIO_PREMIO = "DETTAGLIO_PREMIO";

	public static final String DATI_ANAGRAFICI = "DATI_ANAGRAFICI";
	/**
	 * The name and the value differ. MODIFICA_DATI is the string that is actually logged.
	 */
	public static final String DATI_ANAGRAFICI_MODIFICA = "MODIFICA_DATI";

	public static final String SFOGLIABILE = "SFOGLIABILE";

	//AGGIUNTA, RIMOZIONE
	public static final String AGGIUNTA = "AGGIUNTA";
	public static final String RIMOZIONE = "RIMOZIONE";

	/**
	 * Looks up NetworkService.getInstance() on each call instead of keeping a reference in this
	 * class.
	 */
	public static void logSection(String section,String element,String speciliQuery){
		NetworkService.getInstance().logSectionTask(section, element, speciliQuery);
	}

	/**
	 * Passes an empty string rather than null for the query, so logSectionTask always receives a
	 * non-null third argument from these overloads.
	 */
	public static void logSection(String section,String element){
		logSection(section, element, "");
	}

	public static void logSection(String section){
		logSection(section, "", "");
	}
	
}
