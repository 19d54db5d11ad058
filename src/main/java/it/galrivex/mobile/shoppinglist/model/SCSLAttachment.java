/*
 * Links a list item to a stored piece of attachment data by UUID, as a database row that can be
 * built from the server's JSON or created locally. newAttachment creates a local attachment with a
 * random UUID, a creation time shifted by the server offset and a new local-change stamp, while
 * fromJSON and toJSON map the same fields to and from the server keys. Deleting cascades only to
 * this row, and merging and housekeeping change nothing.
 */
package it.galrivex.mobile.shoppinglist.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import it.galrivex.mobile.shoppinglist.database.SCSLLocalChangeManager;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;

import java.util.Date;

import org.json.JSONObject;

@Table(name = "attachment")
public class SCSLAttachment extends SCSLModel {

    /**
     * Values stored in objectType; locally created attachments always use USER_HQ.
     */
    public static final String ATTACHMENT_USER_HQ = "USER_HQ";
    public static final String ATTACHMENT_ESSE_PH = "ESSE_PH";
    public static final String ATTACHMENT_ESSE_HQ = "ESSE_HQ";

    @Column(name = "UUID")
    private String UUID;

    @Column(name = "itemUUID")
    private String itemUUID;

    @Column(name = "creationTime")
    private Date creationTime;

    @Column(name = "creationLocalChange")
    private long creationLocalChange;

    @Column(name = "attachmentDataUUID")
    private String attachmentDataUUID;

    @Column(name = "objectType")
    private String objectType;

    /**
     * Not read from or written to JSON; it is filled only through setListUUID.
     */
    @Column(name = "listUUID")
    private String listUUID;

    public static SCSLAttachment fromJSON(JSONObject jsonObj) {
        SCSLAttachment attachment = null;

        try {
            attachment = new SCSLAttachment();
            attachment.UUID = jsonObj.optString("uuid");
            attachment.itemUUID = jsonObj.optString("itemUuid");

            // creationTime is parsed only when the key holds a non-empty string; otherwise it
            // stays null, and toJSON then leaves the key out.
            if (jsonObj.optString("creationTime").length() > 0) {
                attachment.creationTime = SCSLDateUtils.dateFromString(jsonObj.optString("creationTime"));
            }

            attachment.attachmentDataUUID = jsonObj.optString("attachmentDataUuid");
            attachment.objectType = jsonObj.optString("type");
        } catch (Exception e) {
            e.printStackTrace();
            attachment = null;
        }

        return attachment;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject();
            jsonObj.put("uuid", UUID);
            jsonObj.put("itemUuid", itemUUID);

            if (creationTime != null) {
                jsonObj.put("creationTime", SCSLDateUtils.stringFromDate(creationTime));
            }

            jsonObj.put("attachmentDataUuid", attachmentDataUUID);
            jsonObj.put("type", objectType);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }

        return jsonObj;
    }

    /**
     * Always returns null; no change-based form is produced for attachments.
     */
    @Override
    public JSONObject toJSON(long lastSyncLocalChange) {
        JSONObject jsonObj = null;

        return jsonObj;
    }

    public static SCSLAttachment newAttachment(String itemUUID, String attachmentDataUUID) {
        SCSLAttachment attachment = new SCSLAttachment();
        // UUID is generated locally here, unlike SCSLAttachmentData, where the caller supplies it.
        attachment.UUID = java.util.UUID.randomUUID().toString();
        attachment.itemUUID = itemUUID;

        // The creation time is the current time adjusted by the server offset, so it can be
        // compared with server timestamps.
        attachment.creationTime = SCSLDateUtils.dateWithServerOffset(new Date());
        // The local-change stamp marks this row as created after the current sync point.
        attachment.creationLocalChange = SCSLLocalChangeManager.newLocalChange();
        attachment.attachmentDataUUID = attachmentDataUUID;
        attachment.objectType = ATTACHMENT_USER_HQ;

        return attachment;
    }

    /**
     * Always accepts the new version without copying any fields.
     */
    public boolean merge(SCSLAttachment newAttachment, long lastSyncLocalChange) {
        return true;
    }

    @Override
    public void cascadeReplace(String previousUUID, String currentUUID) {
    }

    /**
     * Only this row is removed; the referenced SCSLAttachmentData stays and is later removed by
     * its own housekeeping once no attachment points to it.
     */
    @Override
    public void cascadeDelete() {
        delete();
    }

    @Override
    public boolean performHouseKeeping(long lastSyncLocalChange) {
        return true;
    }

    public String getUUID() {
        return UUID;
    }

    public String getItemUUID() {
        return itemUUID;
    }

    public String getAttachmentDataUUID() {
        return attachmentDataUUID;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getListUUID() {
        return listUUID;
    }

    public void setListUUID(String listUUID) {
        this.listUUID = listUUID;
    }
}
