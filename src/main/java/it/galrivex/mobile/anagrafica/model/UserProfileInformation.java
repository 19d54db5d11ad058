/*
 * Carries a user's personal details, home address, consent flags and newsletter choices to and
 * from JSON whose keys are mostly Italian. Jackson sees only the public getters and setters, so
 * each JSON key is fixed by the @JsonProperty on an accessor and never by a field name. When
 * Jackson reads an object, it calls the no-argument constructor first and then a setter for each
 * key present. Any key left out therefore keeps the constructor default. The copy constructor
 * duplicates an instance field by field.
 */
package it.galrivex.mobile.anagrafica.model;

import it.galrivex.mobile.anagrafica.util.OwnerBirthDateDeserializer;
import it.galrivex.mobile.anagrafica.util.OwnerBirthDateSerializer;

import java.util.Calendar;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * With fields hidden from detection, a new field is ignored by JSON until it gets a public
 * accessor. Keys with no matching setter are dropped instead of failing the read.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY,
setterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
@JsonIgnoreProperties(ignoreUnknown=true)
public class UserProfileInformation {
	/**
	 * Day, month and four-digit year in SimpleDateFormat letters, so 5 March 1990 reads as
	 * "05/03/1990".
	 */
	public static final String OWNER_BIRTH_DATE_FORMAT = "dd/MM/yyyy";
	private String ownerName;
	private String ownerSurname;
	private String ownerTaxCode;
	/**
	 * Written and read only through the custom birth date serializer and deserializer on its
	 * accessors.
	 */
	private Date ownerBirthDate;
	private String ownerGender;
	private String ownerBirthProvince;
	private String ownerBirthMunicipality;
	private String permanentAddressProvince;
	private String permanentAddressCity;
	private String permanentAddressZipCode;
	private String permanentAddressHouseNumber;
	private String permanentAddressAddress;
	private String permanentAddressAddressAdditionalInformation;
	private String permanentAddressLandlinePhone;
	private String permanentAddressMobilePhone;
	/**
	 * Bound from the "editable" key on input only; its getter is kept out of output.
	 */
	private boolean editable;
	private boolean marketResearchParticipation;
	private boolean buyingPreferenceAcquisition;
	private boolean galrivexAgreementAccepted;
	private boolean privacyDiscalaimerAccepted;
	private boolean newsletterAtlantic;
	private boolean newsletterEcommerce;
	private boolean newsletterGalrivex;
	private boolean newsletterEsserbella;

	/**
	 * Starts every text field at "" and every flag at false, so a JSON read with {"nome":"Anna"}
	 * gives ownerName "Anna" and "" for every other text field. A JSON null sent for a text key
	 * still replaces the "" with null through its setter.
	 */
	public UserProfileInformation(){
		super();
		this.ownerName = "";
		this.ownerSurname = "";
		this.ownerTaxCode = "";
		// Unless "dataDiNascita" is supplied, the birth date is the moment the object was built.
		this.ownerBirthDate = Calendar.getInstance().getTime();
		this.ownerGender = "";
		this.ownerBirthProvince = "";
		this.ownerBirthMunicipality = "";
		this.permanentAddressProvince = "";
		this.permanentAddressCity = "";
		this.permanentAddressZipCode = "";
		this.permanentAddressHouseNumber = "";
		this.permanentAddressAddress = "";
		this.permanentAddressAddressAdditionalInformation = "";
		this.permanentAddressLandlinePhone = "";
		this.permanentAddressMobilePhone = "";
		this.editable = false;
		this.marketResearchParticipation = false;
		this.buyingPreferenceAcquisition = false;
		this.galrivexAgreementAccepted = false;
		this.privacyDiscalaimerAccepted = false;
		this.newsletterAtlantic = false;
		this.newsletterEcommerce = false;
		this.newsletterGalrivex = false;
		this.newsletterEsserbella = false;
	}
	/**
	 * A null argument throws NullPointerException on the first read. Strings are immutable, so
	 * sharing them is harmless.
	 */
	public UserProfileInformation(UserProfileInformation other){
		this.ownerName = other.ownerName;
		this.ownerSurname = other.ownerSurname;
		this.ownerTaxCode = other.ownerTaxCode;
		// The same Date object is shared, so calling setTime on one instance's birth date changes
		// the other's too.
		this.ownerBirthDate = other.ownerBirthDate;
		this.ownerGender = other.ownerGender;
		this.ownerBirthProvince = other.ownerBirthProvince;
		this.ownerBirthMunicipality = other.ownerBirthMunicipality;
		this.permanentAddressProvince = other.permanentAddressProvince;
		this.permanentAddressCity = other.permanentAddressCity;
		this.permanentAddressZipCode = other.permanentAddressZipCode;
		this.permanentAddressHouseNumber = other.permanentAddressHouseNumber;
		this.permanentAddressAddress = other.permanentAddressAddress;
		this.permanentAddressAddressAdditionalInformation = other.permanentAddressAddressAdditionalInformation;
		this.permanentAddressLandlinePhone = other.permanentAddressLandlinePhone;
		this.permanentAddressMobilePhone = other.permanentAddressMobilePhone;
		this.editable = other.editable;
		this.marketResearchParticipation = other.marketResearchParticipation;
		this.buyingPreferenceAcquisition = other.buyingPreferenceAcquisition;
		this.galrivexAgreementAccepted = other.galrivexAgreementAccepted;
		this.privacyDiscalaimerAccepted = other.privacyDiscalaimerAccepted;
		this.newsletterAtlantic = other.newsletterAtlantic;
		this.newsletterEcommerce = other.newsletterEcommerce;
		this.newsletterGalrivex = other.newsletterGalrivex;
		this.newsletterEsserbella = other.newsletterEsserbella;
		
	}
	
	/**
	 * The zip code travels under "cap" in both directions.
	 */
	@JsonProperty("cap")
	public String getPermanentAddressZipCode() {
		return permanentAddressZipCode;
	}

	@JsonProperty("cap")
	public void setPermanentAddressZipCode(String permanentAddressZipCode) {
		this.permanentAddressZipCode = permanentAddressZipCode;
	}
	
	@JsonIgnore
	public boolean isEditable() {
		return editable;
	}
	@JsonProperty("editable")
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	@JsonProperty("nome")
	public String getOwnerName() {
		return ownerName;
	}
	@JsonProperty("nome")
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	@JsonProperty("cognome")
	public String getOwnerSurname() {
		return ownerSurname;
	}
	@JsonProperty("cognome")
	public void setOwnerSurname(String ownerSurname) {
		this.ownerSurname = ownerSurname;
	}
	@JsonProperty("codiceFiscale")
	public String getOwnerTaxCode() {
		return ownerTaxCode;
	}
	@JsonProperty("codiceFiscale")
	public void setOwnerTaxCode(String ownerTaxCode) {
		this.ownerTaxCode = ownerTaxCode;
	}
	/**
	 * Output formatting of the date is left to OwnerBirthDateSerializer instead of Jackson's
	 * default Date handling.
	 */
	@JsonProperty("dataDiNascita")
	@JsonSerialize(using=OwnerBirthDateSerializer.class)
	public Date getOwnerBirthDate() {
		return ownerBirthDate;
	}
	/**
	 * Parsing of the incoming "dataDiNascita" value is done by OwnerBirthDateDeserializer, and the
	 * getter's serializer must produce text it accepts for a round trip to work.
	 */
	@JsonProperty("dataDiNascita")
	@JsonDeserialize(using=OwnerBirthDateDeserializer.class)
	public void setOwnerBirthDate(Date ownerBirthDate) {
		this.ownerBirthDate = ownerBirthDate;
	}
	@JsonProperty("provinciaDiNascita")
	public String getOwnerBirthProvince() {
		return ownerBirthProvince;
	}
	@JsonProperty("provinciaDiNascita")
	public void setOwnerBirthProvince(String ownerBirthProvince) {
		this.ownerBirthProvince = ownerBirthProvince;
	}
	@JsonProperty("cittaDiNascita")
	public String getOwnerBirthMunicipality() {
		return ownerBirthMunicipality;
	}
	@JsonProperty("cittaDiNascita")
	public void setOwnerBirthMunicipality(String ownerBirthMunicipality) {
		this.ownerBirthMunicipality = ownerBirthMunicipality;
	}
	@JsonProperty("sesso")
	public String getOwnerGender() {
		return ownerGender;
	}
	@JsonProperty("sesso")
	public void setOwnerGender(String ownerGender) {
		this.ownerGender = ownerGender;
	}
	/**
	 * The permanent address accessors use "Domicilio" keys for province, city and street.
	 */
	@JsonProperty("provinciaDomicilio")
	public String getPermanentAddressProvince() {
		return permanentAddressProvince;
	}
	@JsonProperty("provinciaDomicilio")
	public void setPermanentAddressProvince(String permanentAddressProvince) {
		this.permanentAddressProvince = permanentAddressProvince;
	}
	@JsonProperty("cittaDomicilio")
	public String getPermanentAddressCity() {
		return permanentAddressCity;
	}
	@JsonProperty("cittaDomicilio")
	public void setPermanentAddressCity(String permanentAddressCity) {
		this.permanentAddressCity = permanentAddressCity;
	}

	@JsonProperty("indirizzoDomicilio")
	public String getPermanentAddressAddress() {
		return permanentAddressAddress;
	}

	@JsonProperty("indirizzoDomicilio")
	public void setPermanentAddressAddress(String permanentAddressAddress) {
		this.permanentAddressAddress = permanentAddressAddress;
	}
	@JsonProperty("numeroCivico")
	public String getPermanentAddressHouseNumber() {
		return permanentAddressHouseNumber;
	}
	@JsonProperty("numeroCivico")
	public void setPermanentAddressHouseNumber(String permanentAddressHouseNumber) {
		this.permanentAddressHouseNumber = permanentAddressHouseNumber;
	}
	/**
	 * Any extra address detail, such as staircase or flat, is sent under "scalaInterno".
	 */
	@JsonProperty("scalaInterno")
	public String getPermanentAddressAddressAdditionalInformation() {
		return permanentAddressAddressAdditionalInformation;
	}
	@JsonProperty("scalaInterno")
	public void setPermanentAddressAddressAdditionalInformation(String permanentAddressAddressAdditionalInformation) {
		this.permanentAddressAddressAdditionalInformation = permanentAddressAddressAdditionalInformation;
	}
	@JsonProperty("telefonoFisso")
	public String getPermanentAddressLandlinePhone() {
		return permanentAddressLandlinePhone;
	}
	@JsonProperty("telefonoFisso")
	public void setPermanentAddressLandlinePhone(String permanentAddressLandlinePhone) {
		this.permanentAddressLandlinePhone = permanentAddressLandlinePhone;
	}
	@JsonProperty("cellulare")
	public String getPermanentAddressMobilePhone() {
		return permanentAddressMobilePhone;
	}
	@JsonProperty("cellulare")
	public void setPermanentAddressMobilePhone(String permanentAddressMobilePhone) {
		this.permanentAddressMobilePhone = permanentAddressMobilePhone;
	}
	
	/**
	 * Each consent flag is a primitive boolean, so it is never null and stays false unless its key
	 * arrives.
	 */
	@JsonProperty("partecipazioneRicercaDiMercato")
	public boolean isMarketResearchParticipation() {
		return marketResearchParticipation;
	}
	
	@JsonProperty("partecipazioneRicercaDiMercato")
	public void setMarketResearchParticipation(boolean marketResearchParticipation) {
		this.marketResearchParticipation = marketResearchParticipation;
	}
	
	@JsonProperty("letturaPreferenzeAcquisto")
	public boolean isBuyingPreferenceAcquisition() {
		return buyingPreferenceAcquisition;
	}
	
	@JsonProperty("letturaPreferenzeAcquisto")
	public void setBuyingPreferenceAcquisition(boolean buyingPreferenceAcquisition) {
		this.buyingPreferenceAcquisition = buyingPreferenceAcquisition;
	}

	/**
	 * Acceptance of the agreement travels under "firmaRegolamento".
	 */
	@JsonProperty("firmaRegolamento")
	public boolean isGalrivexAgreementAccepted() {
		return galrivexAgreementAccepted;
	}
	@JsonProperty("firmaRegolamento")
	public void setGalrivexAgreementAccepted(boolean galrivexAgreementAccepted) {
		this.galrivexAgreementAccepted = galrivexAgreementAccepted;
	}
	/**
	 * These accessors carry the privacy flag under "infoPrivacy" and store it in
	 * privacyDiscalaimerAccepted.
	 */
	@JsonProperty("infoPrivacy")
	public boolean isPrivacyDisclaimerAccepted() {
		return privacyDiscalaimerAccepted;
	}
	@JsonProperty("infoPrivacy")
	public void setPrivacyDisclaimerAccepted(boolean privacyDiscalaimerAccepted) {
		this.privacyDiscalaimerAccepted = privacyDiscalaimerAccepted;
	}
	/**
	 * Each of the four newsletter flags has its JSON key equal to its property name.
	 */
	@JsonProperty("newsletterAtlantic")
	public boolean isNewsletterAtlantic() {
		return newsletterAtlantic;
	}
	@JsonProperty("newsletterAtlantic")
	public void setNewsletterAtlantic(boolean newsletterAtlantic) {
		this.newsletterAtlantic = newsletterAtlantic;
	}
	@JsonProperty("newsletterEcommerce")
	public boolean isNewsletterEcommerce() {
		return newsletterEcommerce;
	}
	@JsonProperty("newsletterEcommerce")
	public void setNewsletterEcommerce(boolean newsletterEcommerce) {
		this.newsletterEcommerce = newsletterEcommerce;
	}
	@JsonProperty("newsletterGalrivex")
	public boolean isNewsletterGalrivex() {
		return newsletterGalrivex;
	}
	@JsonProperty("newsletterGalrivex")
	public void setNewsletterGalrivex(boolean newsletterGalrivex) {
		this.newsletterGalrivex = newsletterGalrivex;
	}
	@JsonProperty("newsletterEsserbella")
	public boolean isNewsletterEsserbella() {
		return newsletterEsserbella;
	}
	/**
	 * This is the last mapped property; a new field needs its own getter and setter pair, and a
	 * line in both constructors to get a default and to be copied.
	 */
	@JsonProperty("newsletterEsserbella")
	public void setNewsletterEsserbella(boolean newsletterEsserbella) {
		this.newsletterEsserbella = newsletterEsserbella;
	}
	
	
}
