/*
 * Records a movement on a list as a row in table listMovement: the list's UUID, a type string and
 * an integer amount. It also converts the row to and from JSON. newListMovement stamps a creation
 * time and a fresh local-change number. fromJSON reads the server fields, where the type travels
 * under the key movement. Housekeeping deletes rows through the shared SCSLModel query, and both
 * cascades do nothing.
 */
package it.galrivex.mobile.shoppinglist.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import it.galrivex.mobile.shoppinglist.database.SCSLLocalChangeManager;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;

import java.util.Date;

import org.json.JSONObject;

@Table(name = "listMovement")
public class SCSLListMovement extends SCSLModel {

    // Model attributes

    @Column(name = "listUUID") private String listUUID;
    @Column(name = "creationTime") private Date creationTime;
    @Column(name = "creationLocalChange") private long creationLocalChange;
    @Column(name = "objectType") private String objectType;
    /**
     * Read with optInt, so a missing or unparsable amount becomes 0.
     */
    @Column(name = "amount") private int amount;

    // Creators

    public static SCSLListMovement fromJSON(JSONObject jsonObj) {
        SCSLListMovement failable = null;
        try {
            SCSLListMovement aList = new SCSLListMovement();

            // The JSON key is listUuid in both directions, mapped to the listUUID column.
            aList.listUUID = jsonObj.optString("listUuid");
            if (jsonObj.optString("creationTime").length() > 0) aList.creationTime = SCSLDateUtils.dateFromString(jsonObj.optString("creationTime"));
            // The JSON key movement fills objectType, and toJSON writes it back under the same
            // key.
            aList.objectType = jsonObj.optString("movement");
            aList.amount = jsonObj.optInt("amount");

            failable = aList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failable;
    }

    @Override public JSONObject toJSON() {
        JSONObject failable = null;
        try {
            JSONObject solution = new JSONObject();

            solution.put("listUuid", listUUID);
            solution.put("amount", amount);
            solution.put("movement", objectType);
            // creationTime is omitted when null, as after fromJSON with no time;
            // creationLocalChange is never sent.
            if (creationTime != null) solution.put("creationTime", SCSLDateUtils.stringFromDate(creationTime));

            failable = solution;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failable;
    }

    @Override public JSONObject toJSON(long lastSyncLocalChange) {
        return null;
    }

    @Override public void cascadeReplace(String previousUUID, String currentUUID) {}

    @Override public void cascadeDelete() {}

    @Override public boolean performHouseKeeping(long lastSyncLocalChange) {
        // Delegates to the base delete on this table, passing lastSyncLocalChange as the cut-off
        // compared against creationTime.
        return SCSLModel.performHouseKeeping(SCSLListMovement.class, lastSyncLocalChange);
    }

    public String getListUUID() { return listUUID; }
    public String getObjectType() { return objectType; }

    public static SCSLListMovement newListMovement(String anUUID, String aType, int anAmount) {
        SCSLListMovement solution = new SCSLListMovement();
        solution.listUUID = anUUID;
        solution.creationTime = SCSLDateUtils.dateWithServerOffset(new Date());
        // Each movement takes its own local-change number at creation.
        solution.creationLocalChange = SCSLLocalChangeManager.newLocalChange();
        solution.objectType = aType;
        solution.amount = anAmount;

        return solution;
    }
}
