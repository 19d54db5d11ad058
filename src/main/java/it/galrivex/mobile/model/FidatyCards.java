/*
 * Holds a list of FidatyCard that starts empty; the getter returns the live list.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;

public class FidatyCards {

	private ArrayList<FidatyCard> fidatiCards = new ArrayList<FidatyCard>();

	public ArrayList<FidatyCard> getFidatiCards() {
		return fidatiCards;
	}

	public void setFidatiCards(ArrayList<FidatyCard> fidatiCards) {
		this.fidatiCards = fidatiCards;
	}

}
