/*
 * Holds a list of FidatyCardPoints that starts empty; the getter returns the live list, so callers
 * can add to it.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;

public class FidatyCardsPoints {

	private ArrayList<FidatyCardPoints> fidatyCardPoints = new ArrayList<FidatyCardPoints>();

	public ArrayList<FidatyCardPoints> getFidatyCardPoints() {
		return fidatyCardPoints;
	}

	public void setFidatyCardPoints(ArrayList<FidatyCardPoints> fidatyCardPoints) {
		this.fidatyCardPoints = fidatyCardPoints;
	}
}
