/*
 * Wraps RewardRange objects in a mutable list; the array constructor copies a non-null array,
 * since Arrays.asList throws NullPointerException on null.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;
import java.util.Arrays;

public class RewardsRange {
	private ArrayList<RewardRange> list;
	 
	public RewardsRange(){
		list = new ArrayList<RewardRange>();
	}
	
	public RewardsRange(RewardRange[] rewards){
		list = new ArrayList<RewardRange>(Arrays.asList(rewards));
	}
	
	public ArrayList<RewardRange> getList() {
		return list;
	}
}
