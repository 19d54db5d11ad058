/*
 * Stores a tombstone row in the deletedObject table holding the UUID, type and ancestor UUID of a
 * removed object. newDeletedObject stamps each one with a fresh SCSLLocalChangeManager number and
 * a time from SCSLDateUtils.dateWithServerOffset. toJSON and fromJSON exchange only uuid, type and
 * creationTime, so ancestorUUID and creationLocalChange stay local. Housekeeping goes to the
 * shared SCSLModel routine for this class.
 */
package it.galrivex.mobile.shoppinglist.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import it.galrivex.mobile.shoppinglist.database.SCSLLocalChangeManager;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;

import java.util.Date;

import org.json.JSONObject;

@Table(name = "deletedObject")
public class SCSLDeletedObject
        extends SCSLModel {

    @Column(name = "UUID")
    private String UUID;

    @Column(name = "ancestorUUID")
    private String ancestorUUID;

    @Column(name = "objectType")
    private String objectType;

    @Column(name = "creationLocalChange")
    private long creationLocalChange;

    @Column(name = "creationTime")
    private Date creationTime;

    public SCSLDeletedObject() {
        super();
    }

    /**
     * Through optString, a missing "uuid" or "type" becomes an empty string. creationTime is
     * parsed only when its text is non-empty. Any exception, including one thrown by
     * dateFromString, is printed and makes the method return null rather than a partly filled
     * object.
     */
    public static SCSLDeletedObject fromJSON(JSONObject jsonObj) {
        SCSLDeletedObject result = null;
        try {
            result = new SCSLDeletedObject();
            result.UUID = jsonObj.optString("uuid");
            if (jsonObj.optString("creationTime").length() > 0) {
                result.creationTime = SCSLDateUtils.dateFromString(jsonObj.optString("creationTime"));
            }
            result.objectType = jsonObj.optString("type");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public JSONObject toJSON() {
        // The upload form carries uuid and type, and adds creationTime only when it is set. Any
        // failure while building it returns null instead of throwing.
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("uuid", this.UUID);
            if (this.creationTime != null) {
                result.put("creationTime", SCSLDateUtils.stringFromDate(this.creationTime));
            }
            result.put("type", this.objectType);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public JSONObject toJSON(long lastSyncLocalChange) {
        return null;
    }

    public static SCSLDeletedObject newDeletedObject(String UUID, String ancestorUUID, String objectType) {
        SCSLDeletedObject result = new SCSLDeletedObject();
        result.UUID = UUID;
        result.ancestorUUID = ancestorUUID;
        result.objectType = objectType;
        result.creationLocalChange = SCSLLocalChangeManager.newLocalChange();
        // Both stamps are taken at construction, so the caller decides when the tombstone is
        // saved.
        result.creationTime = SCSLDateUtils.dateWithServerOffset(new Date());
        return result;
    }

    @Override
    public void cascadeReplace(String fromUUID, String toUUID) {
    }

    @Override
    public void cascadeDelete() {
    }

    @Override
    public boolean performHouseKeeping(long lastSyncLocalChange) {
        return super.performHouseKeeping(SCSLDeletedObject.class, lastSyncLocalChange);
    }

    public String getUUID() {
        return UUID;
    }

    public String getObjectType() {
        return objectType;
    }
}
