/*
 * Holds one store as the JSON replies describe it: code, names, address, contacts and coordinates
 * as plain fields, plus six arrays for opening times, extraordinary openings, departments,
 * services, external services and flyers. Jackson fills the arrays through their annotated fields,
 * but the getters hand out the matching lists instead, which stay empty until normalize() copies
 * each present array into its list. compareTo ranks stores by the distance string, so the caller
 * must set that distance on every store before sorting.
 */
package it.galrivex.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Store mapped from JSON. Opening times, services, sections and flyers arrive as arrays; the list
 * forms are filled by normalize(), which the tasks call after mapping. Serializable, as the guest
 * default store is written to a private file.
 */
public class Store implements Normalizable, Serializable, Comparable<Store> {

	private static final long serialVersionUID = 1L;

	@JsonProperty("sigla")
	private String code;

	@JsonProperty("descrizione")
	private String description;

	@JsonProperty("indirizzo")
	private String address;

	@JsonProperty("cap")
	private String cap;

	@JsonProperty("comune")
	private String city;

	@JsonProperty("provincia")
	private String province;

	@JsonProperty("telefono")
	private String phone;

	@JsonProperty("telefono2")
	private String phone2;

	@JsonProperty("fax")
	private String fax;

	/**
	 * The coordinates are primitives, so a reply without these keys leaves them at 0 rather than
	 * null.
	 */
	@JsonProperty("latitudine")
	private float latitude;

	@JsonProperty("longitudine")
	private float longitude;

	/**
	 * Distance from the user as sent by the nearest-stores search, e.g. "1.5"; set by the caller.
	 */
	@JsonProperty("distanza")
	private String distance;

	/**
	 * The raw arrays are read only by normalize(). Each stays null when the reply lacks its key.
	 */
	@JsonProperty("orari")
	private OpeningTimes[] openingTimesArray;

	@JsonProperty("orariStraordinari")
	private ExtraordinaryOpeningTimesItem[] extraordinaryOpeningTimesArray;

	@JsonProperty("reparti")
	private StoreSection[] storeSectionsArray;

	@JsonProperty("servizi")
	private Service[] servicesArray;

	@JsonProperty("serviziEsterni")
	private ExternalService[] externalServicesArray;

	@JsonProperty("volantini")
	private Flyer[] flyersArray;

	/**
	 * The lists start empty rather than null, so a store that was never normalized, or whose reply
	 * lacks an array, still gives callers an empty list to iterate.
	 */
	@JsonIgnore
	private ArrayList<OpeningTimes> openingTimes = new ArrayList<OpeningTimes>();
	@JsonIgnore
	private ArrayList<ExtraordinaryOpeningTimesItem> extraordinaryOpeningTimes = new ArrayList<ExtraordinaryOpeningTimesItem>();
	@JsonIgnore
	private ArrayList<StoreSection> storeSections = new ArrayList<StoreSection>();
	@JsonIgnore
	private ArrayList<Service> services = new ArrayList<Service>();
	@JsonIgnore
	private ArrayList<ExternalService> externalServices = new ArrayList<ExternalService>();
	@JsonIgnore
	private ArrayList<Flyer> flyers = new ArrayList<Flyer>();

	/**
	 * Copies the mapped arrays into the lists the getters return; an absent array leaves its list
	 * empty.
	 */
	@Override
	public void normalize() {
		// Each list is a new ArrayList holding the array's elements, so adding to or removing from
		// a list leaves the array as it was. Calling normalize() again rebuilds the list from the
		// array and drops any such change.
		if (openingTimesArray != null) {
			openingTimes = new ArrayList<OpeningTimes>(Arrays.asList(openingTimesArray));
		}
		if (extraordinaryOpeningTimesArray != null) {
			extraordinaryOpeningTimes = new ArrayList<ExtraordinaryOpeningTimesItem>(Arrays.asList(extraordinaryOpeningTimesArray));
		}
		if (storeSectionsArray != null) {
			storeSections = new ArrayList<StoreSection>(Arrays.asList(storeSectionsArray));
		}
		if (servicesArray != null) {
			services = new ArrayList<Service>(Arrays.asList(servicesArray));
		}
		if (externalServicesArray != null) {
			externalServices = new ArrayList<ExternalService>(Arrays.asList(externalServicesArray));
		}
		if (flyersArray != null) {
			flyers = new ArrayList<Flyer>(Arrays.asList(flyersArray));
		}
	}

	/**
	 * Nearest first: orders by the distance set from the nearest-stores search.
	 */
	@Override
	public int compareTo(Store another) {
		// Both distances must be set and parse as floats, or Float.parseFloat throws. For example,
		// "1.5" against "0.8" returns a positive value, so sorting puts the 0.8 store first.
		return Float.compare(Float.parseFloat(distance), Float.parseFloat(another.distance));
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getProvince() {
		return province;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhone2() {
		return phone2;
	}

	public String getFax() {
		return fax;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * The getters return the stored list itself, not a copy, so a caller's change is seen by
	 * anyone who reads this store later.
	 */
	public ArrayList<OpeningTimes> getOpeningTimes() {
		return openingTimes;
	}

	public List<ExtraordinaryOpeningTimesItem> getExtraordinaryOpeningTimes() {
		return extraordinaryOpeningTimes;
	}

	public ArrayList<StoreSection> getStoreSections() {
		return storeSections;
	}

	public ArrayList<Service> getServices() {
		return services;
	}

	public ArrayList<ExternalService> getExternalServices() {
		return externalServices;
	}

	public ArrayList<Flyer> getFlyers() {
		return flyers;
	}
}
