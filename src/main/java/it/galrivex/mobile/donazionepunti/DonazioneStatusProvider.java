/*
 * Gives the donation screens the current user and the selected card, and is Serializable.
 */
package it.galrivex.mobile.donazionepunti;

import it.galrivex.mobile.model.FidatyCardPoints;
import it.galrivex.mobile.model.User;

import java.io.Serializable;

public interface DonazioneStatusProvider extends Serializable {
	public User getUser();
	public FidatyCardPoints getSelectedCard();
	
}
