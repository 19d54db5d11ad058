/*
 * Sorts three stores with Collections.sort, relying on Store's own compareTo over the distance
 * strings.
 */
package it.galrivex.mobile.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class StoreTest {

	private static Store store(String code, String distance) throws Exception {
		// The store code is read from the JSON field sigla.
		Store store = new org.codehaus.jackson.map.ObjectMapper().readValue("{\"sigla\":\"" + code + "\"}", Store.class);
		store.setDistance(distance);
		return store;
	}

	/**
	 * The nearest-stores list of the store locator is sorted by Store's own order.
	 */
	@Test
	public void nearestStoresSortByDistance() throws Exception {
		ArrayList<Store> list = new ArrayList<Store>();
		list.add(store("A", "12.5"));
		list.add(store("B", "3.2"));
		list.add(store("C", "7"));
		Collections.sort(list);
		// Numerically 3.2 < 7 < 12.5, which gives BCA, while comparing the strings as text would
		// give ABC.
		assertEquals("BCA", list.get(0).getCode() + list.get(1).getCode() + list.get(2).getCode());
	}
}
