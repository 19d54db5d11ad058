/*
 * Stores a movement record in the itemMovement table. It holds the item and list UUIDs, a movement
 * kind kept in objectType and an integer amount. newItemMovement stamps a fresh local change
 * number and a time from SCSLDateUtils.dateWithServerOffset. toJSON and fromJSON exchange these
 * fields under the "itemUuid", "listUuid", "amount", "movement" and "creationTime" keys.
 * Housekeeping goes to the shared SCSLModel routine for this class.
 */
package it.galrivex.mobile.shoppinglist.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import it.galrivex.mobile.shoppinglist.database.SCSLLocalChangeManager;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;

import java.util.Date;

import org.json.JSONObject;

@Table(name = "itemMovement")
public class SCSLItemMovement
        extends SCSLModel {

    @Column(name = "itemUUID")
    private String itemUUID;

    @Column(name = "listUUID")
    private String listUUID;

    /**
     * Travels as the "movement" key in JSON, not as "type".
     */
    @Column(name = "objectType")
    private String objectType;

    @Column(name = "amount")
    private int amount;

    @Column(name = "creationLocalChange")
    private long creationLocalChange;

    @Column(name = "creationTime")
    private Date creationTime;

    public SCSLItemMovement() {
        super();
    }

    /**
     * Unlike the other models, creationTime is passed to dateFromString without checking for empty
     * text; if that call throws, the catch returns null for the whole record. A missing "amount"
     * reads as 0 through optInt.
     */
    public static SCSLItemMovement fromJSON(JSONObject jsonObj) {
        SCSLItemMovement result = null;
        try {
            result = new SCSLItemMovement();
            result.itemUUID = jsonObj.optString("itemUuid");
            result.listUUID = jsonObj.optString("listUuid");
            result.creationTime = SCSLDateUtils.dateFromString(jsonObj.optString("creationTime"));
            result.amount = jsonObj.optInt("amount");
            result.objectType = jsonObj.optString("movement");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public JSONObject toJSON() {
        // creationLocalChange is never written to JSON; it stays in the local column only.
        // creationTime is added only when set.
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("itemUuid", this.itemUUID);
            result.put("listUuid", this.listUUID);
            result.put("amount", this.amount);
            result.put("movement", this.objectType);
            if (this.creationTime != null) {
                result.put("creationTime", SCSLDateUtils.stringFromDate(this.creationTime));
            }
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

    /**
     * Both stamps are taken at construction, before the record is saved.
     */
    public static SCSLItemMovement newItemMovement(String itemUUID, String listUUID, String objectType, int amount) {
        SCSLItemMovement result = new SCSLItemMovement();
        result.itemUUID = itemUUID;
        result.listUUID = listUUID;
        result.creationTime = SCSLDateUtils.dateWithServerOffset(new Date());
        result.creationLocalChange = SCSLLocalChangeManager.newLocalChange();
        result.objectType = objectType;
        result.amount = amount;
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
        return super.performHouseKeeping(SCSLItemMovement.class, lastSyncLocalChange);
    }

    public String getListUUID() {
        return listUUID;
    }

    public String getObjectType() {
        return objectType;
    }
}
