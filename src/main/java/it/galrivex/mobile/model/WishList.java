/*
 * Wraps a list of Wish objects; the array constructor copies into a resizable list and needs a
 * non-null array.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;
import java.util.Arrays;

public class WishList {
	
	private ArrayList<Wish> list;
	
	public WishList() {
		list = new ArrayList<Wish>();
	}
	
	public WishList(Wish[] array) {
		list = new ArrayList<Wish>(Arrays.asList(array));
	}

	public ArrayList<Wish> getList() {
		return list;
	}
}
