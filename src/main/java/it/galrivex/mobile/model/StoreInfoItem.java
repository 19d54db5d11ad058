/*
 * Carries the three strings of a store's contact header, set one at a time and returned unchanged.
 * The third already holds the combined "CAP - city (province)" text; this class does not build it.
 */
package it.galrivex.mobile.model;

/**
 * Header row of a store's contacts: name, address and "CAP - city (province)".
 */
public class StoreInfoItem {

	private String storeName;
	private String storeAddress;
	private String storeCapProvince;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getStoreCapProvince() {
		return storeCapProvince;
	}

	public void setStoreCapProvince(String storeCapProvince) {
		this.storeCapProvince = storeCapProvince;
	}
}
