/*
 * Wraps Reward objects in a mutable list; the array constructor copies the array and needs it
 * non-null, since Arrays.asList throws NullPointerException on null.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;
import java.util.Arrays;

public class Rewards {
	private ArrayList<Reward> list;
	
	public Rewards(){
		list = new ArrayList<Reward>();
	}
	
	public Rewards(Reward[] rewards){
		list = new ArrayList<Reward>(Arrays.asList(rewards));
	}

	public ArrayList<Reward> getList() {
		return list;
	}
	
	
}
