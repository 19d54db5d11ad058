/*
 * Carries a delivery address in both directions: Jackson writes and reads each field under its
 * @JsonProperty key, and Java serialization can also store or pass the whole object.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Home-delivery address of a reward reservation, under the keys the reservation post sends.
 */
public class MailAddress implements Serializable {

	/**
	 * Fixed at 1, so serialized forms stay readable after edits that keep the fields compatible; a
	 * field added later reads back as null from an older form.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty("nome")
	private String name;

	@JsonProperty("cognome")
	private String surname;

	@JsonProperty("indirizzo")
	private String address;

	/**
	 * Kept as text, like every field here, so whatever the user typed is sent unchanged.
	 */
	@JsonProperty("numeroCivico")
	private String addressNumber;

	@JsonProperty("nomeCampanello")
	private String nameCamp;

	@JsonProperty("cap")
	private String cap;

	@JsonProperty("citta")
	private String city;

	@JsonProperty("provincia")
	private String prov;

	@JsonProperty("telefono")
	private String phone;

	/**
	 * Jackson leaves a field null when its key is absent from the reply, so any getter here, this
	 * one included, may return null.
	 */
	@JsonProperty("note")
	private String note;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressNumber() {
		return addressNumber;
	}

	public void setAddressNumber(String addressNumber) {
		this.addressNumber = addressNumber;
	}

	public String getNameCamp() {
		return nameCamp;
	}

	public void setNameCamp(String nameCamp) {
		this.nameCamp = nameCamp;
	}

	public String getCap() {
		return cap;
	}

	public void setCap(String cap) {
		this.cap = cap;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
