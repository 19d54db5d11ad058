/*
 * Stores a single long local-change value in table localChange, with get and set access. Every
 * SCSLModel hook here is inert: both toJSON forms return null, the cascades do nothing, and
 * housekeeping reports success.
 */
package it.galrivex.mobile.shoppinglist.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import org.json.JSONObject;

@Table(name = "localChange")
public class SCSLLocalChange extends SCSLModel {

    // Model attributes

    @Column(name = "localChange") private long localChange;

    @Override public JSONObject toJSON() {
        return null;
    }

    @Override public JSONObject toJSON(long lastSyncLocalChange) {
        return null;
    }

    @Override public void cascadeReplace(String previousUUID, String currentUUID) {
    }

    @Override public void cascadeDelete() {}

    @Override public boolean performHouseKeeping(long lastSyncLocalChange) {
        return true;
    }

    public long getLocalChange() { return localChange; }
    public void setLocalChange(long anChange) { localChange = anChange; }
}
