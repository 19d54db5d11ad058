/*
 * Jackson-bound alert holding an array of reward alerts under premi, the wish list URL under
 * urlListaDesideri and one card object; each field stays null when its key is missing.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class WishAlert {
	
	@JsonProperty("premi")
	private RewardAlert[] rewardAlerts;
	
	@JsonProperty("urlListaDesideri")
	private String urlWishList;
	
	@JsonProperty("cartaFidaty")
	private FidatyCard fidatyCard;
	
	public WishAlert() {
		
	}

	public RewardAlert[] getRewardAlerts() {
		return rewardAlerts;
	}

	public void setRewardAlerts(RewardAlert[] rewardAlerts) {
		this.rewardAlerts = rewardAlerts;
	}

	public String getUrlWishList() {
		return urlWishList;
	}

	public void setUrlWishList(String urlWishList) {
		this.urlWishList = urlWishList;
	}

	public FidatyCard getFidatyCard() {
		return fidatyCard;
	}

	public void setFidatyCard(FidatyCard fidatyCard) {
		this.fidatyCard = fidatyCard;
	}
}
