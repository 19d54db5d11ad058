/*
 * Holds a server notification about a list as a row in table notification. fromJSON reads it and
 * flags it as highlighted, and merge copies type, text and time into an existing row.
 * Notifications are not exported, since both toJSON forms return null. Housekeeping trims the
 * table: ASK_FOR_SHARING entries expire after EXPIRATION, and only the ten newest of the other
 * types are kept.
 */
package it.galrivex.mobile.shoppinglist.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@Table(name = "notification")
public class SCSLNotification extends SCSLModel {

    // Model attributes

    @Column(name = "UUID") private String UUID;
    @Column(name = "listUUID") private String listUUID;
    @Column(name = "creationTime") private Date creationTime;
    @Column(name = "objectType") private String objectType;
    @Column(name = "mex") private String mex;
    /**
     * fromJSON always sets this to true.
     */
    @Column(name = "shouldBeHighlighted") private boolean shouldBeHighlighted;

    // Creators

    public static SCSLNotification fromJSON(JSONObject jsonObj) {
        SCSLNotification failable = null;
        try {
            SCSLNotification aNotification = new SCSLNotification();

            aNotification.UUID = jsonObj.optString("uuid");
            aNotification.listUUID = jsonObj.optString("listUuid");
            // The time arrives under timestamp; an empty or missing value leaves creationTime
            // null.
            if (jsonObj.optString("timestamp").length() > 0) aNotification.creationTime = SCSLDateUtils.dateFromString(jsonObj.optString("timestamp"));
            aNotification.objectType = jsonObj.optString("type");
            aNotification.mex = jsonObj.optString("mex");
            aNotification.shouldBeHighlighted = true;

            failable = aNotification;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failable;
    }

    @Override public JSONObject toJSON() {
        return null;
    }

    @Override public JSONObject toJSON(long lastSyncLocalChange) {
        return null;
    }

    @Override public boolean performHouseKeeping(long lastSyncLocalChange) {
        boolean success = true;
        try {
            // The cut-off is now shifted by -EXPIRATION through dateWithOffset, taken as epoch
            // milliseconds.
            final long aMonthAgo = SCSLDateUtils.dateWithOffset(new Date(), -EXPIRATION).getTime();
            // Removes ASK_FOR_SHARING entries at or older than the cut-off. LIKE without wildcards
            // matches the whole type text, case-insensitively for ASCII in SQLite.
            new Delete().from(SCSLNotification.class).where("objectType LIKE ? AND creationTime <= ?", "ASK_FOR_SHARING", aMonthAgo).execute();
            final List<SCSLNotification> aList = new Select().from(SCSLNotification.class).where("objectType NOT LIKE ?", "ASK_FOR_SHARING").orderBy("creationTime DESC").execute();
            // The others are sorted newest first, so indices 10 and up are the oldest surplus. For
            // example, 13 rows lose the last 3, and 10 or fewer lose none.
            if (aList.size() > 10) {
                // Batching the deletes in one transaction; if a delete throws, endTransaction still
                // runs and the method returns false.
                ActiveAndroid.beginTransaction();
                try {
                    for (int i = 10; i < aList.size(); i++) aList.get(i).delete();
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    @Override public void cascadeReplace(String previousUUID, String currentUUID) {}

    /**
     * UUID, listUUID and shouldBeHighlighted are left unchanged, and the method returns true in
     * every case.
     */
    public boolean merge(SCSLNotification otherNotification) {
        objectType = otherNotification.objectType;
        mex = otherNotification.mex;
        creationTime = otherNotification.creationTime;
        return true;
    }

    /**
     * No dependent rows are touched; only this row is removed.
     */
    @Override public void cascadeDelete() {
        delete();
    }

    public String getUUID() { return UUID; }
    public String getListUUID() { return listUUID; }
    public Date getCreationTime() { return creationTime; }
    public String getObjectType() { return objectType; }
    public String getMex() { return mex; }
}
