package it.galrivex.mobile.model;

import java.util.ArrayList;

/**
 * Result of a store search: the stores found, or for the nearest-stores search the stores with
 * their distances.
 */
public class Stores {

	/**
	 * Both lists start empty rather than null. The setters replace them as given, so passing null
	 * brings null back into the getters.
	 */
	private ArrayList<Store> stores = new ArrayList<Store>();

	private ArrayList<StoresNearest> storesList = new ArrayList<StoresNearest>();

	public Stores() {
	}

	public ArrayList<Store> getStores() {
		return stores;
	}

	public void setStores(ArrayList<Store> stores) {
		this.stores = stores;
	}

	public ArrayList<StoresNearest> getStoresList() {
		return storesList;
	}

	public void setStoresList(ArrayList<StoresNearest> storesList) {
		this.storesList = storesList;
	}
}
