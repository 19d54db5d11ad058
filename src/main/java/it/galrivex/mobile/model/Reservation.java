/*
 * Gathers the choices of a reward reservation in one mutable bean filled through its setters;
 * nothing here checks them, so which fields matter depends on reservationType.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;

/**
 * Reward reservation to post: the reward, the card, whether money is added to the points, and
 * either the store to pick it up in (sigla) or the home-delivery address.
 */
public class Reservation implements Serializable {

	/**
	 * Fixed at 1, so a reservation serialized earlier still reads back after edits that keep the
	 * fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Java serializes enum constants by name, so renaming AT_SHOP or AT_HOME makes older
	 * serialized reservations fail to read.
	 */
	public enum ReservationType {
		AT_SHOP, AT_HOME
	}

	private String rewardCode;
	private String fidatyCardCode;
	/**
	 * A primitive, so it reads false until set, while every other field reads null.
	 */
	private boolean withMoney;
	/**
	 * Goes with AT_SHOP, and the address fields below go with AT_HOME; the setters accept both
	 * sets at once and clear neither.
	 */
	private String sigla;
	private ReservationType reservationType;
	private String name;
	private String surname;
	private String address;
	/**
	 * Holds what MailAddress keeps in addressNumber; this class has no JSON key annotations, so
	 * its field names are not tied to reply keys here.
	 */
	private String number;
	private String nameCamp;
	private String cap;
	private String city;
	private String prov;
	private String phone;
	private String note;

	public String getRewardCode() {
		return rewardCode;
	}

	public void setRewardCode(String rewardCode) {
		this.rewardCode = rewardCode;
	}

	public String getFidatyCardCode() {
		return fidatyCardCode;
	}

	public void setFidatyCardCode(String fidatyCardCode) {
		this.fidatyCardCode = fidatyCardCode;
	}

	public boolean getWithMoney() {
		return withMoney;
	}

	public void setWithMoney(boolean withMoney) {
		this.withMoney = withMoney;
	}

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public ReservationType getReservationType() {
		return reservationType;
	}

	public void setReservationType(ReservationType reservationType) {
		this.reservationType = reservationType;
	}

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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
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
