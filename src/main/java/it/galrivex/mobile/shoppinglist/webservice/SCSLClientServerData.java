/*
 * Keeps sync bookkeeping in one SCSLServerConnectionData database row: the server change number,
 * the client-server clock offset and the last sync client time. init creates that row when the
 * table is empty and must run before the other calls, each of which reads the first row and falls
 * back to a default when reading fails. Setters load the row, change one field and save it,
 * returning false instead of throwing on any exception.
 */
package it.galrivex.mobile.shoppinglist.webservice;

import com.activeandroid.query.Select;

import it.galrivex.mobile.shoppinglist.model.SCSLServerConnectionData;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;

import java.util.Date;

public class SCSLClientServerData {

    public static void init() {

	// check if a row exists in the SCSLServerConnectionData...
	if (new Select().from(SCSLServerConnectionData.class).count() == 0) {

	    // ...if not then create a default one into the DB
	    SCSLServerConnectionData row = new SCSLServerConnectionData();
	    row.save();
	}
    }

    /**
     * Returns -1 when the row can't be read; the result is sent as the timeSync header of a sync
     * request.
     */
    public static long serverChange() {

	long serverChange = -1;
	try {
	    serverChange = ((SCSLServerConnectionData) new Select()
		    .from(SCSLServerConnectionData.class).executeSingle())
		    .getServerChange();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return serverChange;
    }

    /**
     * Long.MAX_VALUE is the failure value, and SCSLDateUtils.dateWithOffset treats it as no offset
     * and returns the date unchanged.
     */
    public static long clientServerTimeOffset() {

	long clientServerTimeOffset = Long.MAX_VALUE;
	try {
	    clientServerTimeOffset = ((SCSLServerConnectionData) new Select()
		    .from(SCSLServerConnectionData.class).executeSingle())
		    .getClientServerTimeOffset();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return clientServerTimeOffset;
    }

    public static boolean setClientServerTimeOffset(long timeOffset) {

	boolean succeeded = false;
	try {
	    SCSLServerConnectionData row = (SCSLServerConnectionData) new Select()
		    .from(SCSLServerConnectionData.class).executeSingle();
	    row.setClientServerTimeOffset(timeOffset);
	    row.save();
	    succeeded = true;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return succeeded;
    }

    public static boolean setServerChange(long serverChange) {

	boolean succeeded = false;
	try {
	    SCSLServerConnectionData row = (SCSLServerConnectionData) new Select()
		    .from(SCSLServerConnectionData.class).executeSingle();
	    row.setServerChange(serverChange);
	    row.save();
	    succeeded = true;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return succeeded;
    }

    /**
     * The stored time is used only when it is above zero; otherwise, or when the row can't be
     * read, the current time shifted by the server offset is returned.
     */
    public static long lastSyncClientTime() {

	// default value is the current
	Date lastSyncClientTime = SCSLDateUtils.dateWithServerOffset(new Date());
	long lastSyncClientTimeMilliseconds = lastSyncClientTime.getTime();

	try {
	    SCSLServerConnectionData row = (SCSLServerConnectionData) new Select()
		    .from(SCSLServerConnectionData.class).executeSingle();

	    // return the last sync client time if exists, the current otherwise
	    if (row.getLastSyncClientTime() > 0) {
		lastSyncClientTimeMilliseconds = row.getLastSyncClientTime();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return lastSyncClientTimeMilliseconds;
    }

    /**
     * Stores the current time shifted by the stored server offset, the same clock used for the
     * clientTime header of a sync request.
     */
    public static boolean setLastSyncClientTime() {

	boolean succeeded = false;
	Date currentOffsettedTime = SCSLDateUtils.dateWithServerOffset(new Date());
	try {
	    SCSLServerConnectionData row = (SCSLServerConnectionData) new Select()
		    .from(SCSLServerConnectionData.class).executeSingle();
	    row.setLastSyncClientTime(currentOffsettedTime.getTime());
	    row.save();
	    succeeded = true;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return succeeded;
    }
}
