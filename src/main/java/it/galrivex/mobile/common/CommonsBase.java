/*
 * Holds shared app session state in one lazily created instance that getInstance hands out: the
 * logged user or guest flag, the preferred and default stores, promo items, config lists keyed by
 * name, alert configs, loyalty card points and selection positions, and rewards catalogue data.
 * The default store id is cached in mDefaultStoreID and persisted under "DefaultStoreID" in a
 * per-user SharedPreferences file named from the username, while the guest default store is
 * serialized to a private file. Lookup helpers scan the config lists by id, and card type codes
 * map to drawable resources. Most store, config and card methods need the matching data set
 * beforehand and a user present where the per-user file is touched; resetUser drops the per-user
 * part.
 */
package it.galrivex.mobile.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import it.galrivex.mobile.NCF.model.NCFCard;
import it.galrivex.mobile.NCF.model.NCFInfo;
import it.galrivex.mobile.anagrafica.model.UserProfileInformation;
import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.model.AlertConfigs;
import it.galrivex.mobile.model.ConfigItem;
import it.galrivex.mobile.model.ConfigList;
import it.galrivex.mobile.model.FidatyCard;
import it.galrivex.mobile.model.FidatyCardPoints;
import it.galrivex.mobile.model.FidatyCardsPoints;
import it.galrivex.mobile.model.Metadati;
import it.galrivex.mobile.model.PdfRewardsInfo;
import it.galrivex.mobile.model.PromoCategories;
import it.galrivex.mobile.model.PromoCategory;
import it.galrivex.mobile.model.PromoItem;
import it.galrivex.mobile.model.PromoItems;
import it.galrivex.mobile.model.PromoSection;
import it.galrivex.mobile.model.PromoSections;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.model.SettingMap;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.pdf.PDFActivity;
import it.galrivex.mobile.utils.CacheUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.FidatyCardHelper;
import it.galrivex.mobile.utils.NetworkUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class CommonsBase {

	public static final String REWARDS_RESERVATION_TYPE_PRENOTAZIONE_NECESSARIA = "B";
	public static final String REWARDS_RESERVATION_TYPE_PRENOTAZIONE_PROSSIMAMENTE = "E";
	public static final String REWARDS_RESERVATION_TYPE_PRENOTABILE = "A";
	public static final String REWARDS_RESERVATION_TYPE_PRENOTAZIONE_IMPOSSIBILE = "D";
	public static final String REWARDS_RESERVATION_TYPE_PRENOTAZIONE_DOMICILIO = "C";

	public static final String FIRST_TIME_SCSL_OPENED = "FirstTimeShoppingListOpened";

	public static final String PASSWORD_KEY = "Password";
	public static final String USERNAME_KEY = "Username";
	public static final String SHARE_TOKEN = "Token";
	public static final String SHARE_TOKEN_SECRET = "TokenSecret";
	public static final String PREFS_NAME = "GalrivexPreferences";
	public static final String USER_OBJECT = "UserOnject";

	public static final String DICTIONARY_PREFERENCES = "DictionaryPreferences";
	public static final String DICTIONARY_LAST_DOWNLOAD = "LastDownload";

	public static final String SCSLHELP_PREFERENCES = "SCSLPreferences";

	/**
	 * File name and key for the alert on/off flag, written by configAlertStatus and read by
	 * readAlertStatus.
	 */
	public static final String ALERT_SHARED_PREFERENCES = "ALERT_SHARED_PREFERENCES";
	public static final String SHARED_ALERT_ACTIVE_KEY = "SHARED_ALERT_ACTIVE_KEY";
	/**
	 * Kept only through its getter and setter; resetUser does not clear it.
	 */
	private ArrayList<FidatyCard> mOne2OneFidatyCard;

	public static final String CARDTYPE = "cardType";
	public static final String CARDNUMBER = "cardNumber";
	public static final String USER_PREFERENCES = "UserPreferences";
	public static final String ONE2ONE_CURRENT_FIDATY_CARD = "one2one_preferred_fidaty_card";
	public static final String ONE2ONE_CURRENT_STORE = "one2one_preferred_store";
	public static final String ONE2ONE_SETTINGS = "one2one_settings";

	public static final int INAPPNOTIFICATION_DELAY = 1000;
	public static final String INAPP_PLAYSTORE_CALLBACK_SCHEMA_APPID = "galrivex://openStore";
	public static final String INAPP_PLAYSTORE_CALLBACK_SCHEMA_URL = "galrivex://openURL";

	/**
	 * ALERT_STATUS_ON is the default readAlertStatus returns when no flag has ever been saved.
	 */
	public static final boolean ALERT_STATUS_ON = true;
	public static final boolean ALERT_STATUS_OFF = false;

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	protected static CommonsBase _instance = null;

	public static boolean needSettingsRefresh = false;
	
	protected User mUser;
	protected NCFInfo mNCFInfo;

	protected Stores mPreferredStores;
	protected Store mDefaultStore;
	/**
	 * Cache of the persisted default store id; read from disk only while null, and set to null
	 * again by resetUser.
	 */
	protected String mDefaultStoreID;

	private UserProfileInformation userProfileInformation;

	public User getUser() {
		return mUser;
	}

	public void setUser(User user) {
		this.mUser = user;
	}

	/**
	 * mAlertConfigs is final, so this is its only assignment; writeAlertConfigs later swaps the
	 * list inside it, not the holder. The empty map lets mapConfigList store lists at once.
	 */
	public CommonsBase() {
		mAlertConfigs = new AlertConfigs();
		mConfigListMap = new HashMap<String, ConfigList>();
	}

	public ArrayList<FidatyCard> getOne2OneFidatyCard() {
		return mOne2OneFidatyCard;
	}

	public void setOne2OneFidatyCard(ArrayList<FidatyCard> mOne2OneFidatyCard) {
		this.mOne2OneFidatyCard = mOne2OneFidatyCard;
	}

	/**
	 * Scans the "repartiCommerciali" list without breaking early, so with duplicate ids the last
	 * match wins; returns an empty string when nothing matches. The list must be mapped first, or
	 * getConfigList is called on null and throws a NullPointerException.
	 */
	public String getCommercialSectionDescriptionFromId(String id) {

		String description = "";
		for (ConfigItem item : getCommercialSectionConfigList().getConfigList()) {
			if (item.getId().equals(id)) {
				description = item.getDescription();
			}
		}

		return description;

	}

    /**
     * Same scan as the description lookup but returns icon1 of the last item whose id matches, or
     * an empty string.
     */
    public String getCommercialSectionIconUrlFromId(String id) {

        String iconUrl = "";
        for (ConfigItem item : getCommercialSectionConfigList().getConfigList()) {
            if (item.getId().equals(id)) {
                iconUrl = item.getIcon1();
            }
        }

        return iconUrl;

    }

	public ConfigList getCategoryConfigList() {
		return mConfigListMap.get(HTTP_REQUEST_URL_CATEGORIES);
	}

	public ConfigList getGrmConfigList() {
		return mConfigListMap.get(HTTP_REQUEST_URL_GRM);
	}

	public String getBrandDescriptionFromId(String id) {

		String description = "";
		for (ConfigItem item : getBrandConfigList().getConfigList()) {
			if (item.getId().equals(id)) {
				description = item.getDescription();
			}
		}

		return description;

	}

	/**
	 * Both codes are padded to three digits before comparing, so grm "7" and subgrm "12" match an
	 * item with grm "007" and sbGrm "012". Unlike the other lookups this returns null, not an
	 * empty string, when no item matches.
	 */
	public String getDescriptionFromGrmSubGrm(String grm, String subgrm) {
		String description = null;

		for (ConfigItem item : getSubGrmConfigList().getConfigList()) {
			if (item.getGrm().equals(formatNum(grm))
					&& item.getSbGrm().equals(formatNum(subgrm))) {
				description = item.getDescription();
			}
		}

		return description;
	}
	
	public PromoItems getPromoItems() {
		return mPromoItems;
	}
	
	/**
	 * Builds a new list holding the same PromoItem objects whose promo type is 1; when no promo
	 * items are loaded it returns an empty PromoItems rather than null.
	 */
	public PromoItems getFilteredDiscountPromoItems() {
		PromoItems ret = new PromoItems();
		ArrayList<PromoItem> tmp = new ArrayList<PromoItem>();
		if (mPromoItems != null) {
			for (PromoItem item : mPromoItems.getPromoItems()) {
				// promo type 1: discount
				if (item.getPromoType() == 1) {
					
					tmp.add(item);
				}
			}
		}
		ret.setPromoItems(tmp);
		return ret;
	}
	
	/**
	 * Same filter as the discount one but keeps promo type 2, again yielding an empty result
	 * instead of null when nothing is loaded.
	 */
	public PromoItems getFilteredStrawberryPointPromoItems() {
		PromoItems ret = new PromoItems();
		ArrayList<PromoItem> tmp = new ArrayList<PromoItem>();
		if (mPromoItems != null) {
			for (PromoItem item : mPromoItems.getPromoItems()) {
				// promo type 2: strawberry points
				if (item.getPromoType() == 2) {
					tmp.add(item);
				}
			}
		}
		ret.setPromoItems(tmp);
		return ret;
	}

	public NCFInfo getNCFInfo() {
		return mNCFInfo;
	}

	public void setNCFInfo(NCFInfo ncfInfo) {
		this.mNCFInfo = ncfInfo;
	}	

	protected Store mExternalStore;

	public String getSectionDescriptionFromId(String id) {
		String description = "";
		for (ConfigItem item : getSectionConfigList().getConfigList()) {
			if (item.getId().equals(id)) {
				description = item.getDescription();
			}
		}

		return description;
	}
	

	public String getExternalServicesDescriptionFromId(String id) {
		String description = "";
		for (ConfigItem item : getExternalServicesConfigList()
				.getConfigList()) {
			if (item.getId().equals(id)) {
				description = item.getDescription();
			}
		}

		return description;
	}

	/**
	 * Makes the first store on the preferred store list that is not the
	 * current Default Store the new Default Store, and saves it for a logged user
	 */
	public void switchStore(Context context) {
		// Requires both mPreferredStores and mDefaultStore to be set. With preferred stores A, B,
		// C and default B, A becomes the default; if every store shares the default's code, as
		// with a one-store list, the default stays as it was.
		for (Store store : mPreferredStores.getStores()) {
			if (!store.getCode().equals(mDefaultStore.getCode())) {
				mDefaultStore = store;
				break;
			}
		}
		// Only a logged user gets the new id persisted; for a guest the switch lives in memory and
		// the guest store file is not rewritten.
		if (getUser() != null) {
			saveLoggedUserDefaultStoreID(mDefaultStore.getCode(), context);
		}
	}

	protected PromoItems mPromoItems;
	protected int mSelectedCardPosition; // selected card position
	protected int mSelectedFavouriteCardPosition; // favourite card position

	/**
	 * Mode 0 is Context.MODE_PRIVATE; commit writes synchronously before returning.
	 */
	public void configAlertStatus(Context context, boolean isActive) {
		SharedPreferences settings = context.getSharedPreferences(ALERT_SHARED_PREFERENCES, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putBoolean(SHARED_ALERT_ACTIVE_KEY, isActive);
		prefsEditor.commit();
	}
	
	/**
	 * Replaces the whole map with the caller's instance, so later mapConfigList calls put into
	 * that same map.
	 */
	public void setConfigList(Map<String, ConfigList> configMap){
		this.mConfigListMap = configMap;
	}
	


	/**
	 * Codes 0, 5 and 9 select their own drawable; any other code falls back to the green one, as
	 * do the other card-type mappers.
	 */
	public int resourceIdFromDoubleCardType(int cardType) {

		int ret;
		switch (cardType) {
		case FIDATY_CARD_VERDE:
			ret = R.drawable.green_card_double;
			break;
		case FIDATY_CARD_PLUS:
			ret = R.drawable.blue_card_double;
			break;
		case FIDATY_CARD_ORO:
			ret = R.drawable.gold_card_double;
			break;
		default:
			ret = R.drawable.green_card_double;
			break;
		}

		return ret;
	}

	/**
	 * Picks the small footer icon for the card colour, with unknown codes getting the green
	 * variant.
	 */
	public int getCardFooterImageResIDByCardType(int cardType) {

		int ret;
		switch (cardType) {
		case FIDATY_CARD_VERDE: {
			ret = R.drawable.icon_carta_footer_small;
			break;
		}

		case FIDATY_CARD_PLUS: {
			ret = R.drawable.icon_carta_footer_small_blue;
			break;
		}

		case FIDATY_CARD_ORO: {
			ret = R.drawable.icon_carta_footer_small_gold;
			break;
		}
		default: {
			ret = R.drawable.icon_carta_footer_small;
			break;
		}

		}

		return ret;
	}

	/**
	 * Clears the per-user session state and selection positions. mNCFInfo and the
	 * alert configs are left untouched.
	 */
	public void resetUser() {
		// Left as they are: the config map, external store, metadata, rewards data, user profile
		// information, mFidatyCardPoint and mOne2OneFidatyCard.
		mUser = null;
		mDefaultStore = null;
		mDefaultStoreID = null;
		mPreferredStores = null;
		mPromoItems = null;
		mGuest = false;
		mOffline = false;

		mFidatyCardsPoints = null;
		mSelectedCardPosition = 0;

		mSelectedFavouriteCardPosition = 0;

	}
	
	public void setDefaultStoreID(String storeID, Context context) {
		mDefaultStoreID = storeID;
		// Needs a user, since the prefs file is named from the username plus ".PREFS", e.g.
		// "u1.PREFS". Only the id changes here; mDefaultStore keeps its Store object.
		String PREF_NAME = getUser().getUsername() + ".PREFS";

		SharedPreferences savedPrefs = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = savedPrefs.edit();
		edit.putString("DefaultStoreID", storeID);
		edit.commit();

	}

	public String getDefaultStoreID(Context context) {
		// The cached id is returned without re-reading disk. It is cleared by resetUser, so it is
		// read again for the next user. A user is needed only
		// when nothing is cached yet.
		if (mDefaultStoreID == null) {
			String PREF_NAME = getUser().getUsername() + ".PREFS";

			SharedPreferences savedPrefs = context.getSharedPreferences(
					PREF_NAME, Context.MODE_PRIVATE);
			// Yields null when this user's file holds no saved id.
			mDefaultStoreID = savedPrefs.getString(
					"DefaultStoreID", null);
		}
		return mDefaultStoreID;
	}

	/**
	 * Gets Store object from storeCode
	 * 
	 * @param code
	 *            String to match "Store.getCode()"
	 * @return Store object if code matches a Store code, null otherwise
	 */
	public Store getPreferredStoreFromCode(String code) {
		// Requires preferred stores to be set; when a code appears more than once the later store
		// is returned.
		Store ret = null;
		Stores stores = getPreferredStores();
		for (Store st : stores.getStores()) {
			if (st.getCode().equals(code)) {
				ret = st;
			}
		}
		return ret;
	}


	
	/**
	 * Same read as getDefaultStoreID, except that with no user it skips the disk and returns the
	 * cached id or null instead of dereferencing a missing user.
	 */
	public String getLoggedUserDefaultStoreID(Context context) {

		if (mDefaultStoreID == null && getUser() != null) {

			String PREF_NAME = getUser().getUsername() + ".PREFS";

			SharedPreferences savedPrefs = context.getSharedPreferences(
					PREF_NAME, Context.MODE_PRIVATE);
			mDefaultStoreID = savedPrefs.getString(
					"DefaultStoreID", null);

		}

		return mDefaultStoreID;
	}

	/**
	 * Compares by store code rather than by object, so a different Store instance with the same
	 * code counts as contained. mPreferredStores must be non-null, which addPreferredStore ensures
	 * before calling.
	 */
	private boolean preferredStoresContain(Store store) {
		for (Store stores : mPreferredStores.getStores()) {
			if (stores.getCode().equals(store.getCode()))
				return true;
		}
		return false;
	}

	/**
	 * Reads the Java-serialized Store that saveGuestDefaultStore wrote; any exception, such as a
	 * missing file or an incompatible class, gives null. mDefaultStore is not updated here.
	 */
	public Store getGuestDefaultStore(Context context) {
		Store ret = null;

		// Reads the guest store from disk
		try {
			FileInputStream fis = context.openFileInput("GuestDefaultStore");
			ObjectInputStream ois = new ObjectInputStream(fis);
			Store conf = (Store) ois.readObject();
			ret = conf;
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Changes only the in-memory store and the guest file; mDefaultStoreID and the per-user prefs
	 * stay as they are.
	 */
	public void setGuestDefaultStore(Store defaultStore, Context context) {
		mDefaultStore = defaultStore;

		saveGuestDefaultStore(defaultStore, context);
	}
	
	public void saveGuestDefaultStore(Store store, Context context) {
		try {
			FileOutputStream fos = null;
			// MODE_PRIVATE replaces any earlier file. An IOException, including one for a Store
			// that cannot be serialized, is swallowed, so the caller is not told the write failed.
			fos = context.openFileOutput("GuestDefaultStore",
					Context.MODE_PRIVATE);
			// Save the store to disk
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(store);
			fos.flush();
			fos.close();
		} catch (IOException e) {
		}
		
	}

	/**
	 * Card type codes compared in the resource switches.
	 */
	protected final int FIDATY_CARD_VERDE = 0;
	protected final int FIDATY_CARD_PLUS = 5;
	protected final int FIDATY_CARD_ORO = 9;


	/**
	 * Keys into mConfigListMap; the other lists use inline key literals.
	 */
	private static final String HTTP_REQUEST_URL_CATEGORIES = "categorie";

	private static final String HTTP_REQUEST_URL_SETTINGS = "setting";

	private static final String HTTP_REQUEST_URL_GRM = "grm";

    /**
     * Entries are matched on getId, so a separately built config with the same id removes the
     * stored entry; config must be non-null.
     */
    public void deleteAlertConfigFromAlertConfigs(AlertConfig config){
    	
    	if(mAlertConfigs.getAlertConfigs().size() > 0){
    		for(int i = 0; i < mAlertConfigs.getAlertConfigs().size(); i++){
    			AlertConfig ac = mAlertConfigs.getAlertConfigs().get(i);
    			if (ac.getId().equals(config.getId())){
    				mAlertConfigs.getAlertConfigs().remove(ac);
    			}
    		}
    	}
    }
    
    /**
     * Null is ignored, but ids are not checked, so the same alert can be added twice.
     */
    public void addAlertConfig(AlertConfig config){
    	if (config != null){
    		mAlertConfigs.getAlertConfigs().add(config);
    	}
    }



	/**
	 * Null entries are skipped and the last store whose code matches becomes the default. With no
	 * match mDefaultStore keeps its previous value, which must be non-null for the log line, and
	 * the given code is still persisted for a logged user.
	 */
	public void setLoggedUserDefaultStore(String defaultStoreCode, Context context) {

        for (Store store : mPreferredStores.getStores()) {
			if (store != null && store.getCode().equals(defaultStoreCode)) {
				mDefaultStore = store;
			}
		}
        
        DLog.hard("Commons: " + mDefaultStore.getDescription());
		if (getUser() != null) {
			saveLoggedUserDefaultStoreID(defaultStoreCode, context);
		}
	}

	public Stores getPreferredStores() {
		return mPreferredStores;
	}

	/**
	 * Replaces the list reference; preferredStoresContain and the store lookups then read this
	 * object.
	 */
	public void setPreferredStores(Stores mPreferredStores) {
        DLog.hard("Preferred Stores setted");
		this.mPreferredStores = mPreferredStores;
	}

	public void setPromoItems(PromoItems promoItems) {
		this.mPromoItems = promoItems;
	}

	protected boolean mGuest;
	protected boolean mOffline;

	public ConfigList getSectionConfigList() {
		return mConfigListMap.get("reparti");
	}

	protected Map<String, ConfigList> mConfigListMap;

	public ConfigList getServicesConfigList() {
		return mConfigListMap.get("servizi");
	}
	
	public String getServicesDescriptionFromId(String id) {

		String description = "";
		for (ConfigItem item : getServicesConfigList().getConfigList()) {
			if (item.getId().equals(id)) {
				description = item.getDescription();
			}
		}

		return description;
	}

	public ConfigList getExternalServicesConfigList() {
		return mConfigListMap.get("serviziEsterni");
	}

	/**
	 * Returns true when no flag has been saved yet, so alerts start out enabled.
	 */
	public boolean readAlertStatus(Context context) {

		SharedPreferences settings = context.getSharedPreferences(ALERT_SHARED_PREFERENCES,
				0);
		return settings.getBoolean(SHARED_ALERT_ACTIVE_KEY, ALERT_STATUS_ON);

	}

	public boolean isGuest() {
		return mGuest;
	}

	public void setGuest(boolean guest) {
		this.mGuest = guest;
	}

	/**
	 * Answers from the current connectivity on each call; the mOffline flag set by setsOffline is
	 * not consulted.
	 */
	public boolean isOffline(Context context) {
		return NetworkUtils.getConnectivityStatus(context) == NetworkUtils.ConnectivityStatus.NOT_CONNECTED ? true
				: false;
	}

	public void setsOffline(boolean isOffline) {
		this.mOffline = isOffline;
	}

	/**
	 * Creates the holder on first use and skips stores whose code is already present; store must
	 * be non-null since its code is read.
	 */
	public void addPreferredStore(Store store) {
		if (mPreferredStores == null) {
            DLog.hard("Preferred Store nullo, lo alloco");
			mPreferredStores = new Stores();
		}
		if (!preferredStoresContain(store)) {
            DLog.hard("Preferred stores non contengono " + store.getCode() + " added");
			mPreferredStores.getStores().add(store);
		}
	}
	
	/**
	 * Putting under an existing key replaces the earlier list.
	 */
	public void mapConfigList(String key, ConfigList configList){
		mConfigListMap.put(key, configList);
	}

	public int resourceIdFromCardType(int cardType) {

		int ret;
		switch (cardType) {
		case FIDATY_CARD_VERDE:
			ret = R.drawable.green_card;
			break;
		case FIDATY_CARD_PLUS:
			ret = R.drawable.blue_card;
			break;
		case FIDATY_CARD_ORO:
			ret = R.drawable.gold_card;
			break;
		default:
			ret = R.drawable.green_card;
			break;
		}

		return ret;
	}

	/**
	 * Chooses the toolbar points drawable by card colour, with unknown codes mapped to green.
	 */
	public int resourceIdForToolbarFromCardType(int cardType) {

		int ret;
		switch (cardType) {
		case FIDATY_CARD_VERDE:
			ret = R.drawable.fragola_saldo_punti_green;
			break;
		case FIDATY_CARD_PLUS:
			ret = R.drawable.fragola_saldo_punti_blue;
			break;
		case FIDATY_CARD_ORO:
			ret = R.drawable.fragola_saldo_punti_gold;
			break;
		default:
			ret = R.drawable.fragola_saldo_punti_green;
			break;
		}

		return ret;
	}

	/**
	 * 
	 * @param dir
	 *            cache key of the data
	 * @param cacheDir
	 * @return PromoSections object with fetched data if present, null otherwise
	 */
	public PromoSections getCachedPromoSections(String dir,
			String cacheDir) {
		PromoSections ret = null;
		// dir is the cache key; a cache miss returns null.
		String json = CacheUtils.fetchFromCache(dir, cacheDir);
		if (json != null) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				// Any Throwable while parsing the JSON array also yields null, so a caller cannot
				// tell a corrupt entry from a miss.
				ArrayList<PromoSection> array = mapper.readValue(json,
						new TypeReference<ArrayList<PromoSection>>() {
						});
				ret = new PromoSections();
				ret.setPromoSections(array);
			} catch (Throwable e) {
			}
		}

		return ret;
	}

	public PromoCategories getCachedPromoCategories(String dir,
			String cacheDir) {
		// Same cache-then-parse flow as getCachedPromoSections, here building PromoCategories; a
		// miss or parse failure returns null.
		PromoCategories ret = null;
		String json = CacheUtils.fetchFromCache(dir, cacheDir);
		if (json != null) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				ArrayList<PromoCategory> array = mapper.readValue(json,
						new TypeReference<ArrayList<PromoCategory>>() {
						});
				ret = new PromoCategories();
				ret.setPromoCategories(array);
			} catch (Throwable e) {
			}
		}

		return ret;
	}

	public PromoItems getCachedPromoItems(String dir,
			String cacheDir) {
		// Same flow for promo items; the result is not stored in mPromoItems, so callers must pass
		// it to setPromoItems themselves.
		PromoItems ret = null;
		String json = CacheUtils.fetchFromCache(dir, cacheDir);
		if (json != null) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				ArrayList<PromoItem> array = mapper.readValue(json,
						new TypeReference<ArrayList<PromoItem>>() {
						});
				ret = new PromoItems();
				ret.setPromoItems(array);
			} catch (Throwable e) {
			}
		}

		return ret;
	}


	public Store getExternalStore() {
		return mExternalStore;
	}

	public void setExternalStore(Store mExternalStore) {
		this.mExternalStore = mExternalStore;
	}
	
	public void saveLoggedUserDefaultStoreID(String storeID,
			Context context) {
		// Updates the cache first, then the per-user prefs file; a user must be set, or reading
		// the username throws.
		mDefaultStoreID = storeID;
		String PREF_NAME = getUser().getUsername() + ".PREFS";
		SharedPreferences savedPrefs = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = savedPrefs.edit();
		edit.putString("DefaultStoreID", storeID);
		edit.commit();

	}
	
	
	protected final AlertConfigs mAlertConfigs;
	
	public AlertConfigs getAlertConfigs(){
		return this.mAlertConfigs;
	}
	
	/**
	 * Metodo che scrive la lista di allerte sull'oggetto commons
	 * @param alertConfigs
	 */
	public void writeAlertConfigs(AlertConfigs alertConfigs){
		// Puts the given list inside the existing holder, so references from getAlertConfigs stay
		// valid and later add or delete calls change the caller's list.
		this.mAlertConfigs.setAlertConfigs(alertConfigs.getAlertConfigs());
	}


	/**
	 * CARTE PUNTI - SALDO PUNTI PER OGNI CARTA
	 */
	protected FidatyCardPoints mFidatyCardPoint;
	/**
	 * Returns the last entry whose card id equals code, or null; card points must be loaded, which
	 * resetUser undoes.
	 */
	public FidatyCardPoints getFidatyCardByCode(String code){
		FidatyCardPoints ret = null;
		FidatyCardsPoints list = getFidatyCardsPoints();
		for(FidatyCardPoints fp : list.getFidatyCardPoints()){
			if (fp.getCardId().equals(code)){
				ret = fp;
			}
		}
		
		return ret;
	}

	/**
	 * 
	 * carte punti
	 */

	protected FidatyCardsPoints mFidatyCardsPoints;

	public FidatyCardsPoints getFidatyCardsPoints() {
		return mFidatyCardsPoints;
	}

	public void setFidatyCardsPoints(FidatyCardsPoints fidatyCardsPoints) {
		this.mFidatyCardsPoints = fidatyCardsPoints;
	}

	/**
	 * The selected card code is the favourite code kept by FidatyCardHelper, so it survives
	 * resetUser.
	 */
	public String getSelectedCardCode(Context c) {

		return FidatyCardHelper.getInstance(c).getFavouriteCardCode();
	}
	
	public String getSelectedCardType(Context c){
		return FidatyCardHelper.getInstance(c).getCardType();
	}

	public void setSelectedCardPosition(int pos) {

		this.mSelectedCardPosition = pos;

	}

	public int getSelectedCardPosition() {
		return mSelectedCardPosition;
	}

	public int getSelectedFavouriteCardPosition() {
		return mSelectedFavouriteCardPosition;
	}

	public void setSelectedFavouriteCardPosition(int mFavouriteCardPosition) {
		this.mSelectedFavouriteCardPosition = mFavouriteCardPosition;
	}

	/**
	 * Sets the favourite position in memory and persists position, code and type through the
	 * helper; mSelectedCardPosition is untouched.
	 */
	public void setSelectedCard(Context context, int position, String code, String cardType) {
		mSelectedFavouriteCardPosition = position;
		FidatyCardHelper.getInstance(context).setFavouriteCardCode(position,
				code ,cardType);
	}
	
	public FidatyCardPoints getSelectedCardById(Context ctx) {
		FidatyCardsPoints cards = getFidatyCardsPoints();
		// Returns null when no points are loaded or the list is empty.
		if (cards != null && cards.getFidatyCardPoints().size() > 0) {
			for (FidatyCardPoints card : cards.getFidatyCardPoints()) {
				// getSelectedCardCode is asked again for each card; the first match is cached in
				// mFidatyCardPoint.
				if (card.getCardId().equals(
						getSelectedCardCode(ctx))) {
					mFidatyCardPoint = card;
					break;
				}
			}
			// invalid Card Id identified
			if (mFidatyCardPoint == null) {
				mFidatyCardPoint = cards.getFidatyCardPoints().get(0);
				// Writes through the shared instance from getInstance, not necessarily this
				// object.
				getInstance().setSelectedCard(
						ctx, 0, mFidatyCardPoint.getCardId(),"");
			}

			return mFidatyCardPoint;
		} else {
			return null;
		}
	}

	/**
	 * Gives the index of the NCF card whose number equals id. With three cards and no match the
	 * loop counts to 3, the list size; with no NCF info it returns 0.
	 */
	public int getSelectedPositionFromId(String id) {
		
		int ret = 0;
		if(getNCFInfo() != null){
			List<NCFCard> ncfCardList = getNCFInfo().getFidatyCardList();
			for (NCFCard card: ncfCardList){
				if (card.getNumeroCarta().equals(id)) return ret;
				else ret++;
			}
		}		
		
		return ret;
	}
	
	/**
	 * Same counting over the card points list: the matching index, the list size when the
	 * favourite code is absent, and 0 when no points are loaded.
	 */
	public int getFavouriteCardPosition(Context ctx) {

		int ret = 0;
		FidatyCardsPoints cards = getFidatyCardsPoints();
		if (cards != null && cards.getFidatyCardPoints().size() > 0) {
			for (FidatyCardPoints card : cards.getFidatyCardPoints()) {
				if (card.getCardId().equals(getSelectedCardCode(ctx))) {
					return ret;
				} else {
					ret++;
				}
			}
		}
		return ret;

	}

	/** Metadati **/
	protected ArrayList<Metadati> mMetadati;

	public ArrayList<Metadati> getMetadati() {
		return mMetadati;
	}

	public void setMetadati(ArrayList<Metadati> metadati) {
		this.mMetadati = metadati;
	}

	/** Catalog Rewards URL **/
	protected String mUrlRewardsCatalogue;

	public String getUrlRewardsCatalogue() {
		return mUrlRewardsCatalogue;
	}

	public void setUrlRewardsCatalogue(String urlRewardsCatalogue) {
		this.mUrlRewardsCatalogue = urlRewardsCatalogue;
	}

	/** Catalogue Validity **/
	protected String mCatalogueValidity;

	public String getCatalogueValidity() {
		return mCatalogueValidity;
	}

	public void setCatalogueValidity(String catalogValidity) {
		this.mCatalogueValidity = catalogValidity;
	}

	/** Rewards Only Points **/
	protected ArrayList<Reward> mRewardItems;

	public ArrayList<Reward> getRewardItems() {
		return mRewardItems;
	}

	public void setRewardItems(ArrayList<Reward> catalogMultimedia) {
		this.mRewardItems = catalogMultimedia;
	}

	/**
	 * Creates the list on first use; rewards are appended without any duplicate check.
	 */
	public void addRewardItems(Reward reward) {
		if (mRewardItems == null) {
			mRewardItems = new ArrayList<Reward>();
		}
		mRewardItems.add(reward);
	}

	/**
	 * The constructor is public, so other instances can exist; only this one is reached through
	 * getInstance.
	 */
	public static CommonsBase getInstance() {
		if (_instance == null){
			_instance = new CommonsBase();			
		}
		return _instance;
	}

	public ConfigList getCommercialSectionConfigList() {
		return mConfigListMap.get("repartiCommerciali");
	}
	
	public String getCategoryDescriptionFromId(String id) {

		String description = "";
		for (ConfigItem item : getCategoryConfigList().getConfigList()) {
			if (item.getId().equals(id)) {
				description = item.getDescription();
			}
		}
		return description;

	}

	public String getGrmDescriptionFromId(String id) {

		String description = "";
		for (ConfigItem item : getGrmConfigList().getConfigList()) {
			if (item.getId().equals(id)) {
				description = item.getDescription();
			}
		}

		return description;

	}
	
	public ConfigList getBrandConfigList() {
		return mConfigListMap.get("marche");
	}

	public SettingMap getSettingConfigMap() {
		// The entry under "setting" must be a SettingMap or the cast throws a ClassCastException;
		// a missing entry returns null, which the two message getters below would then
		// dereference.
		return (SettingMap) mConfigListMap.get(HTTP_REQUEST_URL_SETTINGS);
	}

	public String getMessaggioAperturaCatalogoSfogliabile() {
		return getSettingConfigMap().getSetting(
				"MONDO_FIDATY.SFOGLIABILE.TESTO_PULSANTE_APERTURA");
	}

	public String getMessaggioPromoScadenza() {
		return getSettingConfigMap().getSetting(
				"PROMO.MESSAGGIO_SCADENZA");
	}

	/**
	 * Reads the package name and the activity name of an external app from
	 * the setting "package;activity"
	 * 
	 * @return packageStr array with package name in first position and
	 *         activityForApp name
	 */
	public String[] getExternalAppSettings() {
		// Always returns a two-element array, both null when settings or the value are absent.
		// "pkg.app ; pkg.app.Main" splits into "pkg.app" and "pkg.app.Main" after trimming; a
		// value with no ";" throws an ArrayIndexOutOfBoundsException on the second part.
		String[] packageStr = new String[2];
		if (getSettingConfigMap() != null) {
			String setting = getSettingConfigMap()
					.getSetting("HOME.LINK.STARWARS.ENABLED");
			if (setting != null) {
				String packageName = setting.split(";")[0].trim();
				String activityForApp = setting.split(";")[1].trim();
				packageStr[0] = packageName;
				packageStr[1] = activityForApp;
			}
		}
		return packageStr;
	}

	public ConfigList getSubGrmConfigList() {
		return mConfigListMap.get("subgrm");
	}

	// pads the number with leading zeros to three digits
	private String formatNum(String num) {
		// "5" becomes "005" and "42" becomes "042"; strings of three or more characters, such as
		// "1234", are returned as is, and null throws.
		if (num.length() == 1) {
			num = "00" + num;
		} else if (num.length() == 2) {
			num = "0" + num;
		}
		return num;
	}

	public Store getDefaultStore() {
		return mDefaultStore;
	}
	
	public void startStoreLocatorFromReservation(Activity a, int requestCode){		
		//Does nothing here
	}

	
	public void startPDFReaderFlyer(Activity act, String url, String paramSizePDF){
		
		// Flyer mode: CATALOG_MODE is false and no rewards info is attached, unlike
		// startPDFReaderCatalogue.
		Intent intent = new Intent(act, PDFActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("CATALOG_MODE", false);
		intent.putExtra("PARAM_SIZE_PDF", paramSizePDF);
		act.startActivity(intent);		
		
		
	}


	public void startPDFReaderCatalogue(Activity act, PdfRewardsInfo info){

		// Catalogue mode passes the whole PdfRewardsInfo as an extra along with its URL and size,
		// and sets CATALOG_MODE true.
		Intent intent = new Intent(act, PDFActivity.class);
		intent.putExtra("URL", info.getUrlSfogliabile());
		intent.putExtra("PARAM_REWARDSINFO", info);
		intent.putExtra("PARAM_SIZE_PDF", info.getSize());
		intent.putExtra("CATALOG_MODE", true);
		act.startActivity(intent);
	}
	
	
	/**
	 * Gestione layout per tablet
	 */
	public boolean isTablet(){
		// Always false here, so phone layouts are used wherever this is checked.
		return false;
	}

	public UserProfileInformation getUserProfileInformation() {
		return userProfileInformation;
	}

	public void setUserProfileInformation(UserProfileInformation currentProfileInformation) {
		userProfileInformation = currentProfileInformation;
	}
}
