/*
 * One in-app notification read from JSON: the page URL, how many times it may be shown, and a
 * blocking flag derived from the URL.
 */
package it.galrivex.mobile.inappnotifications;

import org.json.JSONObject;

public class InAppNotification {

    private String inAppNotificationURL;
    private int expirationCount;
	private boolean blocking;

    public InAppNotification() {
    }

    /**
     * A null or absent URL becomes "", and an absent expirationCount becomes 0 through optInt,
     * which makes InAppHelper.update return false since its counter starts at 1. Any exception
     * during parsing is printed and null is returned, so callers must handle null.
     */
    public static InAppNotification fromJSON(JSONObject jsonObj) {
        try {
            InAppNotification inAppNotification = new InAppNotification();
            inAppNotification.inAppNotificationURL = jsonObj.isNull("inAppNotificationURL") ? "" : jsonObj.getString("inAppNotificationURL");
            inAppNotification.expirationCount = jsonObj.optInt("expirationCount");
            inAppNotification.setBlocking(inAppNotification.inAppNotificationURL);
            return inAppNotification;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
            }
            return null;
        }
    }

    public String getInAppNotificationURL() {
        return inAppNotificationURL;
    }

    public int getExpirationCount() {
        return expirationCount;
    }


    public void setInAppNotificationURL(String inAppNotificationURL){
        this.inAppNotificationURL = inAppNotificationURL;
    }


    public void setExpirationCount(int expirationCount){
        this.expirationCount = expirationCount;
    }
    
    public boolean isBlocking() {
    	return blocking;
    }
    
    /**
     * True when "blocking=true" appears anywhere in the URL. It is set only in fromJSON, so
     * setInAppNotificationURL leaves the flag unchanged.
     */
    private void setBlocking(String url) {
    	this.blocking = url.contains("blocking=true");
    }
}
