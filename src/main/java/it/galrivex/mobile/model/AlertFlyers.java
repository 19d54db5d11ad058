/*
 * Keeps AlertFlyer entries in a list that Jackson ignores; the array constructor copies the
 * entries into it.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;
import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonIgnore;

public class AlertFlyers {

	@JsonIgnore
	private ArrayList<AlertFlyer> handbillAlerts = new ArrayList<AlertFlyer>();

	public AlertFlyers(){}

	public AlertFlyers(AlertFlyer[] values) {
		// A null array throws NullPointerException here.
		handbillAlerts.addAll(Arrays.asList(values));
	}

	public ArrayList<AlertFlyer> getHandbillAlertsList() {
		return handbillAlerts;
	}

	public void setHandbillAlertsList(ArrayList<AlertFlyer> handbillAlerts) {
		this.handbillAlerts = handbillAlerts;
	}
}
