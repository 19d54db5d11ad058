/*
 * Holds one card's points data as Jackson reads it: card id, current balance, new balance and the
 * balance's expiry, all as strings.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class FidatyCardPoints implements Serializable {

	@JsonProperty("codCarta")
	private String cardId;

	@JsonProperty("saldoPunti")
	private String cardPoints;

	@JsonProperty("saldoPuntiNuovo")
	private String newPointsBalance;

	/**
	 * Stored unparsed; its format is whatever the JSON carries.
	 */
	@JsonProperty("scadenzaSaldoPunti")
	private String pointsBalanceExpiry;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardPoints() {
		return cardPoints;
	}

	public void setCardPoints(String cardPoints) {
		this.cardPoints = cardPoints;
	}

	public String getNewPointsBalance() {
		return newPointsBalance;
	}

	public void setNewPointsBalance(String newPointsBalance) {
		this.newPointsBalance = newPointsBalance;
	}

	public String getPointsBalanceExpiry() {
		return pointsBalanceExpiry;
	}

	public void setPointsBalanceExpiry(String pointsBalanceExpiry) {
		this.pointsBalanceExpiry = pointsBalanceExpiry;
	}

	/**
	 * Parses cardPoints in base 10, so "1200" gives 1200. A null, empty or decimal value such as
	 * "12.5" throws NumberFormatException.
	 */
	public int getCardPointAsInt() {
		return Integer.valueOf(cardPoints);
	}

}
