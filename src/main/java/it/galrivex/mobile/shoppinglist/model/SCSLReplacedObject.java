/*
 * A non-persisted value read from server JSON that pairs an object's previous UUID with its
 * current one, along with a type name.
 */
package it.galrivex.mobile.shoppinglist.model;

import org.json.JSONObject;

public class SCSLReplacedObject {

    // Model attributes

    private String currentUUID;
    private String objectType;
    private String previousUUID;

    // Creators

    public static SCSLReplacedObject fromJSON(JSONObject jsonObj) {
        SCSLReplacedObject failable = null;
        try {
            SCSLReplacedObject anObject = new SCSLReplacedObject();

            // The keys newUuid and oldUuid map to current and previous. Missing keys give empty
            // strings, not null.
            anObject.currentUUID = jsonObj.optString("newUuid");
            anObject.previousUUID = jsonObj.optString("oldUuid");
            anObject.objectType = jsonObj.optString("type");

            failable = anObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failable;
    }

    public String getPreviousUUID() { return previousUUID; }
    public String getCurrentUUID() { return currentUUID; }
    public String getObjectType() { return objectType; }
}
