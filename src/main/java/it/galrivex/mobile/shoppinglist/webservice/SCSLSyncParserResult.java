/*
 * Collects one parse pass's inserted models, merged models, and a success flag cleared when any
 * merge is refused.
 */
package it.galrivex.mobile.shoppinglist.webservice;

import it.galrivex.mobile.shoppinglist.model.SCSLModel;

import java.util.ArrayList;
import java.util.List;

public class SCSLSyncParserResult {
	
	public List<SCSLModel> newObjects;
	public List<SCSLModel> updatedObjects;

	public boolean success = true;

	public SCSLSyncParserResult() {
		super();
		newObjects = new ArrayList<SCSLModel>();
		updatedObjects = new ArrayList<SCSLModel>();
	}
}
