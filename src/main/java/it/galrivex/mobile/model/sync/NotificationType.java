/*
 * Notification type codes kept as String constants; each value is spelled exactly like its
 * constant name, and the class holds no state or behaviour.
 */
package it.galrivex.mobile.model.sync;

public class NotificationType {
	public static final String ASK_FOR_SHARING = "ASK_FOR_SHARING";
	public static final String INVITED = "INVITED";
	public static final String REFUSED = "REFUSED";
	public static final String JOINED = "JOINED";
	public static final String LEFT = "LEFT";
	public static final String UNSHARING = "UNSHARING";
	public static final String UNSHARED = "UNSHARED";
	public static final String UPDATE_LIST_TITLE = "UPDATE_LIST_TITLE";
}
