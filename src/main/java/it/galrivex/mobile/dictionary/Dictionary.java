/*
 * Static string table for the app. init loads several sections from plist files in the app's
 * private storage into a map under section-prefixed keys, and getString falls back to Android
 * string resources of the chosen package. It also keeps the last download timestamp in shared
 * preferences. init must run first, since the other methods use the context, map or preferences it
 * sets.
 */
package it.galrivex.mobile.dictionary;

import android.content.Context;
import android.content.SharedPreferences;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Utils;

import java.io.InputStream;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Dictionary {
	private static ConcurrentHashMap<String, String> map = null;
	private static Context context = null;
	private static SharedPreferences prefs = null;
	private static String packageName = null;

	public static void init(Context context, boolean isSmartphone) {

		Dictionary.context = context;
		// A fresh map on each call discards strings from any earlier init.
		Dictionary.map = new ConcurrentHashMap<String, String>();
		Dictionary.prefs = context.getSharedPreferences("DictionaryPreferences", Context.MODE_PRIVATE);
		
		if (isSmartphone) 
			packageName = "it.galrivex.mobile";
		else
			packageName = "it.galrivex.mobile.hd";
		
		parseStringFile("HOME");
		parseStringFile("PARLA_CON_NOI");
		parseStringFile("LISTA_SPESA");
		parseStringFile("RECUPERO_PASSWORD");
		parseStringFile("FIDATY");
		parseStringFile("SCEGLI_IL_TUO_SCONTO");
		parseStringFile("IMPOSTAZIONI");
		parseStringFile("ANAGRAFICA");
	}

	public static String getString(String key) {
		String str = "";
		
		if (key == null) return str;
		
		// Keys missing from the plist data are looked up as string resources; an unknown name ends
		// in the caught exception, and the empty string is returned.
		if (Dictionary.map.containsKey(key)) {
			str = Dictionary.map.get(key);
		} else {
		
			try {
				str = Dictionary.context.getString(
						Dictionary.context.getResources().getIdentifier(key, "string", packageName));
			} 
			catch (Exception ex) {
			}
		}
		return str;
	}

	/**
	 * Stores the timestamp only if none is saved yet or it is strictly later than the saved one,
	 * so an older or equal value never overwrites it.
	 */
	public static void saveDownloadTimestamp(String timestamp) {
		Date date = Utils.getDateFromTimestamp(timestamp);
		Date savedDate;
		
		boolean needSave = true;
		
		String savedTimestamp = prefs.getString("LastDownload", null);
		if (savedTimestamp != null) {
			savedDate = Utils.getDateFromTimestamp(savedTimestamp);
			if (date.compareTo(savedDate) > 0)
				needSave = true;
			else 
				needSave = false;
		}

		if (needSave) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("LastDownload", timestamp);
			editor.commit();
		}

	}
	
	public static String loadDownloadTimestamp() {
		String timestamp = prefs.getString("LastDownload", null);
		if (timestamp == null) timestamp = Utils.getFirstJanuary1900();
		return timestamp;
	}

	public static void parseStringFile(String section) {
		// Keys are stored with the lowercased section as prefix; for example, key "title" in
		// section HOME becomes "home_title".
		String SECTION_PREFIX = section.toLowerCase() + "_";
		
		DLog.i("PLIST",	section);

		try {
			long processingTime = System.currentTimeMillis();

			String filename = section.toLowerCase() + ".plist";
			InputStream ins;
			ins = Dictionary.context.openFileInput(filename);
			if (ins != null) {
				NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(ins);

				Set<String> keys = rootDict.keySet();
				for (String key : keys) {
					Dictionary.map.put(SECTION_PREFIX + key, Utils
						.fixStringWithNewLines(rootDict.objectForKey(key).toString()));
				}

				processingTime = System.currentTimeMillis() - processingTime;
				DLog.i("PLIST", keys.size() + " strings parsed in " + processingTime + " ms");
			}

		} catch (Exception ex) {
			DLog.e("PLIST", "Problems with section "+section + " " + ex.getMessage());
		}
	}
}
