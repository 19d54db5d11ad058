/*
 * Holds the string keys that callers pass to a message dictionary to fetch display text, one
 * public static final constant per message, grouped by screen or feature. No methods or mutable
 * state live here; each constant is a compile-time String constant, so javac copies its value into
 * every class that reads it. Callers pick a constant by name and hand its value to the lookup, so
 * the value, not the name, has to match an entry in the dictionary data. Changing a value
 * therefore needs every dependent class recompiled, or the old copies keep using the previous key.
 */
package it.galrivex.mobile.dictionary;

/**
 * Fornisce l'elenco di chiavi sotto forma di costanti statiche per ottenere i messaggi da visualizzare.
 *
 */
public class DictionaryKeys {

    // One2One
	
    public final static String ONE2ONE_HOME_DRAWER_OPEN_LABEL = "one2one_slot_machine_home_drawer_open_label";

    /**
     * Pairs with the open-label key just above. Both values carry the one2one_slot_machine_home
     * prefix while the constant names leave out the slot machine part, so search by value when
     * tracing where a text comes from.
     */
    public final static String ONE2ONE_HOME_DRAWER_CLOSE_LABEL = "one2one_slot_machine_home_drawer_close_label";

    /**
     * The smartphone and tablet variants differ only in their last segment, so the same validity
     * text can be worded differently for each device class from two separate dictionary entries.
     */
    public final static String ONE2ONE_HOME_PROMO_VALIDITY_SMARTPHONE = "one2one_slot_machine_home_promo_validity_smartphone";

    public final static String ONE2ONE_HOME_PROMO_VALIDITY_TABLET = "one2one_slot_machine_home_promo_validity_tablet";

    public final static String ONE2ONE_SLOT_MACHINE_TEXT_BUTTON = "one2one_slot_machine_text_button";

    /**
     * The confirmation title and message are two separate keys, so each part of the same dialog
     * comes from its own entry and can change without touching the other.
     */
    public final static String ONE2ONE_SLOT_MACHINE_CONFIRM_TITLE = "one2one_slot_machine_confirm_title";

    public final static String ONE2ONE_SLOT_MACHINE_CONFIRM_MESSAGE = "one2one_slot_machine_confirm_message";

    /**
     * The no-connection message and its button form one pair for this section. Other sections
     * further down define their own no-connection pairs under their own prefixes, so each
     * section's offline alert has its own wording.
     */
    public final static String ONE2ONE_SLOT_MACHINE_ALERT_NO_CONNECTION_MESSAGE = "one2one_slot_machine_alert_no_connection_message";

    public final static String ONE2ONE_SLOT_MACHINE_ALERT_NO_CONNECTION_BUTTON = "one2one_slot_machine_alert_no_connection_button";
    
    /**
     * These accept-error and accept-button values use the one2one_slot_machine prefix. The
     * shopping list group below has its own request-accept keys under lista_spesa, so the two sets
     * are distinct entries even though the constant names look alike.
     */
    public final static String ONE2ONE_SLOT_MACHINE_REQUEST_ACCEPT_ERROR = "one2one_slot_machine_request_accept_error";
    
    public final static String ONE2ONE_SLOT_MACHINE_REQUEST_ACCEPT_BUTTON = "one2one_slot_machine_request_accept_button";
    
    /**
     * This value carries no section prefix, unlike every other key in this group. Any other
     * constant holding the same string would resolve to the same dictionary entry, so a wording
     * change here reaches every reader of that string.
     */
    public final static String ONE2ONE_HELP_URL = "help_url";
    
    /**
     * Same bare naming as the help key above: neither value is tied to this section by its text,
     * only by where the constant is declared.
     */
    public final static String ONE2ONE_INFO_URL = "info_url";
    
    // Promozioni

    public final static String PROMOTIONS_SECTION_ALL = "promotions_section_all";

    public final static String PROMOTIONS_LABEL_OTHER = "promotions_label_other";
    
    /**
     * The all_w4you and 4you values are entries of their own, separate from the plain all-section
     * key above. A caller choosing a section title picks among these three strings.
     */
    public final static String PROMOTIONS_SECTION_ALL_W4YOU = "promotions_section_all_w4you";
    
    public final static String PROMOTIONS_SECTION_4YOU = "promotions_section_4you";

    // Anagrafica

    public final static String ANAGRAFICA_PROGRESSDIALOG_USER_DATA_LOADING_MESSAGE = "anagrafica_progressdialog_user_data_loading_message";

    /**
     * From here the form keys follow a fixed order in both name and value: section, form,
     * permanentaddress, field, then a label, combo_hint or header ending. Comparing neighbours
     * against that pattern makes a missing or mistyped key easy to spot.
     */
    public final static String ANAGRAFICA_FORM_PERMANENTADDRESS_ADDRESS_LABEL = "anagrafica_form_permanentaddress_address_label";

    public final static String ANAGRAFICA_FORM_PERMANENTADDRESS_HOUSENUMBER_LABEL = "anagrafica_form_permanentaddress_housenumber_label";
    
    public final static String ANAGRAFICA_FORM_PERMANENTADDRESS_ADDITIONALINFO_LABEL = "anagrafica_form_permanentaddress_additionalinfo_label";
    
    public final static String ANAGRAFICA_FORM_PERMANENTADDRESS_CITY_LABEL = "anagrafica_form_permanentaddress_city_label";

    /**
     * Only city, province and zip code have a combo_hint key beside their label. The other address
     * fields, such as address, house number, additional info, landline and mobile, have a label
     * key but no hint key in this class.
     */
    public final static String ANAGRAFICA_FORM_PERMANENTADDRESS_CITY_COMBO_HINT = "anagrafica_form_permanentaddress_city_combo_hint";
    
    public final static String ANAGRAFICA_FORM_PERMANENTADDRESS_PROVINCE_LABEL = "anagrafica_form_permanentaddress_province_label";
    
    public final static String ANAGRAFICA_FORM_PERMANENTADDRESS_PROVINCE_COMBO_HINT = "anagrafica_form_permanentaddress_province_combo_hint";
    
    public final static String ANAGRAFICA_FORM_PERMANENTADDRESS_ZIPCODE_LABEL = "anagrafica_form_permanentaddress_zipcode_label";
    
    public final static String ANAGRAFICA_FORM_PERMANENTADDRESS_ZIPCODE_COMBO_HINT = "anagrafica_form_permanentaddress_zipcode_combo_hint";
    
    public final static String ANAGRAFICA_FORM_PERMANENTADDRESS_LANDLINE_LABEL = "anagrafica_form_permanentaddress_landline_label";
    
    public final static String ANAGRAFICA_FORM_PERMANENTADDRESS_MOBILE_LABEL = "anagrafica_form_permanentaddress_mobile_label";
    
    /**
     * Four header keys are defined for the form: permanent address, owner, newsletters and
     * privacy. Each uses the header ending and is kept apart from the field labels of its section.
     */
    public final static String ANAGRAFICA_FORM_PERMANENTADDRESS_HEADER = "anagrafica_form_permanentaddress_header";
    
    public final static String ANAGRAFICA_FORM_OWNER_HEADER = "anagrafica_form_owner_header";
    
    public final static String ANAGRAFICA_FORM_NEWSLETTERS_HEADER = "anagrafica_form_newsletters_header";

    public final static String ANAGRAFICA_FORM_PRIVACY_HEADER = "anagrafica_form_privacy_header";
    
    /**
     * Unlike the field keys around it, this one names no field. A single dictionary entry
     * therefore serves every field that reads this key.
     */
    public final static String ANAGRAFICA_FORM_MISSING_VALUE_PLACEHOLDER = "anagrafica_form_missing_value_placeholder";
    
    public final static String ANAGRAFICA_FORM_OWNER_NAME_LABEL = "anagrafica_form_owner_name_label";
    
    public final static String ANAGRAFICA_FORM_OWNER_SURNAME_LABEL = "anagrafica_form_owner_surname_label";

    public final static String ANAGRAFICA_FORM_OWNER_BIRTHDATE_LABEL = "anagrafica_form_owner_birthdate_label";
    
    public final static String ANAGRAFICA_FORM_OWNER_CITYOFBIRTH_LABEL = "anagrafica_form_owner_cityofbirth_label";
    
    public final static String ANAGRAFICA_FORM_OWNER_PROVINCEOFBIRTH_LABEL = "anagrafica_form_owner_provinceofbirth_label";
    
    public final static String ANAGRAFICA_FORM_OWNER_GENDER_LABEL = "anagrafica_form_owner_gender_label";
    
    public final static String ANAGRAFICA_FORM_OWNER_TAXCODE_LABEL = "anagrafica_form_owner_taxcode_label";
    
    /**
     * The privacy and newsletters descriptions use a section_description_text ending, separate
     * from the headers above, so each section has both a header entry and a body entry.
     */
    public final static String ANAGRAFICA_FORM_PRIVACY_SECTION_DESCRIPTION_TEXT = "anagrafica_form_privacy_section_description_text";
    
    public final static String ANAGRAFICA_FORM_NEWSLETTERS_SECTION_DESCRIPTION_TEXT = "anagrafica_form_newsletters_section_description_text";
    
    /**
     * Each checkbox has its own text key: three under privacy and three under newsletters. Adding
     * a checkbox means adding both a constant here and a matching entry in the dictionary data.
     */
    public final static String ANAGRAFICA_FORM_PRIVACY_PROMOTIONAL_MATERIAL_CHECKBOX_TEXT = "anagrafica_form_privacy_promotional_material_checkbox_text";
    
    public final static String ANAGRAFICA_FORM_PRIVACY_RESEARCH_MARKET_PARTICIPATION_CHECKBOX_TEXT = "anagrafica_form_privacy_research_market_participation_checkbox_text";
    
    public final static String ANAGRAFICA_FORM_PRIVACY_PREFERENCE_ACQUISITION_CHECKBOX_TEXT = "anagrafica_form_privacy_preference_acquisition_checkbox_text";
    
    public final static String ANAGRAFICA_FORM_NEWSLETTERS_GALRIVEX_CHECKBOX_TEXT = "anagrafica_form_newsletters_galrivex_checkbox_text";
    
    public final static String ANAGRAFICA_FORM_NEWSLETTERS_ESSERBELLA_CHECKBOX_TEXT = "anagrafica_form_newsletters_esserbella_checkbox_text";
    
    public final static String ANAGRAFICA_FORM_NEWSLETTERS_ECOMMERCE_CHECKBOX_TEXT = "anagrafica_form_newsletters_ecommerce_checkbox_text";
    
    /**
     * The privacy disclaimer is split into link text, title and body keys, three separate entries
     * that can each be changed on their own.
     */
    public final static String ANAGRAFICA_FORM_PRIVACY_DISCLAIMER_LINK_TEXT = "anagrafica_form_privacy_disclaimer_link_text";
    
    public final static String ANAGRAFICA_FORM_PRIVACY_DISCLAIMER_TITLE = "anagrafica_form_privacy_disclaimer_title";
    
    public final static String ANAGRAFICA_FORM_PRIVACY_DISCLAIMER_TEXT = "anagrafica_form_privacy_disclaimer_text";
    
    public final static String ANAGRAFICA_FORM_SUBMIT_BUTTON_LABEL = "anagrafica_form_submit_button_label";
    
    /**
     * The confirm button label and the information-update message are separate keys, so the same
     * confirm label can sit under other alert messages too.
     */
    public final static String ANAGRAFICA_ALERTDIALOG_CONFIRM_BUTTON_LABEL = "anagrafica_alertdialog_confirm_button_label";
    
    public final static String ANAGRAFICA_ALERTDIALOG_INFORMATION_UPDATE_MESSAGE = "anagrafica_alertdialog_information_update_message";
    
    /**
     * The three tax code validation constants leave OWNER out of their names, but their values
     * contain owner_taxcode. The lookup only sees the value, so match these against the dictionary
     * data by value.
     */
    public final static String ANAGRAFICA_VALIDATION_TAXCODE_EMPTY_FIELD = "anagrafica_validation_owner_taxcode_empty_field";
    
    public final static String ANAGRAFICA_VALIDATION_TAXCODE_INVALID_FORMAT = "anagrafica_validation_owner_taxcode_invalid_format";
    
    public final static String ANAGRAFICA_VALIDATION_TAXCODE_INVALID_ENTRY = "anagrafica_validation_owner_taxcode_invalid_entry";
    
    /**
     * Address validation keys end in one of four reasons: empty_field, too_long, bad_format or
     * missing_value. The house number validation values spell homenumber, while the form label
     * above spells housenumber, so the two spellings belong to different keys.
     */
    public final static String ANAGRAFICA_VALIDATION_PERMANENTADDRESS_ADDRESS_EMPTY_FIELD = "anagrafica_validation_permanentaddress_address_empty_field";
    
    public final static String ANAGRAFICA_VALIDATION_PERMANENTADDRESS_ADDRESS_TOO_LONG = "anagrafica_validation_permanentaddress_address_too_long";
    
    public final static String ANAGRAFICA_VALIDATION_PERMANENTADDRESS_HOMENUMBER_TOO_LONG = "anagrafica_validation_permanentaddress_homenumber_too_long";
    
    public final static String ANAGRAFICA_VALIDATION_PERMANENTADDRESS_HOMENUMBER_EMPTY_FIELD = "anagrafica_validation_permanentaddress_homenumber_empty_field";
    
    /**
     * Landline and mobile each get both a too_long and a bad_format key, so every failure reason
     * for each phone field has its own message entry.
     */
    public final static String ANAGRAFICA_VALIDATION_PERMANENTADDRESS_LANDLINEPHONE_TOO_LONG = "anagrafica_validation_permanentaddress_landlinephone_too_long";
    
	public final static String ANAGRAFICA_VALIDATION_PERMANENTADDRESS_LANDLINEPHONE_BAD_FORMAT = "anagrafica_validation_permanentaddress_landlinephone_bad_format";
    
    public final static String ANAGRAFICA_VALIDATION_PERMANENTADDRESS_MOBILEPHONE_TOO_LONG = "anagrafica_validation_permanentaddress_mobilephone_too_long";
	
    public final static String ANAGRAFICA_VALIDATION_PERMANENTADDRESS_MOBILEPHONE_BAD_FORMAT = "anagrafica_validation_permanentaddress_mobilephone_bad_format";

    /**
     * Additional information has only an empty_field key. Its value spells additionalinformation,
     * while the form label key above spells additionalinfo.
     */
    public final static String ANAGRAFICA_VALIDATION_PERMANENTADDRESS_ADDITIONALINFORMATION_EMPTY_FIELD = "anagrafica_validation_permanentaddress_additionalinformation_empty_field";
    
    /**
     * Province, city and zip code, the three fields that have combo hints, are validated with a
     * missing_value key rather than an empty_field key.
     */
    public final static String ANAGRAFICA_VALIDATION_PERMANENTADDRESS_PROVINCE_MISSING_VALUE = "anagrafica_validation_permanentaddress_province_missing_value";
    
    public final static String ANAGRAFICA_VALIDATION_PERMANENTADDRESS_CITY_MISSING_VALUE = "anagrafica_validation_permanentaddress_city_missing_value";
    
    public final static String ANAGRAFICA_VALIDATION_PERMANENTADDRESS_ZIPCODE_MISSING_VALUE = "anagrafica_validation_permanentaddress_zipcode_missing_value";
    
    /**
     * The progress-dialog keys are split across the group. The user-data loading key sits at the
     * top, and the tax code, validation, information update, zip code and city messages sit here,
     * all under the anagrafica_progressdialog prefix.
     */
    public final static String ANAGRAFICA_PROGRESSDIALOG_TAX_CODE_LOADING_MESSAGE = "anagrafica_progressdialog_tax_code_loading_message";
    
    public final static String ANAGRAFICA_PROGRESSDIALOG_VALIDATION_WAITING_MESSAGE = "anagrafica_progressdialog_validation_waiting_message";
    
    public final static String ANAGRAFICA_PROGRESSDIALOG_USER_INFORMATION_UPDATE_WAITING_MESSAGE = "anagrafica_progressdialog_user_information_update_waiting_message";
    
    public final static String ANAGRAFICA_PROGRESSDIALOG_ZIPCODES_LOADING_MESSAGE = "anagrafica_progressdialog_zipcodes_loading_message";
    
    public final static String ANAGRAFICA_PROGRESSDIALOG_CITIES_LOADING_MESSAGE = "anagrafica_progressdialog_cities_loading_message";
    
    /**
     * The generic network error and the offline message are two separate keys, so the text for a
     * failed request and the text for a missing connection can differ.
     */
    public final static String ANAGRAFICA_ALERTDIALOG_GENERIC_NETWORK_ERROR_MESSAGE = "anagrafica_alertdialog_generic_network_error_message";
    
    public final static String ANAGRAFICA_ALERTDIALOG_OFFLINE_MESSAGE = "anagrafica_alertdialog_offline_message";
    
    public final static String ANAGRAFICA_HEADER_TITLE = "anagrafica_header_title";
    
    // Recupero Password

    public final static String RECOVERY_PWD_MAIN_TITLE = "recupero_password_main_title";

    /**
     * Constants in this group are named RECOVERY_PWD, but their values start with
     * recupero_password. Anyone searching the dictionary data has to search by the value.
     */
    public final static String RECOVERY_PWD_MAIL = "recupero_password_mail";

    public final static String RECOVERY_PWD_VERIFY_MAIL = "recupero_password_verify_mail";

    public final static String RECOVERY_PWD_BUTTON = "recupero_password_button";
    
    public final static String RECOVERY_PWD_MSG_SUCCESS = "recupero_password_msg_success";
    
    public final static String RECOVERY_PWD_MSG_ERROR = "recupero_password_msg_error";
    
    /**
     * The plain error key and the error_data key are separate entries. Together with the
     * valid_mail key below, they give three distinct failure texts for this screen.
     */
    public final static String RECOVERY_PWD_MSG_ERROR_DATA = "recupero_password_msg_error_data";
    
    public final static String RECOVERY_PWD_MSG_VALID_MAIL = "recupero_password_msg_valid_mail";
    
    /**
     * The constant name ends in BUTTON_MAIN while its value ends in button_login_form. The value
     * alone decides which entry is read.
     */
    public final static String RECOVERY_PWD_BUTTON_MAIN = "recupero_password_button_login_form";
    
    public final static String RECOVERY_PWD_NO_CONNECTION_MESSAGE = "recupero_password_no_connection_message";

	// Parla con noi
	
	public final static String  TALKWITHUS_MAIN_TITLE = "parla_con_noi_main_title";
	/**
	 * The TALKWITHUS constants map to values with the parla_con_noi prefix. The main screen keys
	 * split the description, the contact header and form, and the phone header, call, number and
	 * hours into separate entries.
	 */
	public final static String  TALKWITHUS_MAIN_DESCRIPTION = "parla_con_noi_main_description";
	public final static String  TALKWITHUS_MAIN_CONTACT_HEADER = "parla_con_noi_main_contact_header";
	public final static String  TALKWITHUS_MAIN_CONTACT_FORM = "parla_con_noi_main_contact_form";
	public final static String  TALKWITHUS_MAIN_PHONE_HEADER = "parla_con_noi_main_phone_header";
	public final static String  TALKWITHUS_MAIN_PHONE_CALL = "parla_con_noi_main_phone_call";
	/**
	 * The phone number is looked up by this key like any other text, so this class holds only the
	 * key and not the number itself.
	 */
	public final static String  TALKWITHUS_MAIN_PHONE_NUMBER = "parla_con_noi_main_phone_number";
	public final static String  TALKWITHUS_MAIN_PHONE_HOURS = "parla_con_noi_main_phone_hours";
	public final static String  TALKWITHUS_FORM_TITLE = "parla_con_noi_form_title";
	public final static String  TALKWITHUS_FORM_USER_HEADER = "parla_con_noi_form_user_header";
	/**
	 * Name, surname, card and email each have their own label key on the form's user section.
	 */
	public final static String  TALKWITHUS_FORM_USER_NAME = "parla_con_noi_form_user_name";
	public final static String  TALKWITHUS_FORM_USER_SURNAME = "parla_con_noi_form_user_surname";
	public final static String  TALKWITHUS_FORM_USER_CARD = "parla_con_noi_form_user_card";
	public final static String  TALKWITHUS_FORM_USER_EMAIL = "parla_con_noi_form_user_email";
	public final static String  TALKWITHUS_FORM_REASON = "parla_con_noi_form_reason";
	public final static String  TALKWITHUS_FORM_MESSAGE_HINT = "parla_con_noi_form_message_hint";
	public final static String  TALKWITHUS_FORM_PRIVACY = "parla_con_noi_form_privacy";
	/**
	 * The form keys mix field labels with workflow texts: a send-wait text, a privacy-accept text
	 * and a missing-fields text sit beside the send button label.
	 */
	public final static String  TALKWITHUS_FORM_SEND_WAIT = "parla_con_noi_form_send_wait";
	public final static String  TALKWITHUS_FORM_PRIVACY_ACCEPT = "parla_con_noi_form_privacy_accept";
	public final static String  TALKWITHUS_FORM_MISSING_FIELDS = "parla_con_noi_form_missing_fields";
	public final static String  TALKWITHUS_FORM_SEND = "parla_con_noi_form_send";
	/**
	 * The form alerts come in button and message pairs for four cases: no connection, guest only,
	 * send success and send error. Each case needs two entries, one for the button and one for the
	 * message.
	 */
	public final static String  TALKWITHUS_FORM_ALERT_NO_CONNECTION_BUTTON = "parla_con_noi_form_alert_no_connection_button";
	public final static String  TALKWITHUS_FORM_ALERT_NO_CONNECTION_MESSAGE  = "parla_con_noi_form_alert_no_connection_message";
	public final static String  TALKWITHUS_FORM_ALERT_ONLY_GUEST_BUTTON = "parla_con_noi_form_alert_only_guest_button";
	public final static String  TALKWITHUS_FORM_ALERT_ONLY_GUEST_MESSAGE = "parla_con_noi_form_alert_only_guest_message";
	public final static String  TALKWITHUS_FORM_ALERT_SEND_SUCCESS_BUTTON = "parla_con_noi_form_alert_send_success_button";
	public final static String  TALKWITHUS_FORM_ALERT_SEND_SUCCESS_MESSAGE = "parla_con_noi_form_alert_send_success_message";
	public final static String  TALKWITHUS_FORM_ALERT_SEND_ERROR_BUTTON = "parla_con_noi_form_alert_send_error_button";
	public final static String  TALKWITHUS_FORM_ALERT_SEND_ERROR_MESSAGE = "parla_con_noi_form_alert_send_error_message";

	/**
	 * The reasons alert on the main screen uses a main_alert segment. The send confirmation keys
	 * below use a plain alert segment with cancel, confirm and message endings and no title key.
	 */
	public final static String  TALKWITHUS_MAIN_ALERT_REASONS_BUTTON = "parla_con_noi_main_alert_reasons_button";
	public final static String  TALKWITHUS_MAIN_ALERT_REASONS_MESSAGE = "parla_con_noi_main_alert_reasons_message";
	public final static String  TALKWITHUS_ALERT_SEND_CANCEL = "parla_con_noi_alert_send_cancel";
	public final static String  TALKWITHUS_ALERT_SEND_CONFIRM = "parla_con_noi_alert_send_confirm";
	public final static String  TALKWITHUS_ALERT_SEND_MESSAGE = "parla_con_noi_alert_send_message";

	/**
	 * The phone alert has five keys: cancel, confirm, error, message and title. That is one more
	 * kind than the send alert above, which has no title.
	 */
	public final static String  TALKWITHUS_ALERT_PHONE_CANCEL = "parla_con_noi_alert_phone_cancel";
	public final static String  TALKWITHUS_ALERT_PHONE_CONFIRM = "parla_con_noi_alert_phone_confirm";
	public final static String  TALKWITHUS_ALERT_PHONE_ERROR = "parla_con_noi_alert_phone_error";
	public final static String  TALKWITHUS_ALERT_PHONE_MESSAGE = "parla_con_noi_alert_phone_message";
	public final static String  TALKWITHUS_ALERT_PHONE_TITLE = "parla_con_noi_alert_phone_title";
	
	/**
	 * The privacy title and text here are separate entries from the form privacy and
	 * privacy-accept keys above.
	 */
	public final static String  TALKWITHUS_PRIVACY_TITLE = "parla_con_noi_privacy_title";
	public final static String  TALKWITHUS_PRIVACY_TEXT = "parla_con_noi_privacy_text";
	
	// Fidaty
	public final static String  FIDATY_HOME_CARTA_LABEL = "fidaty_home_carta_label";
	/**
	 * The footer validity and point label keys use a footer segment. The initiative keys below use
	 * an iniziativa segment, so similar wording can live in two independent entries.
	 */
	public final static String  FIDATY_FOOTER_POINT_VALIDITY_UP_TO = "fidaty_footer_point_validity_up_to";
	public final static String  FIDATY_FOOTER_POINT_LABEL = "fidaty_footer_point_label";

	/**
	 * The picker has a title plus validity_from and validity_to keys, so the two ends of the range
	 * are separate entries.
	 */
	public final static String  FIDATY_INIZIATIVA_PICKER_TITLE = "fidaty_iniziativa_picker_title";
	public final static String  FIDATY_INIZIATIVA_PICKER_VALIDITY_FROM = "fidaty_iniziativa_picker_validity_from";
	public final static String  FIDATY_INIZIATIVA_PICKER_VALIDITY_TO = "fidaty_iniziativa_picker_validity_to";
	/**
	 * This point validity key mirrors the footer one above under the iniziativa segment, so the
	 * two can be worded differently.
	 */
	public final static String  FIDATY_INIZIATIVA_POINT_VALIDITY_UP_TO = "fidaty_iniziativa_point_validity_up_to";


	public final static String  FIDATY_FIDATY_HOME_DONAZIONI = "fidaty_fidaty_home_donazioni";
	/**
	 * The donation main screen has six keys (title, punti, donatore, beneficiario, action
	 * description and confirm button), followed by four keys for its confirm alert.
	 */
	public final static String  FIDATY_DONAZIONE_MAIN_TITLE = "fidaty_donazione_main_title";
	public final static String  FIDATY_DONAZIONE_MAIN_PUNTI = "fidaty_donazione_main_punti";
	public final static String  FIDATY_DONAZIONE_MAIN_DONATORE = "fidaty_donazione_main_donatore";
	public final static String  FIDATY_DONAZIONE_MAIN_BENEFICIARIO = "fidaty_donazione_main_beneficiario";
	public final static String  FIDATY_DONAZIONE_MAIN_ACTION_DESCRIPTION = "fidaty_donazione_main_action_description";
	public final static String  FIDATY_DONAZIONE_MAIN_CONFIRM_BUTTON = "fidaty_donazione_main_confirm_button";
	/**
	 * The confirm alert uses ok and cancel endings for its buttons, unlike the yes and no endings
	 * that the shopping list delete dialogs use further down.
	 */
	public final static String  FIDATY_DONAZIONE_MAIN_CONFIRM_ALERT_TITLE= "fidaty_donazione_main_confirm_alert_title";
	public final static String  FIDATY_DONAZIONE_MAIN_CONFIRM_ALERT_MESSAGE= "fidaty_donazione_main_confirm_alert_message";
	public final static String  FIDATY_DONAZIONE_MAIN_CONFIRM_ALERT_OK= "fidaty_donazione_main_confirm_alert_ok";
	public final static String  FIDATY_DONAZIONE_MAIN_CONFIRM_ALERT_CANCEL= "fidaty_donazione_main_confirm_alert_cancel";
	
	/**
	 * Validity text on this screen is split into four entries: validity, validity_from,
	 * validity_to and validity_separator. A caller joining them controls the order in which they
	 * appear.
	 */
	public final static String  FIDATY_DONAZIONE_SCELTA_PUNTI_TITLE = "fidaty_donazione_scelta_punti_title";
	public final static String  FIDATY_DONAZIONE_SCELTA_PUNTI_VALIDITY = "fidaty_donazione_scelta_punti_validity";
	public final static String  FIDATY_DONAZIONE_SCELTA_PUNTI_VALIDITY_FROM = "fidaty_donazione_scelta_punti_validity_from";
	public final static String  FIDATY_DONAZIONE_SCELTA_PUNTI_VALIDITY_TO = "fidaty_donazione_scelta_punti_validity_to";
	public final static String  FIDATY_DONAZIONE_SCELTA_PUNTI_VALIDITY_SEPARATOR = "fidaty_donazione_scelta_punti_validity_separator";
	/**
	 * saldo_iniziale, saldo_finale and ammontare_donazione are three separate label keys. This
	 * class holds only the labels, not any amounts.
	 */
	public final static String  FIDATY_DONAZIONE_SCELTA_PUNTI_SALDO_INIZIALE = "fidaty_donazione_scelta_punti_saldo_iniziale";
	public final static String  FIDATY_DONAZIONE_SCELTA_PUNTI_SALDO_FINALE = "fidaty_donazione_scelta_punti_saldo_finale";
	public final static String  FIDATY_DONAZIONE_SCELTA_PUNTI_AMMONTARE_DONAZIONE = "fidaty_donazione_scelta_punti_ammontare_donazione";


	public final static String  FIDATY_DONAZIONE_SELEZIONE_BENEFICIARIO_TITLE = "fidaty_donazione_selezione_beneficiario_title";
	public final static String  FIDATY_DONAZIONE_SELEZIONE_BENEFICIARIO_HINT = "fidaty_donazione_selezione_beneficiario_hint";
	
	/**
	 * The no-multiple alert has only a message key, with no title or button key beside it.
	 */
	public final static String  FIDATY_DONAZIONE_NO_MULTIPLE_ALERT_MESSAGE= "fidaty_donazione_no_multiple_alert_message";
	
	/**
	 * The riepilogo screen keys include a confirm button, a greeting title and text, and an
	 * errore_aggiornamento_carta key, all under the fidaty_donazione_riepilogo prefix.
	 */
	public final static String  FIDATY_DONAZIONE_RIEPILOGO_TITLE = "fidaty_donazione_riepilogo_title";
	public final static String  FIDATY_DONAZIONE_RIEPILOGO_CONFIRM_BUTTON = "fidaty_donazione_riepilogo_confirm_button";
	public final static String  FIDATY_DONAZIONE_RIEPILOGO_GREETING_TITLE = "fidaty_donazione_riepilogo_greeting_title";
	public final static String  FIDATY_DONAZIONE_RIEPILOGO_GREETING_TEXT = "fidaty_donazione_riepilogo_greeting_text";
	public final static String  FIDATY_DONAZIONE_RIEPILOGO_ERRORE_AGGIORNAMENTO_CARTA = "fidaty_donazione_riepilogo_errore_aggiornamento_carta";

	/**
	 * These two constant names omit a segment that their values contain. The values begin with
	 * fidaty_world, so they are distinct from any key that carries only the fidaty prefix.
	 */
	public final static String  FIDATY_ALERT_NO_CONNECTION_MESSAGE = "fidaty_world_alert_no_connection_message";
	public final static String  FIDATY_ALERT_NO_CONNECTION_BUTTON = "fidaty_world_alert_no_connection_button";
	
	// Lista della spesa
	public final static String  SHOPPINGLIST_MAX_LIST_NUMBER = "lista_spesa_numero_massimo_liste";
	/**
	 * This family's values end in titolo, messaggio and pulsante where other groups use title,
	 * message and button. The bare key just above has no ending at all. Only the value spelling
	 * matters to the lookup.
	 */
	public final static String  SHOPPINGLIST_MAX_LIST_NUMBER_TITLE = "lista_spesa_numero_massimo_liste_titolo";
	public final static String  SHOPPINGLIST_MAX_LIST_NUMBER_MESSAGE = "lista_spesa_numero_massimo_liste_messaggio";
	public final static String  SHOPPINGLIST_MAX_LIST_NUMBER_BUTTON = "lista_spesa_numero_massimo_liste_pulsante";
	
	public final static String  SHOPPINGLIST_MAIN_TITLE = "lista_spesa_main_title";
	public final static String  SHOPPINGLIST_HELP_TITLE = "lista_spesa_help_title";
	/**
	 * Sync cancel and sync progress are separate keys, so the progress text and the cancel label
	 * can be worded independently.
	 */
	public final static String  SHOPPINGLIST_SYNC_CANCEL = "lista_spesa_sync_cancel";
	public final static String  SHOPPINGLIST_SYNC_PROGRESS = "lista_spesa_sync_progress";
	public final static String  SHOPPINGLIST_HINT_NEW_LIST = "lista_spesa_hint_new_list";
	public final static String  SHOPPINGLIST_HINT_NEW_ITEM = "lista_spesa_hint_new_item";
	public final static String  SHOPPINGLIST_LIST_ACTION_SHARE = "lista_spesa_list_action_share";
	/**
	 * The two share_unavailable values begin with list_spesa rather than the lista_spesa prefix of
	 * their neighbours. A search of the dictionary data by section prefix has to include this
	 * spelling too.
	 */
	public final static String  SHOPPINGLIST_LIST_ACTION_SHARE_UNAVAILABLE = "list_spesa_list_action_share_unavailable";
	public final static String  SHOPPINGLIST_LIST_ACTION_SHARE_UNAVAILABLE_BUTTON = "list_spesa_list_action_share_unavailable_button";
	/**
	 * List actions each have their own key: share, delete, rename, reorder and sendemail, plus the
	 * share_unavailable pair above.
	 */
	public final static String  SHOPPINGLIST_LIST_ACTION_DELETE = "lista_spesa_list_action_delete";
	public final static String  SHOPPINGLIST_LIST_ACTION_RENAME = "lista_spesa_list_action_rename";
	public final static String  SHOPPINGLIST_LIST_ACTION_REORDER = "lista_spesa_list_action_reorder";
	public final static String  SHOPPINGLIST_LIST_ACTION_SENDEMAIL = "lista_spesa_list_action_sendemail";
	
	/**
	 * The sharing status keys cover owner, user, pending and empty, one entry for each.
	 */
	public final static String  SHOPPINGLIST_LIST_SHARING_OWNER = "lista_spesa_list_sharing_owner";
    public final static String  SHOPPINGLIST_LIST_SHARING_USER = "lista_spesa_list_sharing_user";
	public final static String  SHOPPINGLIST_LIST_SHARING_PENDING = "lista_spesa_list_sharing_pending";
	public final static String  SHOPPINGLIST_LIST_SHARING_EMPTY = "lista_spesa_list_sharing_empty";

    public final static String  SHOPPINGLIST_NOTIFICATIONS_TITLE = "lista_spesa_notifications_title";
	public final static String  SHOPPINGLIST_NOTIFICATIONS_NO_NOTIFICATIONS = "lista_spesa_notifications_no_notifications";

    /**
     * Request accept and decline each have a base key plus button, error and progress variants,
     * four entries per action.
     */
    public final static String  SHOPPINGLIST_NOTIFICATIONS_REQUEST_ACCEPT = "lista_spesa_notifications_request_accept";
    public final static String  SHOPPINGLIST_NOTIFICATIONS_REQUEST_DECLINE = "lista_spesa_notifications_request_decline";

    public final static String  SHOPPINGLIST_NOTIFICATIONS_REQUEST_ACCEPT_BUTTON = "lista_spesa_notifications_request_accept_button";
    public final static String  SHOPPINGLIST_NOTIFICATIONS_REQUEST_ACCEPT_ERROR = "lista_spesa_notifications_request_accept_error";
    public final static String  SHOPPINGLIST_NOTIFICATIONS_REQUEST_ACCEPT_PROGRESS = "lista_spesa_notifications_request_accept_progress";

    public final static String  SHOPPINGLIST_NOTIFICATIONS_REQUEST_DECLINE_BUTTON = "lista_spesa_notifications_request_decline_button";
    public final static String  SHOPPINGLIST_NOTIFICATIONS_REQUEST_DECLINE_ERROR = "lista_spesa_notifications_request_decline_error";
    public final static String  SHOPPINGLIST_NOTIFICATIONS_REQUEST_DECLINE_PROGRESS = "lista_spesa_notifications_request_decline_progress";
    
    /**
     * The list delete dialog uses yes, no and message keys. The item delete dialog below repeats
     * the same three endings under an item segment.
     */
    public final static String  SHOPPINGLIST_LIST_DELETE_YES = "lista_spesa_list_delete_yes";
    public final static String  SHOPPINGLIST_LIST_DELETE_NO = "lista_spesa_list_delete_no";
    public final static String  SHOPPINGLIST_LIST_DELETE_MESSAGE = "lista_spesa_list_delete_message";
    
    /**
     * The item actions change_amount, delete, rename and reorder each have their own key. The
     * empty_list key sits with them under the same lista_spesa_item prefix.
     */
    public final static String  SHOPPINGLIST_ITEM_ACTION_CHANGE_AMOUNT = "lista_spesa_item_action_change_amount";
    public final static String  SHOPPINGLIST_ITEM_ACTION_DELETE = "lista_spesa_item_action_delete";
    public final static String  SHOPPINGLIST_ITEM_ACTION_RENAME = "lista_spesa_item_action_rename";
    public final static String  SHOPPINGLIST_ITEM_ACTION_REORDER = "lista_spesa_item_action_reorder";
    public final static String  SHOPPINGLIST_ITEM_EMPTY_LIST = "lista_spesa_item_empty_list";

    public final static String  SHOPPINGLIST_ITEM_TITLE_PREFIX = "lista_spesa_item_title_prefix";
    public final static String  SHOPPINGLIST_ITEM_TITLE_SUFFIX = "lista_spesa_item_title_suffix";

    /**
     * The item prefix keys are cancel, prefix_prefix and save. The middle value repeats prefix
     * twice and is used exactly as written.
     */
    public final static String  SHOPPINGLIST_ITEM_PREFIX_CANCEL = "lista_spesa_item_prefix_cancel";
    public final static String  SHOPPINGLIST_ITEM_PREFIX_PREFIX = "lista_spesa_item_prefix_prefix";
    public final static String  SHOPPINGLIST_ITEM_PREFIX_SAVE = "lista_spesa_item_prefix_save";

    /**
     * The barcode no-results text is the only suggestion-related key in this group.
     */
    public final static String  SHOPPINGLIST_ITEM_SUGGESTED_BARCODE_NO_RESULTS = "lista_spesa_item_suggested_barcode_no_results";
    
    public final static String  SHOPPINGLIST_ITEM_DELETE_YES = "lista_spesa_item_delete_yes";
    public final static String  SHOPPINGLIST_ITEM_DELETE_NO = "lista_spesa_item_delete_no";
    public final static String  SHOPPINGLIST_ITEM_DELETE_MESSAGE = "lista_spesa_item_delete_message";
    
    /**
     * The photo picker has a title and two choices, camera and gallery, each as its own key.
     */
    public final static String SHOPPINGLIST_ITEM_PHOTO_PICKER_TITLE = "lista_spesa_item_photo_picker_title";
    public final static String SHOPPINGLIST_ITEM_PHOTO_PICKER_CAMERA = "lista_spesa_item_photo_picker_camera";
    public final static String SHOPPINGLIST_ITEM_PHOTO_PICKER_GALLERY = "lista_spesa_item_photo_picker_gallery";

    /**
     * Add photo and change photo are separate action keys, and the change-photo error has a
     * message key plus its own button key.
     */
    public final static String SHOPPINGLIST_ITEM_PHOTO_DIALOG_ADDED_BY = "lista_spesa_item_photo_dialog_added_by";
    public final static String SHOPPINGLIST_ITEM_ACTION_ADDPHOTO = "lista_spesa_item_action_addphoto";
    public final static String SHOPPINGLIST_ITEM_ACTION_CHANGEPHOTO = "lista_spesa_item_action_changephoto";
    public final static String SHOPPINGLIST_ITEM_ACTION_ERROR_CHANGEPHOTO = "lista_spesa_item_action_error_changephoto";
    public final static String SHOPPINGLIST_ITEM_ACTION_ERROR_CHANGEPHOTO_BUTTON = "lista_spesa_item_action_error_changephoto_button";
    
    /**
     * The unsharing keys form two families. The first has cancelled in every value, with title,
     * message, negative and positive buttons, then success and fail triples. The second is a
     * user-side set whose values read sharing_user_fail and sharing_user_success, even though the
     * constant names still say CANCELLED_USER.
     */
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_TITLE = "lista_spesa_lista_sharing_cancelled_title";
    /**
     * This value ends in msg, while the matching success and fail message values end in message.
     * Lookups use the value exactly as written.
     */
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_MESSAGE = "lista_spesa_lista_sharing_cancelled_msg";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_NEGATIVE_BUTTON = "lista_spesa_lista_sharing_cancelled_negative_button";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_POSITIVE_BUTTON = "lista_spesa_lista_sharing_cancelled_positive_button";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_SUCCESS_TITLE = "lista_spesa_lista_sharing_cancelled_success_title";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_SUCCESS_MESSAGE = "lista_spesa_lista_sharing_cancelled_success_message";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_SUCCESS_BUTTON = "lista_spesa_lista_sharing_cancelled_success_button";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_FAIL_TITLE = "lista_spesa_lista_sharing_cancelled_fail_title";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_FAIL_MESSAGE = "lista_spesa_lista_sharing_cancelled_fail_message";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_FAIL_BUTTON = "lista_spesa_lista_sharing_cancelled_fail_button";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_USER_FAIL_TITLE = "lista_spesa_lista_sharing_user_fail_title";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_USER_FAIL_MESSAGE = "lista_spesa_lista_sharing_user_fail_message";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_USER_FAIL_BUTTON = "lista_spesa_lista_sharing_user_fail_button";

    /**
     * The user-side success triple mirrors the fail triple above: title, message and button, with
     * no cancelled segment in the values.
     */
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_USER_SUCCESS_TITLE = "lista_spesa_lista_sharing_user_success_title";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_USER_SUCCESS_MESSAGE = "lista_spesa_lista_sharing_user_success_message";
    public final static String  SHOPPINGLIST_LIST_SHARING_CANCELLED_USER_SUCCESS_BUTTON = "lista_spesa_lista_sharing_user_success_button";

    public final static String  SHOPPINGLIST_LIST_SHARING_INVITE_SUBTITLE = "lista_spesa_lista_sharing_invite_subtitle";
    
    /**
     * Share error title, message and button are followed by three progress keys, for sharing, for
     * loading sharing data and for unsharing.
     */
    public final static String  SHOPPINGLIST_LIST_SHARING_ERROR_SHARE_TITLE = "lista_spesa_lista_sharing_error_share_title";
    public final static String  SHOPPINGLIST_LIST_SHARING_ERROR_SHARE_MESSAGE = "lista_spesa_lista_sharing_error_share_message";
    public final static String  SHOPPINGLIST_LIST_SHARING_ERROR_SHARE_BUTTON = "lista_spesa_lista_sharing_error_share_button";
    public final static String  SHOPPINGLIST_LIST_SHARING_PROGRESS_MESSAGE = "lista_spesa_lista_sharing_progress_message";
    public final static String  SHOPPINGLIST_LIST_SHARING_LOAD_PROGRESS_MESSAGE = "lista_spesa_lista_sharing_load_progress_message";
    public final static String  SHOPPINGLIST_LIST_SHARING_UNSHARE_PROGRESS = "lista_spesa_lista_sharing_unshare_progress";
    
    /**
     * The constant names spell WROG while the values spell wrong_mail. Callers refer to the names,
     * but the dictionary sees only the values.
     */
    public final static String  SHOPPINGLIST_LIST_SHARING_WROG_MAIL = "lista_spesa_lista_sharing_wrong_mail";
    public final static String  SHOPPINGLIST_LIST_SHARING_WROG_MAIL_BUTTON = "lista_spesa_lista_sharing_wrong_mail_button";
    
    
    /**
     * The email keys hold an alert text plus a body prefix and a body postfix. The postfix ending
     * differs from the suffix ending used by the item title pair above.
     */
    public final static String  SHOPPINGLIST_EMAIL_ALERT = "lista_spesa_email_alert";
    public final static String  SHOPPINGLIST_EMAIL_BODY_PREFIX= "lista_spesa_email_body_prefix";
    public final static String  SHOPPINGLIST_EMAIL_BODY_POSTFIX= "lista_spesa_email_body_postfix";

    /**
     * The offline alert is a title, message and button triple, separate from the no-connection
     * keys of the other sections.
     */
    public final static String  SHOPPINGLIST_OFFLINE_ALERT_TITLE= "lista_spesa_offline_alert_title";
    public final static String  SHOPPINGLIST_OFFLINE_ALERT_MESSAGE= "lista_spesa_offline_alert_message";
    public final static String  SHOPPINGLIST_OFFLINE_ALERT_BUTTON= "lista_spesa_offline_alert_button";

    public final static String  SHOPPINGLIST_LOADING_FOOTER_MESSAGE= "lista_spesa_loading_footer_message";
    
    /**
     * Promotion keys cover a button, a title and a result message. The new-list alert below gets
     * its own three keys.
     */
    public final static String  SHOPPINGLIST_PROMOTION_BUTTON= "lista_spesa_promotion_button";
    public final static String  SHOPPINGLIST_PROMOTION_TITLE= "lista_spesa_promotion_title";
    public final static String  SHOPPINGLIST_PROMOTION_RESULT_MESSAGE= "lista_spesa_promotion_result_message";
    
    /**
     * The new-list alert values end in titolo and messaggio, but the button value ends in button,
     * so the three do not share one naming scheme for their endings.
     */
    public final static String  SHOPPINGLIST_PROMOTION_NEW_LIST_ALERT_TITLE= "lista_spesa_promotion_new_list_titolo";
    public final static String  SHOPPINGLIST_PROMOTION_NEW_LIST_ALERT_MESSAGE= "lista_spesa_promotion_new_list_messaggio";
    public final static String  SHOPPINGLIST_PROMOTION_NEW_LIST_ALERT_BUTTON= "lista_spesa_promotion_new_list_button";
    
    /**
     * The keys from here on sit outside any labelled group, and several names differ from their
     * values. This one's value starts with impostazioni, and the share text key below starts with
     * iniziative_speciali.
     */
    public final static String NOTIFICATION_BAR_TITLE="impostazioni_alert_label";
    public final static String FORCHE_NAVIGATION_BAR_TITLE="forche_navigation_bar_title";
    
    /**
     * There are three offline placeholder keys, one each for store, banner and card.
     */
    public final static String OFFLINE_PLACEHOLDER_STORE = "offline_placeholder_store";
    public final static String OFFLINE_PLACEHOLDER_BANNER = "offline_placeholder_banner";
    public final static String OFFLINE_PLACEHOLDER_CARD = "offline_placeholder_card";
    
    public final static String IS_SHARE_TEXT="iniziative_speciali_share_text";
    
    /**
     * Five keys share the home_apertura prefix: a title, two body keys ending in store and app,
     * then ok and cancel. An icon label key for the same feature follows them.
     */
    public final static String HOME_APERTURA_STARWARS_TITLE = "home_apertura_starwars_title";
    public final static String HOME_APERTURA_STARWARS_STORE = "home_apertura_starwars_store";
    public final static String HOME_APERTURA_STARWARS_APP = "home_apertura_starwars_app";
    public final static String HOME_APERTURA_STARWARS_OK = "home_apertura_starwars_ok";
    public final static String HOME_APERTURA_STARWARS_CANCEL = "home_apertura_starwars_cancel";
    public final static String HOME_ICON_STARWARS_APP_LABEL = "home_icon_starwars_app_label";
    /**
     * The show-card keys have a base entry, a barcode title, an info text and an info
     * network-error text. The network-error key is the only one of its kind in this last stretch.
     */
    public final static String HOME_SHOW_CARD = "home_show_card";
    public final static String HOME_SHOW_CARD_BARCODE_TITLE = "home_show_card_barcode_title";
    public final static String HOME_SHOW_CARD_INFO = "home_show_card_info";
    public final static String HOME_SHOW_CARD_INFO_NETWORK_ERROR = "home_show_card_info_network_error"; 

}
