/*
 * Keeps a counter of local changes and a sync mark. newLocalChange appends the next counter value
 * as a new row, and localChange reads the highest value stored. setLastSyncLocalChange copies the
 * current highest into the single server connection row, and lastSyncLocalChange reads it back. A
 * caller can compare localChange() with lastSyncLocalChange() to see whether anything changed
 * since the mark was last set.
 */
package it.galrivex.mobile.shoppinglist.database;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import it.galrivex.mobile.shoppinglist.model.SCSLLocalChange;
import it.galrivex.mobile.shoppinglist.model.SCSLServerConnectionData;

public class SCSLLocalChangeManager {

    /**
     * Reads the current maximum and inserts max + 1 inside one transaction, so two callers do not
     * get the same number. For example, 41 stored gives 42 returned. endTransaction runs even if
     * save throws.
     */
    public static long newLocalChange() {

        ActiveAndroid.beginTransaction();
        long aux;
        try {
            aux = localChange() + 1;

            SCSLLocalChange scslLocalChange = new SCSLLocalChange();
            scslLocalChange.setLocalChange(aux);
            scslLocalChange.save();

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        return aux;
    }

    /**
     * Gets the highest value by ordering descending with limit 1. An empty table or any query
     * error yields 0, so the first newLocalChange stores and returns 1.
     */
    public static long localChange() {

        long result = 0;

        try {
            SCSLLocalChange scslLocalChange = new Select().from(SCSLLocalChange.class).orderBy("localChange DESC").limit(1).executeSingle();
            if (scslLocalChange != null)
                result = scslLocalChange.getLocalChange();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the only server connection row. If that row is absent, the getter call on null throws,
     * the catch swallows it, and the method returns 0.
     */
    public static long lastSyncLocalChange() {

        long result = 0;

        try {
            SCSLServerConnectionData scslServerConnectionData = new Select().from(SCSLServerConnectionData.class).executeSingle();
            result = scslServerConnectionData.getLastSyncLocalChange();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the counter first, then stores it in the server row. The method returns false when the
     * row is missing or the save throws, and true otherwise.
     */
    public static boolean setLastSyncLocalChange() {

        long localChange = localChange();
        boolean result = false;


        try {
            SCSLServerConnectionData scslServerConnectionData = new Select().from(SCSLServerConnectionData.class).executeSingle();
            scslServerConnectionData.setLastSyncLocalChange(localChange);
            scslServerConnectionData.save();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
