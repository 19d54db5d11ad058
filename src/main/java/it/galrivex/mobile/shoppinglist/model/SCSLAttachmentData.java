/*
 * Holds the file behind attachments (owner, MIME, size, dimensions, remote and local location) as
 * a database row, found by SCSLAttachment through attachmentDataUUID. Local creation stores only a
 * local path, and the server URL arrives later through merge. cascadeReplace keeps attachments
 * pointing at it when its UUID changes, and performHouseKeeping removes old rows no attachment
 * refers to, together with their local files.
 */
package it.galrivex.mobile.shoppinglist.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import it.galrivex.mobile.shoppinglist.database.SCSLLocalChangeManager;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@Table(name = "attachmentData")
public class SCSLAttachmentData extends SCSLModel {

    @Column(name = "UUID")
    private String UUID;

    @Column(name = "creationTime")
    private Date creationTime;

    @Column(name = "creationLocalChange")
    private long creationLocalChange;

    @Column(name = "ownerName")
    private String ownerName;

    @Column(name = "mime")
    private String mime;

    @Column(name = "byteSize")
    private long byteSize;

    @Column(name = "width")
    private long width;

    @Column(name = "height")
    private long height;

    @Column(name = "URL")
    private String URL;

    @Column(name = "URLLastLocalChange")
    private long URLLastLocalChange;

    @Column(name = "URLUserModifiedTime")
    private String URLUserModifiedTime;

    @Column(name = "localURL")
    private String localURL;

    @Column(name = "cameraRollURL")
    private String cameraRollURL;

    /**
     * Missing keys become "" or 0 through the opt* getters; creationTime stays null unless the key
     * holds a non-empty string, and cameraRollURL, localURL and the local-change fields are never
     * set from JSON.
     */
    public static SCSLAttachmentData fromJSON(JSONObject jsonObj) {
        SCSLAttachmentData attachmentData = null;

        try {
            attachmentData = new SCSLAttachmentData();
            attachmentData.UUID = jsonObj.optString("uuid");

            if (jsonObj.optString("creationTime").length() > 0) {
                attachmentData.creationTime = SCSLDateUtils.dateFromString(jsonObj.optString("creationTime"));
            }

            attachmentData.ownerName = jsonObj.optString("ownerName");
            attachmentData.mime = jsonObj.optString("mime");
            attachmentData.byteSize = jsonObj.optLong("byteSize");
            attachmentData.width = jsonObj.optLong("width");
            attachmentData.height = jsonObj.optLong("height");
            attachmentData.URL = jsonObj.optString("url");
        } catch (Exception e) {
            e.printStackTrace();
            attachmentData = null;
        }

        return attachmentData;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject();
            jsonObj.put("uuid", UUID);

            if (creationTime != null) {
                jsonObj.put("creationTime", SCSLDateUtils.stringFromDate(creationTime));
            }

            jsonObj.put("mime", mime);
            jsonObj.put("byteSize", byteSize);
            jsonObj.put("width", width);
            jsonObj.put("height", height);

            // The url key is sent only once a server URL is known, so locally created data goes
            // out without one.
            if (URL != null) {
                jsonObj.put("url", URL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }

        return jsonObj;
    }

    /**
     * Always returns null; no change-based form is produced for attachment data.
     */
    @Override
    public JSONObject toJSON(long lastSyncLocalChange) {
        JSONObject jsonObj = null;

        return jsonObj;
    }

    /**
     * The caller passes the UUID, so it can be chosen to match an attachment's attachmentDataUUID
     * before both are saved; URL stays null until a server merge, and the int dimensions and size
     * are widened to long.
     */
    public static SCSLAttachmentData newAttachmentData(String ownerName, String attachmentDataUUID, String localURL, String mime, int width,
                                                       int height, int byteSize) {
        SCSLAttachmentData attachmentData = new SCSLAttachmentData();
        attachmentData.UUID = attachmentDataUUID;
        attachmentData.creationTime = SCSLDateUtils.dateWithServerOffset(new Date());
        attachmentData.creationLocalChange = SCSLLocalChangeManager.newLocalChange();
        attachmentData.ownerName = ownerName;
        attachmentData.mime = mime;
        attachmentData.byteSize = byteSize;
        attachmentData.width = width;
        attachmentData.height = height;
        attachmentData.localURL = localURL;

        return attachmentData;
    }

    /**
     * Only a non-null server URL replaces the stored one; everything else, including localURL, is
     * kept, and the result is always true.
     */
    public boolean merge(SCSLAttachmentData newAttachmentData, long lastSyncLocalChange) {
        if (newAttachmentData.URL != null) {
            URL = newAttachmentData.URL;
        }

        return true;
    }

    /**
     * Points every SCSLAttachment that referenced previousUUID at currentUUID, so a UUID change on
     * this data does not leave attachments pointing at nothing.
     */
    @Override
    public void cascadeReplace(String previousUUID, String currentUUID) {
        new Update(SCSLAttachment.class)
                .set("attachmentDataUUID = ?", currentUUID)
                .where("attachmentDataUUID = ?", previousUUID)
                .execute();
    }

    @Override
    public void cascadeDelete() {
        delete();
    }

    @Override
    public boolean performHouseKeeping(long lastSyncLocalChange) {
        boolean success = true;

        try {
            // The cutoff is 14 days before now, adjusted by dateWithOffset: 14 × 86400 × 1000 =
            // 1,209,600,000 ms, passed as milliseconds.
            long aMonthAgo = SCSLDateUtils.dateWithOffset(new Date(), -14l * 86400l * 1000l).getTime();

            // Matches rows that no attachment references and whose creationTime is at or before
            // the cutoff; a null creationTime fails the comparison, so such rows are never
            // selected or deleted.
            List<SCSLAttachmentData> attachmentDataList = new Select()
                    .from(SCSLAttachmentData.class)
                    .where("UUID NOT IN (SELECT attachmentDataUUID FROM attachment) AND creationTime <= ?", aMonthAgo)
                    .execute();

            // Files are deleted before the rows, since the rows hold the only record of the local
            // paths.
            for (SCSLAttachmentData attachmentData : attachmentDataList) {
                String localURL = attachmentData.getLocalURL();
                // data received from the server may have no local file
                if (localURL != null) {
                    new File(localURL).delete();
                }
            }

            // Uses the same condition as the select, so it removes the rows whose files were just
            // deleted.
            new Delete()
                    .from(SCSLAttachmentData.class)
                    .where("UUID NOT IN (SELECT attachmentDataUUID FROM attachment) AND creationTime <= ?", aMonthAgo)
                    .execute();
        } catch (Exception e) {
            // Any exception stops the cleanup and returns false, so files may be gone while their
            // rows remain.
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    public String getUUID() {
        return UUID;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public String getURL() {
        return URL;
    }

    public String getLocalURL() {
        return localURL;
    }
}
