/*
 * Accessory type codes kept as String constants, each value spelled exactly like its own name.
 */
package it.galrivex.mobile.model.sync;

public class AccessoryType {
	public static final String HELP = "HELP";
	public static final String GOLD_FIDATY = "GOLD_FIDATY";
	public static final String PLUS_FIDATY = "PLUS_FIDATY";
	public static final String GREEN_FIDATY = "GREEN_FIDATY";
	public static final String STS = "STS";
}
