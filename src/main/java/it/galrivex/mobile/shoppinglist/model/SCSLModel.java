/*
 * Abstract base for the ActiveAndroid models here; it adds JSON export, UUID-replacement and
 * delete cascades, and housekeeping.
 */
package it.galrivex.mobile.shoppinglist.model;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;

import org.json.JSONObject;

public abstract class SCSLModel extends Model {
    /**
     * Two weeks in milliseconds: 2*7*24*60*60*1000 = 1,209,600,000, which stays within int range
     * before being widened to long.
     */
    protected static final long EXPIRATION = 2 * 7 * 24 * 60 * 60 * 1000;
    public abstract JSONObject toJSON();
    public abstract JSONObject toJSON(long lastSyncLocalChange);
    public abstract void cascadeReplace(String previousUUID, String currentUUID);
    public abstract void cascadeDelete();
    public abstract boolean performHouseKeeping(long lastSyncLocalChange);

    protected static boolean performHouseKeeping(Class<? extends SCSLModel> aModelClass, long lastSyncLocalChange) {
        boolean failable = true;
        try {
            // Deletes every row of the given table whose creationTime is at or below the passed
            // value. Any exception is logged and makes the result false.
            new Delete().from(aModelClass).where("creationTime <= ?", lastSyncLocalChange).execute();
        } catch (Exception e) {
            e.printStackTrace();
            failable = false;
        }
        return failable;
    }
}
