package it.galrivex.mobile.hd.utils;

import android.support.v4.app.Fragment;

import it.galrivex.mobile.net.RemoteLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the opening of a tablet screen through RemoteLogger: each screen fragment that stands for
 * a section is sent with its section (and step, where it is one step of a section). Screens that
 * log themselves, or stand for no section, send nothing. Screens are known by class name, so
 * subclasses of a listed screen are not taken for it.
 */
public class TabletRemoteLogger {

	/** Screen class name to section and step. */
	private static final Map<String, String[]> SECTIONS = new HashMap<String, String[]>();

	static {
		// An empty step logs the section alone.
		SECTIONS.put("RegistrationFragment", new String[] { RemoteLogger.REGISTRAZIONE, "" });
		SECTIONS.put("StoreLocatorHomeFragment", new String[] { RemoteLogger.STORE_LOCATOR, "" });
		SECTIONS.put("StoreLocatorFragment", new String[] { RemoteLogger.SCELTA_NEGOZIO, "" });
		SECTIONS.put("PromoSectionsFragment", new String[] { RemoteLogger.PROMO, "" });
		SECTIONS.put("PromoItemsDetailFragment", new String[] { RemoteLogger.PROMO, RemoteLogger.DETTAGLIO_ARTICOLO });
		SECTIONS.put("FidatyWorldHomeFragment", new String[] { RemoteLogger.MONDO_FIDATY, "" });
		SECTIONS.put("DonatePointsFragment", new String[] { RemoteLogger.MONDO_FIDATY, RemoteLogger.DONA_PUNTI });
		SECTIONS.put("ReservationFragment", new String[] { RemoteLogger.MONDO_FIDATY, RemoteLogger.PRENOTAZIONE_PREMIO });
		SECTIONS.put("AlertHomeFragmentDialog", new String[] { RemoteLogger.LETTURA_NOTIFICHE, "" });
		SECTIONS.put("SettingsHomeFragmentDialog", new String[] { RemoteLogger.SETTINGS, "" });
	}

	private TabletRemoteLogger() {
	}

	public static void logSection(Fragment fragment) {
		// Matched by simple name, so renaming a listed class stops its log. Two classes with the
		// same simple name in different packages share one entry.
		String[] section = SECTIONS.get(fragment.getClass().getSimpleName());
		if (section != null) {
			// The first element is the section and the second the step.
			RemoteLogger.logSection(section[0], section[1]);
		}
	}
}
