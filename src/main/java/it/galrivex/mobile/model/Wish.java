package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Entry of the wish list: the reward wished for.
 */
public class Wish {

	/**
	 * There is no setter: only JSON mapping fills it. It is null when "premio" is absent.
	 */
	@JsonProperty("premio")
	private Reward reward;

	public Reward getReward() {
		return reward;
	}
}
