/*
 * Runs one synchronization round with the server: it gathers local rows changed since the last
 * synced local change number into a JSON body, posts it and applies the reply. A 200 reply updates
 * the stored clock offset, hands the body to SCSLSyncParser, stores the returned server change
 * number and starts the upload service. A 409 updates the offset and resends the same body, and
 * any other status fails. The retry count and the executing flag are shared across the recursive
 * retry calls, and outcomes go out as broadcasts when a Context is present, otherwise to the
 * listener.
 */
package it.galrivex.mobile.shoppinglist.webservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.task.NetworkTask;
import it.galrivex.mobile.shoppinglist.SCSLUploadService;
import it.galrivex.mobile.shoppinglist.database.SCSLLocalChangeManager;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachment;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachmentData;
import it.galrivex.mobile.shoppinglist.model.SCSLDeletedObject;
import it.galrivex.mobile.shoppinglist.model.SCSLItem;
import it.galrivex.mobile.shoppinglist.model.SCSLItemMovement;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.shoppinglist.model.SCSLListMovement;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SCSLSyncOperation extends NetworkTask {

  /**
   * Codes passed to onNetworkCallFailed in place of an HTTP status, for missing connectivity and
   * for exhausted retries.
   */
  private static final int NO_CONNECTION = 777;
  private static final int MAX_ATTEMPS_REACHED = 888;

  /**
   * Counts 409 replies and failed parses; once it reaches 4 the run ends with MAX_ATTEMPS_REACHED.
   */
  private int connectionRecoveryAttempts;

  private Context context;
  private Activity activity;

  private HttpPost request;
  /**
   * Makes start ignore a runTask that arrives while a sync is running; it is cleared on success
   * and in endWithFailure.
   */
  private boolean executing = false;

  public SCSLSyncOperation(NetworkServiceListener listener, Context context, Activity activity) {
    super("https://app.grocer.example/imhotep/services/shoppinglist/sync", listener);
    mListener = listener;
    this.context = context;
    this.activity = activity;
    this.mEndpoint = mEndpoint.replace("mobilet.grocer.example", "apptest.grocer.example");
    request = NetworkUtils.createHttpPostRequest(this.mEndpoint);
    setCredentials();
    // These two headers are added once here, so every resend from this instance carries the server
    // change number and last sync client time read at construction.
    request.addHeader("timeSync", Long.toString(SCSLClientServerData.serverChange()));
    request.addHeader("oldClientTime", SCSLDateUtils.stringFromTimestamp(SCSLClientServerData.lastSyncClientTime()));
    request.setHeader("Accept", "application/json;charset=UTF-8");
    request.setHeader("Content-Type", "application/json;charset=UTF-8");
  }

  @Override
  public void runTask() {
    start();
  }

  private void start() {
    if (!executing) {
      executing = true;
      prepareAndPerformSync();
    }
  }

  /**
   * Connectivity is checked only when a Context is given. While attempts stay below 4, the body is
   * rebuilt from the database on each call, so a retry after a failed parse also picks up changes
   * made in between.
   */
  private void prepareAndPerformSync() {
    if (context != null) {
      if (NetworkUtils.getConnectivityStatus(context) == NetworkUtils.ConnectivityStatus.NOT_CONNECTED) {
        endWithFailure(NO_CONNECTION);
        return;
      }
    }
    if (context != null) {
      context.sendBroadcast(new Intent("sync_started"));
    }
    if (connectionRecoveryAttempts < 4) {
      try {
        JSONObject syncDictionary = new JSONObject();
        long lastSyncLocalChange = SCSLLocalChangeManager.lastSyncLocalChange();

        // A null header object leaves listHeader out. Content keys are copied only when the
        // content builder produced them, so an unchanged database sends only listHeader.
        JSONObject listHeaderJsonObj = listHeaderWithLastSyncLocalChange(lastSyncLocalChange);
        if (listHeaderJsonObj != null && listHeaderJsonObj.has("listHeader"))
          syncDictionary.put("listHeader", listHeaderJsonObj.get("listHeader"));

        JSONObject contentObj = syncContentWithLastSyncLocalChange(lastSyncLocalChange);
        if (contentObj != null) {
          List<String> keys = Arrays.asList("list", "item", "deletedObject", "listMovement", "itemMovement", "attachment", "attachmentData");
          for (String key : keys)
          {
            if (contentObj.has(key))
              syncDictionary.put(key, contentObj.get(key));
          }
        }

        DLog.i("SYNC DICTIONARY", syncDictionary.toString());
        syncWithDictionary(syncDictionary);
      } catch (Exception e) {
        e.printStackTrace();
        endWithFailure(NO_CONNECTION);
      }
    } else {
      endWithFailure(MAX_ATTEMPS_REACHED);
    }
  }

  @SuppressWarnings("deprecation")
  private void syncWithDictionary(JSONObject syncDictionary){

    // clientTime is overwritten on every send, and the last sync client time is stored before the
    // request, so it is recorded even when the request then fails.
    request.setHeader("clientTime", SCSLDateUtils.stringFromDate(SCSLDateUtils.dateWithServerOffset(new Date())));
    SCSLClientServerData.setLastSyncClientTime();

    try {
      String syncDictionaryString = syncDictionary.toString();
      request.setEntity(new StringEntity(syncDictionaryString, "UTF8"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      HttpResponse response = mClient.execute(request);
      StatusLine status = response.getStatusLine();
      DLog.i("SYNC", "Status Code: " + status.getStatusCode());

      // Example: if the serverTime header is 5 seconds ahead of the device, offsetWithServerTime
      // yields about 5000 ms and that is stored; a gap under 2 seconds or over 26 hours stores 0.
      if (status.getStatusCode() == 200) {
        String serverTime = response.getFirstHeader("serverTime").getValue();
        SCSLClientServerData.setClientServerTimeOffset(SCSLDateUtils.offsetWithServerTime(serverTime));

        byte[] data = loadAll(getInputStream(response));
        String responseString = new String(data);

        // A false result counts as one recovery attempt and restarts from prepareAndPerformSync,
        // which rebuilds the body.
        boolean parseSuccess = SCSLSyncParser.getInstance().parseSyncData(responseString, activity);

        if(parseSuccess) {
          // The timeSync header is saved only when it differs from the stored number.
          long serverChangeNumber = Long.parseLong(response.getFirstHeader("timeSync").getValue());
          if(serverChangeNumber != SCSLClientServerData.serverChange())
            SCSLClientServerData.setServerChange(serverChangeNumber);
          // Cleared before notifying, so a runTask issued from the notification is not ignored by
          // start.
          executing = false;
          if(context != null){
            context.sendBroadcast(new Intent("sync_performed"));
          }
          else{
            mListener.syncCompleted();
          }
          SCSLUploadService.getInstance().start();
        }
        else {
          connectionRecoveryAttempts++;
          prepareAndPerformSync();
        }
      } else if (status.getStatusCode() == 409) {
        // For repeated 409s, the first send is attempt 0 and each 409 adds one; the fourth 409
        // raises the count to 4 and ends with MAX_ATTEMPS_REACHED, so at most four posts go out.
        // Each resend carries the same dictionary with a new clientTime.
        connectionRecoveryAttempts++;
        String serverTime = response.getFirstHeader("serverTime").getValue();
        SCSLClientServerData.setClientServerTimeOffset(SCSLDateUtils.offsetWithServerTime(serverTime));
        if (connectionRecoveryAttempts < 4)
          syncWithDictionary(syncDictionary);
        else
          endWithFailure(MAX_ATTEMPS_REACHED);
      } else {
        // Other statuses go to the listener unchanged, or become a sync_failed broadcast when a
        // Context exists.
        endWithFailure(status.getStatusCode());
      }
    } catch (Exception e) {
      e.printStackTrace();
      // A failure after the success was reported is not reported again.
      if (executing)
        endWithFailure(NO_CONNECTION);
    }
  }

  /**
   * Reports through a broadcast or through the listener, never both, then clears executing so a
   * later runTask can start again.
   */
  private void endWithFailure(int statusCode){
    if(context != null){
      context.sendBroadcast(new Intent("sync_failed"));
    }
    else{
      mListener.onNetworkCallFailed(statusCode);
    }
    executing = false;
  }

  /**
   * Returns null when no local change number is stored (-1), when nothing changed since the mark,
   * or on any exception; otherwise only non-empty kinds get a key. Lists and items are picked both
   * when created after the mark and when created earlier but edited after it, while the other
   * kinds are picked only by creation.
   */
  @SuppressWarnings("resource")
  private JSONObject syncContentWithLastSyncLocalChange(long lastSyncLocalChange) {
    JSONObject contentObj = null;
    try {
      // Example: with mark 12 and current change 15, rows with change numbers above 12 are
      // collected; a current change of 12 returns null without querying.
      long localChange = SCSLLocalChangeManager.localChange();
      if (localChange != -1 && localChange > lastSyncLocalChange) {
        List<SCSLList> lists = new Select().from(SCSLList.class).where("creationLocalChange > ?", lastSyncLocalChange).execute();
        List<SCSLList> updatedLists = new Select().from(SCSLList.class)
                .where("creationLocalChange <= ? AND titleLastLocalChange > ?", lastSyncLocalChange, lastSyncLocalChange).execute();
        lists.addAll(updatedLists);
        if (lists != null && lists.size() > 0) {
          if(contentObj == null)
            contentObj = new JSONObject();
          JSONArray jsonArray = new JSONArray();
          for (SCSLList list : lists)
            jsonArray.put(list.toJSON());
          contentObj.put("list", jsonArray);
        }

        List<SCSLItem> items = new Select().from(SCSLItem.class).where("creationLocalChange > ?", lastSyncLocalChange).execute();
        List<SCSLItem> updatedItems = new Select().from(SCSLItem.class)
                .where("creationLocalChange <= ? AND (titleLastLocalChange > ? OR completedLastLocalChange > ? OR prefixLastLocalChange > ?)",
                        lastSyncLocalChange, lastSyncLocalChange, lastSyncLocalChange, lastSyncLocalChange).execute();
        items.addAll(updatedItems);
        if (items != null && items.size() > 0) {
          if(contentObj == null)
            contentObj = new JSONObject();
          JSONArray jsonArray = new JSONArray();
          for (SCSLItem item : items)
            jsonArray.put(item.toJSON(lastSyncLocalChange));
          contentObj.put("item", jsonArray);
        }

        List<SCSLDeletedObject> deletedObjects = new Select().from(SCSLDeletedObject.class).where("creationLocalChange > ?", lastSyncLocalChange).execute();
        if (deletedObjects != null && deletedObjects.size() > 0) {
          if(contentObj == null)
            contentObj = new JSONObject();
          JSONArray jsonArray = new JSONArray();
          for (SCSLDeletedObject deletedObject : deletedObjects)
            jsonArray.put(deletedObject.toJSON());
          contentObj.put("deletedObject", jsonArray);
        }

        List<SCSLListMovement> listMovements = new Select().from(SCSLListMovement.class).where("creationLocalChange > ?", lastSyncLocalChange).execute();
        if (listMovements != null && listMovements.size() > 0) {
          if(contentObj == null)
            contentObj = new JSONObject();
          JSONArray jsonArray = new JSONArray();
          for (SCSLListMovement listMovement : listMovements)
            jsonArray.put(listMovement.toJSON());
          contentObj.put("listMovement", jsonArray);
        }

        List<SCSLItemMovement> itemMovements = new Select().from(SCSLItemMovement.class).where("creationLocalChange > ?", lastSyncLocalChange).execute();
        if (itemMovements != null && itemMovements.size() > 0) {
          if(contentObj == null)
            contentObj = new JSONObject();
          JSONArray jsonArray = new JSONArray();
          for (SCSLItemMovement itemMovement : itemMovements)
            jsonArray.put(itemMovement.toJSON());
          contentObj.put("itemMovement", jsonArray);
        }

        List<SCSLAttachment> attachments = new Select().from(SCSLAttachment.class).where("creationLocalChange > ?", lastSyncLocalChange).execute();
        if (attachments != null && attachments.size() > 0) {
          if(contentObj == null)
            contentObj = new JSONObject();
          JSONArray jsonArray = new JSONArray();
          for (SCSLAttachment attachment : attachments)
            jsonArray.put(attachment.toJSON());
          contentObj.put("attachment", jsonArray);
        }

        List<SCSLAttachmentData> attachmentDatas = new Select().from(SCSLAttachmentData.class).where("creationLocalChange > ?", lastSyncLocalChange).execute();
        if (attachmentDatas != null && attachmentDatas.size() > 0) {
          if(contentObj == null)
            contentObj = new JSONObject();
          JSONArray jsonArray = new JSONArray();
          for (SCSLAttachmentData attachmentData : attachmentDatas)
            jsonArray.put(attachmentData.toJSON());
          contentObj.put("attachmentData", jsonArray);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      contentObj = null;
    }

    return contentObj;
  }

  /**
   * Lists every local list with its stored timeSync, plus lists deleted since the mark with
   * timeSync '-1', each tagged by headerForList. A SQL UNION takes its column names from the first
   * SELECT, so the deleted rows are also read through the timeSync column. Returns null only when
   * an exception occurs before the result is built.
   */
  @SuppressWarnings("resource")
  private JSONObject listHeaderWithLastSyncLocalChange(long lastSyncLocalChange) {

    JSONObject resultObj = null;
    String select = "SELECT UUID, timeSync FROM list UNION " +
            "SELECT UUID, '-1' FROM deletedObject WHERE creationLocalChange > ? AND objectType = ?";
    final String listDeletionObject = "LIST";
    // The reads run inside a transaction that is marked successful and ended whether or not an
    // exception was caught.
    ActiveAndroid.beginTransaction();
    try {
      JSONArray listArray = new JSONArray();
      Cursor cursor = ActiveAndroid.getDatabase().rawQuery(select, new String[]{Long.toString(lastSyncLocalChange), listDeletionObject});
      if (cursor != null) {
        while (cursor.moveToNext()) {
          final String uuid = cursor.getString(cursor.getColumnIndex("UUID"));
          final String timeSync = cursor.getString(cursor.getColumnIndex("timeSync"));
          final String listOp = headerForList(uuid, lastSyncLocalChange);
          JSONObject listObj = new JSONObject();
          listObj.put("uuid", uuid);
          listObj.put("timeSync", timeSync);
          if (listOp != null) listObj.put("op", listOp);
          listArray.put(listObj);
        }
        cursor.close();
      }
      resultObj = new JSONObject();
      resultObj.put("listHeader", listArray);
    } catch (Exception e) {
      e.printStackTrace();
    }
    ActiveAndroid.setTransactionSuccessful();
    ActiveAndroid.endTransaction();
    return resultObj;
  }

  /**
   * Checks in priority order and stops at the first hit: C when the list was created after the
   * mark, D when a LIST deletion was recorded after it, U when its title changed or a list
   * movement was recorded, otherwise U only if content inside the list changed, else null.
   * Example: a list created and renamed since the mark gets C.
   */
  private String headerForList(String listUUID, long lastSyncLocalChange) {

    String s = null;
    final List<SCSLList> listsChange = new Select()
            .from(SCSLList.class)
            .where("creationLocalChange > ? AND UUID = ?", lastSyncLocalChange, listUUID)
            .execute();

    if (listsChange.size() > 0) s = "C";
    else {
      final List<SCSLDeletedObject> deletedObjects = new Select().from(SCSLDeletedObject.class)
                                                      .where("objectType = ? AND creationLocalChange > ? AND UUID = ?", "LIST", lastSyncLocalChange, listUUID)
                                                      .execute();
      if (deletedObjects.size() > 0)
        s = "D";
      else {
        String listQuery = "SELECT UUID FROM list " +
                "WHERE titleLastLocalChange > ? " +
                "AND UUID = ? " +
                "UNION SELECT listUUID FROM listMovement " +
                "WHERE creationLocalChange > ? " +
                "AND listUUID = ?";
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(listQuery, new String[]{Long.toString(lastSyncLocalChange), listUUID, Long.toString(lastSyncLocalChange), listUUID});
        if (cursor != null && cursor.moveToFirst()) {
          cursor.close();
          s = "U";
        } else {
          cursor.close();
          boolean listContentUpdated = somethingModifiedOrCreatedSince(lastSyncLocalChange, listUUID);
          if (listContentUpdated) s = "U";
        }
      }
    }
    return s;
  }

  /**
   * Returns true at the first match among: any deleted object whose ancestorUUID is this list,
   * whatever its change number; an item movement for the list after the mark; an item created or
   * edited after the mark; and an item whose attachments or attachment data changed, checked item
   * by item.
   */
  private boolean somethingModifiedOrCreatedSince(long lastSyncLocalChange, String listUUID) {

    boolean ret = false;
    final Select query = new Select();
    int resultNumber = query.from(SCSLDeletedObject.class).where("ancestorUUID = ?", listUUID).execute().size();
    if (resultNumber > 0) {
      ret = true;
    }
    else {
      resultNumber = query.from(SCSLItemMovement.class).where("listUUID = ? AND creationLocalChange > ?", listUUID, lastSyncLocalChange).execute().size();
      if (resultNumber > 0) {
        ret = true;
      }
      else {
        resultNumber = query.from(SCSLItem.class).where("((titleLastLocalChange > ? OR completedLastLocalChange > ? OR prefixLastLocalChange > ?) OR creationLocalChange > ?) AND listUUID = ?", lastSyncLocalChange,
                lastSyncLocalChange, lastSyncLocalChange, lastSyncLocalChange, listUUID).execute().size();
        if (resultNumber > 0) {
          ret = true;
        }
        else {
          List<SCSLItem> listItems = query.from(SCSLItem.class).where("listUUID = ?", listUUID).execute();
          for (SCSLItem item : listItems) {
            if (SCSLItem.checkAttachmentsAndAttachmentDatasModified(item.getUUID(), lastSyncLocalChange)) {
              ret = true;
              break ;
            }
          }
        }
      }
    }
    return ret;
  }
}
