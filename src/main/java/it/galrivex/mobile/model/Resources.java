package it.galrivex.mobile.model;

/**
 * Final Class holding model static entities (ie. Strings)
 */
public final class Resources {

    /**
     * Holds eight config list URLs in a fixed order that differs from the declaration order below.
     * The references to fields declared further down are legal because they go through the class
     * name. Each referenced field is a compile-time constant whose literal is inlined, so no slot
     * is null. The setting key has no list URL and is not part of this array, and only URLs listed
     * here are in it.
     */
    public static final String[] RESOURCE_CONFIG_LIST = { Resources.RESOURCE_COMMERCIAL_SECTION_CONFIG_LIST,
            Resources.RESOURCE_CATEGORY_CONFIG_LIST, Resources.RESOURCE_GRM_CONFIG_LIST, Resources.RESOURCE_SUBGRM_CONFIG_LIST,
            Resources.RESOURCE_SECTION_CONFIG_LIST, Resources.RESOURCE_SERVICES_CONFIG_LIST,
            Resources.RESOURCE_EXTERNAL_SERVICES_CONFIG_LIST, Resources.RESOURCE_BRAND_CONFIG_LIST };

    /**
     * Each _KEY below is paired with the _LIST on the next line only by name; no code here links a
     * key to its URL.
     */
    public static final String RESOURCE_SERVICES_CONFIG_KEY = "servizi";
    public static final String RESOURCE_SERVICES_CONFIG_LIST = "https://app.grocer.example/imhotep/services/config/servizi/list";
    public static final String RESOURCE_EXTERNAL_SERVICES_CONFIG_KEY = "serviziEsterni";
    public static final String RESOURCE_EXTERNAL_SERVICES_CONFIG_LIST = "https://app.grocer.example/imhotep/services/config/serviziesterni/list";
    public static final String RESOURCE_CATEGORY_CONFIG_KEY = "categorie";
    public static final String RESOURCE_CATEGORY_CONFIG_LIST = "https://app.grocer.example/imhotep/services/config/categorie/list";
    public static final String RESOURCE_BRAND_CONFIG_KEY = "marche";
    public static final String RESOURCE_BRAND_CONFIG_LIST = "https://app.grocer.example/imhotep/services/config/marche/list";
    public static final String RESOURCE_COMMERCIAL_SECTION_CONFIG_KEY = "repartiCommerciali";
    public static final String RESOURCE_COMMERCIAL_SECTION_CONFIG_LIST = "https://app.grocer.example/imhotep/services/config/reparticommerciali/list";
    public static final String RESOURCE_GRM_CONFIG_KEY = "grm";
    public static final String RESOURCE_GRM_CONFIG_LIST = "https://app.grocer.example/imhotep/services/config/grm/list";
    public static final String RESOURCE_SUBGRM_CONFIG_KEY = "subgrm";
    public static final String RESOURCE_SUBGRM_CONFIG_LIST = "https://app.grocer.example/imhotep/services/config/subgrm/list";
    public static final String RESOURCE_SECTION_CONFIG_KEY = "reparti";
    public static final String RESOURCE_SECTION_CONFIG_LIST = "https://app.grocer.example/imhotep/services/config/reparti/list";
    /**
     * This is the only config key without a _LIST URL beside it.
     */
    public static final String RESOURCE_SETTING_CONFIG_KEY = "setting";

    /** **CONFIGURATIONS** */
    public static final String RESOURCE_DICTIONARY = "https://app.grocer.example/imhotep/services/config/dictionary";

    /**
     * This is a message, not a URL, held as fixed Italian text with no localisation lookup here.
     */
    public static final String NETWORK_ERROR_MESSAGE = "Errore di rete";

    // -----------------------IMHOTEP--------------------------//

    public static final String RESOURCE_CONFIG = "https://app.grocer.example/imhotep/services/config";

    public final static String RESOURCE_BANNER_PROMO = "https://app.grocer.example/imhotep/services/banner/promo";

    public final static String RESOURCE_HOMEPAGE_BANNER = "https://app.grocer.example/imhotep/services/banner/homepage";

    public final static String RESOURCE_ALERTS = "https://app.grocer.example/imhotep/services/alert";

    public final static String RESOURCE_ALERT_CONFIG = "https://app.grocer.example/imhotep/services/alertconfig";

    /**
     * The trailing slash means callers append a path segment.
     */
    public final static String RESOURCE_PROMO = "https://app.grocer.example/imhotep/services/promo/";

    /**
     * Ends in '?', so callers append only the query text, as name=value pairs joined by '&'.
     */
    public final static String RESOURCE_FIDATY_CARD_POINTS = "https://app.grocer.example/imhotep/services/auto/saldov2?";

    public final static String RESOURCE_DONATE_POINTS = "https://app.grocer.example/imhotep/services/fidaty/carte/donazione";

    public final static String RESOURCE_DONATE_INFO = "https://app.grocer.example/imhotep/services/fidaty/carte/donazione/info";

    /**
     * The {codCarta} placeholder must be given a card code, by string replacement or a
     * URI-template client, before the request is sent; otherwise the braces reach the server
     * literally.
     */
    public final static String RESOURCE_LINKED_CARD = "https://app.grocer.example/imhotep/services/fidaty/carte/{codCarta}/legame";

    /**
     * The trailing slash means callers append a path segment.
     */
    public final static String RESOURCE_GEO_STORE = "https://app.grocer.example/imhotep/services/store/vicinoa/";

    public final static String RESOURCE_SEARCH_STORE = "https://app.grocer.example/imhotep/services/store";

    /**
     * This is the same path as RESOURCE_PROMO without the trailing slash; the two are separate
     * literals, so editing one leaves the other unchanged.
     */
    public final static String RESOURCE_SEARCH_ITEMS = "https://app.grocer.example/imhotep/services/promo";

    public final static String RESOURCE_STORE = "https://app.grocer.example/imhotep/services/store/";

    /**
     * Ends in '?' like RESOURCE_FIDATY_CARD_POINTS, so the query text is appended by callers.
     */
    public final static String RESOURCE_STORE_OVERTIME = "https://app.grocer.example/imhotep/services/store/aperture/straordinarie?";

    public final static String RESOURCE_FIDATY_INIZIATIVE = "https://app.grocer.example/imhotep/services/fidaty/iniziativev2";

    public final static String RESOURCE_FIDATY_INIZIATIVE_SPECIALI = "https://app.grocer.example/imhotep/services/fidaty/iniziativespeciali";

    public final static String RESOURCE_FIDATY_WISH = "https://app.grocer.example/imhotep/services/fidaty/catalogo/listadesideri";

    /**
     * Ends in 'cod_carta=', so only the card code value is appended, directly and without any
     * separator.
     */
    public final static String RESOURCE_FIDATY_WISH_LIST = "https://app.grocer.example/imhotep/services/fidaty/catalogo/listadesideri?cod_carta=";

    /**
     * Same URL as RESOURCE_PDF_REWARDS, held as a separate literal, so a change to one must be
     * copied to the other to keep them equal.
     */
    public final static String RESOURCE_FIDATY_CATALOGUE_MULTIMEDIA = "https://app.grocer.example/imhotep/services/fidaty/catalogo/sfogliabile";

    public final static String RESOURCE_HANDBILL_ALERTS = "https://app.grocer.example/imhotep/services/alert/volantino";

    /**
     * Already opens the query with '?comune=', so a date filter must be joined with
     * RESOURCE_SEARCH_STORE_DATE_MOD ('&quando=') rather than a second '?'.
     */
    public final static String RESOURCE_SEARCH_STORE_MOD = "https://app.grocer.example/imhotep/services/store?comune=";

    /**
     * Date-only search, which opens the query with '?quando='.
     */
    public final static String RESOURCE_SEARCH_STORE_DATE = "https://app.grocer.example/imhotep/services/store?quando=";

    public final static String RESOURCE_STORE_ALERTS = "https://app.grocer.example/imhotep/services/alert/store";

    public final static String RESOURCE_SHOPPINGLIST_BADGE = "https://app.grocer.example/imhotep/services/shoppinglist/badge/";

    public final static String RESOURCE_SHOPPINGLIST_SUGGESTIONS = "https://app.grocer.example/imhotep/services/shoppinglist/suggestions";

    /**
     * This is a fragment, not a URL, that adds a second parameter, e.g. RESOURCE_SEARCH_STORE_MOD
     * + city + RESOURCE_SEARCH_STORE_DATE_MOD + date.
     */
    public final static String RESOURCE_SEARCH_STORE_DATE_MOD = "&quando=";

    public final static String RESOURCE_STORES_WITH_PROMO_ALERTS = "https://app.grocer.example/imhotep/services/alert/promo/";

    public final static String RESOURCE_REWARDS_SEARCH = "https://app.grocer.example/imhotep/services/fidaty/catalogo";

    public final static String RESOURCE_REWARDS_CATALOGUES = "https://app.grocer.example/imhotep/services/fidaty/catalogo/categorie";

    public final static String RESOURCE_REWARDS_RANGE = "https://app.grocer.example/imhotep/services/fidaty/catalogo/punti";

    public final static String RESOURCE_REWARDS_CATALOGUE_VALIDITY = "https://app.grocer.example/imhotep/services/fidaty/catalogo/validita";

    public final static String RESOURCE_NAVIGATION_LOG_URL = "https://app.grocer.example/imhotep/services/navigationlogger/log";

    public final static String RESOURCE_USER = "https://app.grocer.example/imhotep/services/user/checkForche";

    public final static String RESOURCE_REGISTRATION = "https://app.grocer.example/imhotep/services/user/create";

    // -----------------------GENERAL--------------------------//

    public final static String RESOURCE_MAIL_ADDRESS = "https://app.grocer.example/imhotep/services/fidaty/anagrafica/";

    /**
     * This is the only endpoint here on the www host and outside imhotep/services, so moving the
     * app host leaves it unchanged.
     */
    public final static String RESOURCE_FORGOT_PASSWORD = "https://www.grocer.example/area-utenti/services/sendPassword";

    public final static String RESOURCE_RESERVATION = "https://app.grocer.example/imhotep/services/fidaty/catalogo/prenotazione";
    public final static String RESOURCE_RESERVATION_HOME = "https://app.grocer.example/imhotep/services/fidaty/catalogo/prenotazioneconconsegna";

    /**
     * These three constants hold the same URL as separate literals, so editing one leaves the
     * other two as they are.
     */
    public final static String RESOURCE_TAXCODE_GET = "https://app.grocer.example/imhotep/services/datianagrafici/";

    public final static String RESOURCE_USERPROFILE_GET = "https://app.grocer.example/imhotep/services/datianagrafici/";

    public final static String RESOURCE_USERPROFILE_PUT = "https://app.grocer.example/imhotep/services/datianagrafici/";

    public final static String RESOURCE_REGISTER_PUSH_NEW = "https://app.grocer.example/imhotep/services/push/registration";

    public final static String RESOURCE_UPDATE_TOKEN = "https://app.grocer.example/imhotep/services/push/token";

    public final static String RESOURCE_TALK_WITH_US = "https://app.grocer.example/imhotep/services/parlaconnoi";

    public final static String RESOURCE_IN_APP_NOTIFICATION = "https://app.grocer.example/imhotep/services/inappnotifications";

    public final static String RESOURCE_LOCALITY_COUNTRIES = "https://app.grocer.example/imhotep/services/locality/country";

    public final static String RESOURCE_LOCALITY_PROVINCES = "https://app.grocer.example/imhotep/services/locality/province";

    public final static String RESOURCE_LOCALITY_CITIES = "https://app.grocer.example/imhotep/services/locality/town";

    public final static String RESOURCE_LOCALITY_ZIPCODES = "https://app.grocer.example/imhotep/services/locality/cap";

    /**
     * Ends in '?neg1=', so the value for neg1 is appended directly.
     */
    public final static String RESOURCE_PREFERRED_STORE = "https://app.grocer.example/imhotep/services/user/store?neg1=";

    public final static String RESOURCE_ONE2ONE_CATEGORIES = "https://app.grocer.example/imhotep/services/one2one/categories";

    public final static String RESOURCE_ONE2ONE_PROMOTIONS = "https://app.grocer.example/imhotep/services/one2one/promotions/multitype";

    public final static String RESOURCE_ONE2ONE_CHECK_PROMOTIONS = "https://app.grocer.example/imhotep/services/one2one/promotions";

    public final static String RESOURCE_ONE2ONE_ACTIVEPROMOTIONS = "https://app.grocer.example/imhotep/services/one2one/activepromotions/multitype";

    public final static String RESOURCE_ONE2ONE_SETTINGS = "https://app.grocer.example/imhotep/services/one2one/settings";

    public final static String RESOURCE_ONE2ONE_CHECK_FIDATY_CARD = "https://app.grocer.example/imhotep/services/one2one/fidatycard";

    public final static String RESOURCE_ONE2ONE_ACTIVE_SLOT_MACHINE = "https://app.grocer.example/imhotep/services/one2one/slot/active";

    /**
     * Both {neg} and {cardNumber} need values before the URL is usable.
     */
    public final static String RESOURCE_ONE2ONE_SLOT_MACHINE = "https://app.grocer.example/imhotep/services/one2one/slot/{neg}/{cardNumber}";

    public final static String RESOURCE_FIDATY_NEAREST_REWARDS = "https://app.grocer.example/imhotep/services/fidaty/catalogo/premivicini";

    public final static String RESOURCE_PDF_REWARDS = "https://app.grocer.example/imhotep/services/fidaty/catalogo/sfogliabile";

    public final static String RESOURCE_FIDATY_DONATE_OLD = "https://app.grocer.example/imhotep/services/fidaty/carte/oggetti/{id}/dona";

    /**
     * {id} must be filled in; this differs from RESOURCE_FIDATY_DONATE_OLD only in the
     * oggettivirtuali segment.
     */
    public final static String RESOURCE_FIDATY_DONATE = "https://app.grocer.example/imhotep/services/fidaty/carte/oggettivirtuali/{id}/dona";

    public final static String RESOURCE_SHOPPINGLIST_LIST_SHARING = "https://app.grocer.example/imhotep/services/shoppinglist/list/";

    public final static String RESOURCE_SHOPPINGLIST_USER_SHARING = "https://app.grocer.example/imhotep/services/shoppinglist/user/";

    public final static String RESOURCE_SHOPPINGLIST_UPLOADIMAGE = "https://app.grocer.example/imhotep/services/shoppinglist/";

    public final static String RESOURCE_SHOPPINGLIST_SYNC = "https://app.grocer.example/imhotep/services/shoppinglist/sync";

    // -----------------------SECTION--------------------------//

    public final static String URL_SECTIONS = "http://app.grocer.example/imhotep_images/supermercato/mobile/reparto/16/";
    // -----------------------SERVICE--------------------------//

    public final static String URL_SERVICES = "http://app.grocer.example/imhotep_images/supermercato/mobile/servizio/16/";

    /**
     * The image base paths for sections, services and external services end in '/', so a file name
     * is appended.
     */
    public final static String URL_EXTERNAL_SERVICES = "http://app.grocer.example/imhotep_images/supermercato/mobile/servizioesterno/16/";

    /**
     * A complete page URL, not a base path; nothing is appended to it.
     */
    public final static String URL_PRIVACY_GALRIVEX = "http://app.grocer.example/imhotep_images/supermercato/mobile/html/privacy.html";

    // -----------------------SettingApp--------------------------//

    public final static String FORGOT_PASSWORD = "RECUPERO_PASSWORD.URL_SERVLET_GESCLIWEB";

    /**
     * From FORGOT_PASSWORD on, the values are dotted key strings, not URLs. FORGOT_PASSWORD is a
     * key, distinct from the RESOURCE_FORGOT_PASSWORD endpoint despite the similar name.
     */
    public final static String MONDO_FIDATY_SFOGLIABILE_TESTO_PULSANTE_APERTURA = "MONDO_FIDATY.SFOGLIABILE.TESTO_PULSANTE_APERTURA";

    public final static String PROMO_MESSAGGIO_SCADENZA = "PROMO.MESSAGGIO_SCADENZA";

    public final static String HOME_LINK_STARWARS_ENABLED = "HOME.LINK.STARWARS.ENABLED";
}
