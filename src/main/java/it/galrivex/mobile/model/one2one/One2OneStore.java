package it.galrivex.mobile.model.one2one;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Store as the One2One settings list it: code, description, address, cap, city, province code
 * and whether barcode scanning of promotions is enabled there.
 */
public class One2OneStore implements Serializable {

	/**
	 * Instances are serialized; changing this value makes already written copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * With no name given, each JSON key is the field name itself, e.g. "provinceCode".
	 */
	@JsonProperty
	private String code;
	@JsonProperty
	private String description;
	@JsonProperty
	private String address;
	@JsonProperty
	private String cap;
	@JsonProperty
	private String city;
	@JsonProperty
	private String provinceCode;
	/**
	 * False when the key is absent, so such stores read as having scanning off.
	 */
	@JsonProperty
	private boolean barcodeEnabled;

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}

	public String getCap() {
		return cap;
	}

	public String getCity() {
		return city;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public boolean isBarcodeEnabled() {
		return barcodeEnabled;
	}
}
