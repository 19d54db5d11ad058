/*
 * Stores sync bookkeeping in table serverConnectionData: a server change counter, a client-server
 * time offset, a local-change number for the last sync, and the client time of that sync. All four
 * are plain get/set longs. The SCSLModel hooks return null, do nothing or report success.
 */
package it.galrivex.mobile.shoppinglist.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import org.json.JSONObject;

@Table(name = "serverConnectionData")
public class SCSLServerConnectionData extends SCSLModel {

    // Model attributes

    @Column(name = "serverChange") private long serverChange;
    @Column(name = "clientServerTimeOffset") private long clientServerTimeOffset;
    @Column(name = "lastSyncLocalChange") private long lastSyncLocalChange;
    @Column(name = "lastSyncClientTime") private long lastSyncClientTime; // (Client) time for (server) last sync.

    // Creators

    public SCSLServerConnectionData() {
        // Sets each counter to 0 explicitly after ActiveAndroid's Model constructor, so a fresh
        // instance saved without any setter call stores zeroes in every column.
        super();

        serverChange = 0;
        clientServerTimeOffset = 0;
        lastSyncLocalChange = 0;
        lastSyncClientTime = 0;
    }

    @Override public JSONObject toJSON() {
        return null;
    }

    @Override public JSONObject toJSON(long lastSyncLocalChange) {
        return null;
    }

    @Override public void cascadeReplace(String previousUUID, String currentUUID) {}

    @Override public void cascadeDelete() {}

    @Override public boolean performHouseKeeping(long lastSyncLocalChange) {
        return true;
    }

    public long getServerChange() { return serverChange; }
    public void setServerChange(long aServerChange) { serverChange = aServerChange; }

    public long getClientServerTimeOffset() { return clientServerTimeOffset; }
    public void setClientServerTimeOffset(long aClientServerTimeOffset) { clientServerTimeOffset = aClientServerTimeOffset; }

    public long getLastSyncLocalChange() { return lastSyncLocalChange; }
    /**
     * Kept in step with the lastSyncLocalChange parameter that the models' housekeeping methods
     * take.
     */
    public void setLastSyncLocalChange(long aLocalChange) { lastSyncLocalChange = aLocalChange; }

    public long getLastSyncClientTime() { return lastSyncClientTime; }
    public void setLastSyncClientTime(long aClientTime) { lastSyncClientTime = aClientTime; }
}
