/*
 * Jackson fills alertConfigsArray from the "alertConfigs" JSON array. The list is ignored by
 * Jackson and starts empty, and no method here copies the array into it.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class AlertConfigs {

	@JsonIgnore
	private ArrayList<AlertConfig> alertConfigs = new ArrayList<AlertConfig>();

	@JsonProperty("alertConfigs")
	private AlertConfig[] alertConfigsArray;

	public ArrayList<AlertConfig> getAlertConfigs() {
		return alertConfigs;
	}

	public void setAlertConfigs(ArrayList<AlertConfig> alertConfigs) {
		this.alertConfigs = alertConfigs;
	}

	public AlertConfig[] getAlertConfigsArray() {
		return alertConfigsArray;
	}

	public void setAlertConfigsArray(AlertConfig[] alertConfigsArray) {
		this.alertConfigsArray = alertConfigsArray;
	}
}
