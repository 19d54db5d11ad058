/*
 * Holds one loyalty card: its code, a numeric type and a points balance kept as text. compareTo
 * orders cards by type using the three type constants.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class FidatyCard implements Serializable, Comparable {

	/**
	 * Type codes that compareTo checks against cardType.
	 */
	public final static int FIDATY_CARD_ORO = 9;

	public final static int FIDATY_CARD_PLUS = 5;

	public final static int FIDATY_CARD_VERDE = 0;

	@JsonProperty("codCarta")
	private String cardCode;

	@JsonProperty("tipoCarta")
	private int cardType;

	@JsonProperty("saldoPunti")
	private String cardPoints;

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getCardPoints() {
		return cardPoints;
	}

	public void setCardPoints(String cardPoints) {
		this.cardPoints = cardPoints;
	}

	// orders cards plus first, then oro, then verde
	@Override
	public int compareTo(Object another) {

		// Any argument that is not a FidatyCard throws ClassCastException.
		FidatyCard anotherFidatyCard = (FidatyCard) another;

		// Equal types give 0 first. Example: this verde (0) against plus (5) returns 1, so verde
		// sorts after plus. Example: this oro (9) against verde returns -1 through the isOro(this)
		// branch.
		if (this.getCardType() == anotherFidatyCard.getCardType()) {
			return 0;
		} else if (isPlus(anotherFidatyCard.getCardType())) {
			return 1;
		} else if (isPlus(this.getCardType())) {
			return -1;
		} else if (isOro(anotherFidatyCard.getCardType())) {
			return 1;
		} else if (isOro(this.getCardType())) {
			return -1;
		} else if (isVerde(anotherFidatyCard.getCardType())) {
			return 1;
		} else if (isVerde(this.getCardType())) {
			return -1;
		} else {
			// Two different types that match none of the constants compare as equal and keep no
			// defined order.
			return 0;
		}
	}

	private boolean isPlus(int cardType) {
		return cardType == FidatyCard.FIDATY_CARD_PLUS;
	}

	private boolean isOro(int cardType) {
		return cardType == FidatyCard.FIDATY_CARD_ORO;
	}

	private boolean isVerde(int cardType) {
		return cardType == FidatyCard.FIDATY_CARD_VERDE;
	}

}
