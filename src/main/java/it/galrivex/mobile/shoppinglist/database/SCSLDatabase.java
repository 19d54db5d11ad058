/*
 * Static helpers for the shopping list's local store, built on ActiveAndroid. init sets up the
 * server connection data through SCSLClientServerData. performHousekeeping asks five model types
 * to prune their own rows. deleteShoppingListData empties every model table, runs the same
 * SCSLClientServerData.init again and then removes the data folder on disk. The class keeps no
 * state of its own.
 */
package it.galrivex.mobile.shoppinglist.database;

import com.activeandroid.query.Delete;

import it.galrivex.mobile.shoppinglist.SCSLConstants;
import it.galrivex.mobile.shoppinglist.model.SCSLAccessory;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachment;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachmentData;
import it.galrivex.mobile.shoppinglist.model.SCSLDeletedObject;
import it.galrivex.mobile.shoppinglist.model.SCSLItem;
import it.galrivex.mobile.shoppinglist.model.SCSLItemMovement;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.shoppinglist.model.SCSLListMovement;
import it.galrivex.mobile.shoppinglist.model.SCSLLocalChange;
import it.galrivex.mobile.shoppinglist.model.SCSLNotification;
import it.galrivex.mobile.shoppinglist.model.SCSLServerConnectionData;
import it.galrivex.mobile.shoppinglist.webservice.SCSLClientServerData;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Utils;

import java.io.File;

public class SCSLDatabase {

    /**
     * Table names as plain strings, one for each of the eleven model classes that
     * deleteShoppingListData clears.
     */
    public static final String TABLE_ACCESSORY = "accessory";
    public static final String TABLE_ATTACHMENT = "attachment";
    public static final String TABLE_ATTACHMENT_DATA = "attachmentData";
    public static final String TABLE_DELETED_OBJECT = "deletedObject";
    public static final String TABLE_ITEM = "item";
    public static final String TABLE_ITEM_MOVEMENT = "itemMovement";
    public static final String TABLE_LIST = "list";
    public static final String TABLE_LIST_MOVEMENT = "listMovement";
    public static final String TABLE_LOCAL_CHANGE = "localChange";
    public static final String TABLE_NOTIFICATION = "notification";
    public static final String TABLE_SERVER_CONNECTION_DATA = "serverConnectionData";

    public static void init() {

        SCSLClientServerData.init();
        DLog.i(SCSLDatabase.class.getName(), "serverConnectionData initialized");
    }

    public static void performHousekeeping() {

        // All five calls pass 0, and each model's performHouseKeeping decides what that argument
        // means. Accessories, attachments, items, lists, local changes and server connection data
        // are not pruned here.
        new SCSLDeletedObject().performHouseKeeping(0);
        new SCSLListMovement().performHouseKeeping(0);
        new SCSLItemMovement().performHouseKeeping(0);
        new SCSLNotification().performHouseKeeping(0);
        new SCSLAttachmentData().performHouseKeeping(0);
    }

    public static void deleteShoppingListData() {

        // Each Delete has no where clause, so it removes every row of its model. No transaction
        // wraps these statements, so a failure partway leaves some tables cleared and others
        // untouched.
        new Delete().from(SCSLAccessory.class).execute();
        new Delete().from(SCSLAttachment.class).execute();
        new Delete().from(SCSLAttachmentData.class).execute();
        new Delete().from(SCSLDeletedObject.class).execute();
        new Delete().from(SCSLItem.class).execute();
        new Delete().from(SCSLItemMovement.class).execute();
        new Delete().from(SCSLList.class).execute();
        new Delete().from(SCSLListMovement.class).execute();
        new Delete().from(SCSLNotification.class).execute();
        new Delete().from(SCSLLocalChange.class).execute();
        new Delete().from(SCSLServerConnectionData.class).execute();
        // Runs after the server connection table is emptied. This is the same call that init()
        // logs as initializing serverConnectionData, so that data is set up again rather than left
        // missing.
        SCSLClientServerData.init();

        // Files go last, after the rows that describe them are already gone.
        Utils.deleteRecursively(new File(SCSLConstants.SCSL_DATA_LOCATION));
    }
}
