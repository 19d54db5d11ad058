/*
 * Holds one points range of the rewards catalogue, read by Jackson from the keys descrizione,
 * urlListaPremi and numeroPremi.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class RewardRange{

	@JsonProperty("descrizione")
	private String description;
	
	@JsonProperty("urlListaPremi")
	private String awardsURL;
	
	/**
	 * Primitive int, so a missing numeroPremi leaves 0.
	 */
	@JsonProperty("numeroPremi")
	private int rewardsCount;

	public String getAwardsURL() {
		return awardsURL;
	}

	public void setAwardsURL(String awardsURL) {
		this.awardsURL = awardsURL;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRewardsCount() {
		return rewardsCount;
	}

	public void setRewardsCount(int rewardsCount) {
		this.rewardsCount = rewardsCount;
	}
}
