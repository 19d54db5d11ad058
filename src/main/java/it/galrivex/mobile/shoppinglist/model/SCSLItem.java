/*
 * Models a shopping-list item stored in the item table, with per-field change tracking for sync.
 * Title, completed and prefix each keep a user-modified time and the local change number from
 * SCSLLocalChangeManager that last touched them. toJSON(long) compares those numbers with the last
 * synced one and sends either the whole new item or only the changed fields. fromJSON and merge
 * bring server data in. The edit methods stamp fresh change numbers so their fields go out on the
 * next upload. Attachment rows are linked by itemUUID and are renamed or deleted in cascade.
 */
package it.galrivex.mobile.shoppinglist.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import it.galrivex.mobile.shoppinglist.database.SCSLLocalChangeManager;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@Table(name = "item")
public class SCSLItem
        extends SCSLModel {

    @Column(name = "UUID")
    private String UUID;

    @Column(name = "listUUID")
    private String listUUID;

    @Column(name = "creationLocalChange")
    private long creationLocalChange;

    @Column(name = "creationTime")
    private Date creationTime;

    @Column(name = "ownerName")
    private String ownerName;

    @Column(name = "productID")
    private String productID;

    @Column(name = "title")
    private String title;

    @Column(name = "titleUserModifiedTime")
    private Date titleUserModifiedTime;

    @Column(name = "titleLastLocalChange")
    private long titleLastLocalChange;

    @Column(name = "completed")
    private Boolean completed;

    @Column(name = "completedUserModifiedTime")
    private Date completedUserModifiedTime;

    @Column(name = "completedLastLocalChange")
    private long completedLastLocalChange;

    @Column(name = "sortIndex")
    private Long sortIndex;

    /**
     * Derived ordering key: sortIndex plus 10000 when completed. For example, sortIndex 7 gives 7
     * while open and 10007 once completed, which keeps completed items in a band above open ones.
     */
    @Column(name = "displayIndex")
    private Long displayIndex;

    @Column(name = "prefix")
    private String prefix;

    @Column(name = "prefixUserModifiedTime")
    private Date prefixUserModifiedTime;

    @Column(name = "prefixLastLocalChange")
    private long prefixLastLocalChange;

    /**
     * Not annotated as a column, so ActiveAndroid does not persist it; it lives only in memory and
     * is cleared by the edit methods.
     */
    private List<String> badges;

    public SCSLItem() {
        super();
    }

    /**
     * Absent string keys come back as empty strings, but productID, completed and sortIndex become
     * null when missing or JSON null, so merge can tell "not sent" from a real value. Each
     * timestamp is parsed only when its text is non-empty. Any exception discards the whole object
     * and returns null.
     */
    public static SCSLItem fromJSON(JSONObject jsonObj) {
        SCSLItem result = null;
        try {
            result = new SCSLItem();
            result.UUID = jsonObj.optString("uuid");
            result.listUUID = jsonObj.optString("listUuid");
            if (jsonObj.optString("creationTime").length() > 0) {
                result.creationTime = SCSLDateUtils.dateFromString(jsonObj.optString("creationTime"));
            }
            result.ownerName = jsonObj.optString("ownerName");
            result.productID = jsonObj.isNull("productID") ? null : jsonObj.optString("productID");
            result.title = jsonObj.optString("title");
            if (jsonObj.optString("titleUserModifiedTime").length() > 0) {
                result.titleUserModifiedTime = SCSLDateUtils.dateFromString(jsonObj.optString("titleUserModifiedTime"));
            }
            result.completed = jsonObj.isNull("completed") ? null : jsonObj.optBoolean("completed");
            if (jsonObj.optString("completedUserModifiedTime").length() > 0) {
                result.completedUserModifiedTime = SCSLDateUtils.dateFromString(jsonObj.optString("completedUserModifiedTime"));
            }
            result.sortIndex = jsonObj.isNull("sortIndex") ? null : jsonObj.optLong("sortIndex");
            result.prefix = jsonObj.optString("prefix");
            if (jsonObj.optString("prefixUserModifiedTime").length() > 0) {
                result.prefixUserModifiedTime = SCSLDateUtils.dateFromString(jsonObj.optString("prefixUserModifiedTime"));
            }

            // displayIndex is derived only when both inputs arrived; otherwise it stays null and
            // merge derives it later.
            if (result.sortIndex != null && result.completed != null) {
                result.displayIndex = result.sortIndex + (result.completed ? 10000 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public JSONObject toJSON(long lastSyncLocalChange) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("uuid", this.UUID);
            result.put("listUuid", this.listUUID);
            // A null creationTime also falls to the per-field branch, even for a recent
            // creationLocalChange.
            if (this.creationTime != null && this.creationLocalChange > lastSyncLocalChange) {
                result.put("creationTime", SCSLDateUtils.stringFromDate(this.creationTime));
                result.put("title", this.title);
                if (this.titleUserModifiedTime != null) {
                    result.put("titleUserModifiedTime", SCSLDateUtils.stringFromDate(this.titleUserModifiedTime));
                }
                result.put("completed", this.completed);
                if (this.completedUserModifiedTime != null) {
                    result.put("completedUserModifiedTime", SCSLDateUtils.stringFromDate(this.completedUserModifiedTime));
                }
                result.put("prefix", this.prefix);
                if (this.prefixUserModifiedTime != null) {
                    result.put("prefixUserModifiedTime", SCSLDateUtils.stringFromDate(this.prefixUserModifiedTime));
                }
            }
            else {
                if (this.titleUserModifiedTime != null && this.titleLastLocalChange > lastSyncLocalChange) {
                    result.put("title", this.title);
                    result.put("titleUserModifiedTime", SCSLDateUtils.stringFromDate(this.titleUserModifiedTime));
                }
                if (this.completedUserModifiedTime != null && this.completedLastLocalChange > lastSyncLocalChange) {
                    result.put("completed", this.completed);
                    result.put("completedUserModifiedTime", SCSLDateUtils.stringFromDate(this.completedUserModifiedTime));
                }
                if (this.prefixUserModifiedTime != null && this.prefixLastLocalChange > lastSyncLocalChange) {
                    result.put("prefix", this.prefix);
                    result.put("prefixUserModifiedTime", SCSLDateUtils.stringFromDate(this.prefixUserModifiedTime));
                }
            }
            // productID has no change number of its own, so it goes into every payload, whichever
            // branch ran.
            result.put("productID", this.productID);

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * titleUserModifiedTime copies creationTime, but titleLastLocalChange stays 0. The title
     * therefore reaches the server only through the new-item branch of toJSON(long). A null
     * productID is stored as "-1", the same marker editedFree uses for a free-text item.
     */
    public static SCSLItem newItem(String title, String productID, String listUUID, long sortIndex) {
        SCSLItem result = new SCSLItem();
        result.UUID = java.util.UUID.randomUUID().toString();
        result.listUUID = listUUID;
        result.creationTime = SCSLDateUtils.dateWithServerOffset(new Date());
        result.creationLocalChange = SCSLLocalChangeManager.newLocalChange();
        result.ownerName = null;
        result.productID = productID != null ? productID : "-1";
        result.title = title;
        result.titleUserModifiedTime = result.creationTime;
        result.completed = false;
        result.sortIndex = sortIndex;
        // completed was just set to false, so this is always sortIndex itself.
        result.displayIndex = sortIndex + (result.completed ? 10000 : 0);
        result.prefix = null;
        return result;
    }

    /**
     * Turns the item into free text. A single change number covers both title and prefix, so the
     * two fields are uploaded together. productID goes back to "-1", and ownerName and badges are
     * cleared.
     */
    public void editedFree(String newTitle) {
        long localChange = SCSLLocalChangeManager.newLocalChange();

        this.title = newTitle;
        this.titleLastLocalChange = localChange;
        this.titleUserModifiedTime = SCSLDateUtils.dateWithServerOffset(new Date());

        this.prefix = "";
        this.prefixLastLocalChange = localChange;
        this.prefixUserModifiedTime = SCSLDateUtils.dateWithServerOffset(new Date());

        this.productID = "-1";

        this.ownerName = "";

        this.badges = null;
    }

    /**
     * Only the title gets a new change number; the new productID is still sent, because
     * toJSON(long) always includes it.
     */
    public void editedStock(String newTitle, String newProductID) {
        long localChange = SCSLLocalChangeManager.newLocalChange();
        this.title = newTitle;
        this.titleLastLocalChange = localChange;
        this.titleUserModifiedTime = SCSLDateUtils.dateWithServerOffset(new Date());
        this.productID = newProductID;
        this.ownerName = "";
        this.badges = null;
    }

    /**
     * Returns true as soon as one attachment of the item, or the data row of one, has a
     * creationLocalChange above minLocalChange. The first query catches newly added attachments.
     * Otherwise each attachment costs one more query, and the loop stops at the first hit.
     */
    public static boolean checkAttachmentsAndAttachmentDatasModified(String itemUUID, long minLocalChange) {
        boolean result = false;
        List<SCSLAttachment> attachments = new Select()
                .from(SCSLAttachment.class)
                .where("itemUUID = ? AND creationLocalChange > ?", itemUUID, minLocalChange)
                .execute();
        if (attachments.size() > 0) {
            result = true;
        } else {
            // no new attachments: look for changed data among all of the item's attachments
            attachments = new Select()
                    .from(SCSLAttachment.class)
                    .where("itemUUID = ?", itemUUID)
                    .execute();
            for (SCSLAttachment a : attachments) {
                List<SCSLAttachmentData> attachmentDatas = new Select()
                        .from(SCSLAttachmentData.class)
                        .where("UUID = ? AND creationLocalChange > ?", a.getAttachmentDataUUID(), minLocalChange)
                        .execute();
                if (attachmentDatas.size() > 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void cascadeReplace(String fromUUID, String toUUID) {
        new Update(SCSLAttachment.class)
                .set("itemUUID = ?", toUUID)
                .where("itemUUID = ?", fromUUID)
                .execute();
    }

    @Override
    public void cascadeDelete() {
        new Delete()
                .from(SCSLAttachment.class)
                .where("itemUUID = ?", this.UUID)
                .execute();
        delete();
    }

    @Override
    public boolean performHouseKeeping(long lastSyncLocalChange) {
        return true;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("uuid", this.UUID);
            result.put("listUuid", this.listUUID);
            if (this.creationTime != null) {
                result.put("creationTime", SCSLDateUtils.stringFromDate(this.creationTime));
            }
            result.put("title", this.title);
            if (this.titleUserModifiedTime != null) {
                result.put("titleUserModifiedTime", SCSLDateUtils.stringFromDate(this.titleUserModifiedTime));
            }
            result.put("completed", this.completed);
            if (this.completedUserModifiedTime != null) {
                result.put("completedUserModifiedTime", SCSLDateUtils.stringFromDate(this.completedUserModifiedTime));
            }
            result.put("prefix", this.prefix);
            if (this.prefixUserModifiedTime != null) {
                result.put("prefixUserModifiedTime", SCSLDateUtils.stringFromDate(this.prefixUserModifiedTime));
            }
            result.put("productID", this.productID);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Each item is loaded and deleted through cascadeDelete, so its attachments go too. This runs
     * one attachment delete per item.
     */
    public static void deleteThoseFromList(String listUUID) {
        List<SCSLItem> items = new Select()
                .from(SCSLItem.class)
                .where("listUUID = ?", listUUID)
                .execute();
        for (SCSLItem i : items) {
            i.cascadeDelete();
        }
    }

    /**
     * ownerName is reset to an empty string alongside the new prefix change number.
     */
    public void updatePrefix(String prefix) {
        this.prefix = prefix;
        this.prefixLastLocalChange = SCSLLocalChangeManager.newLocalChange();
        this.prefixUserModifiedTime = SCSLDateUtils.dateWithServerOffset(new Date());
        this.ownerName = "";
    }

    public void markAsCompleted(boolean completed) {
        // Every call takes a new change number, so the completed flag is sent on the next
        // toJSON(long) even if it did not change.
        this.completed = completed;
        this.completedLastLocalChange = SCSLLocalChangeManager.newLocalChange();
        this.completedUserModifiedTime = SCSLDateUtils.dateWithServerOffset(new Date());
        // Shifts displayIndex by 10000 without checking the previous state, so calling this twice
        // with the same value shifts it twice. An item that came with no displayIndex gets it from
        // sortIndex, as in merge.
        if (this.displayIndex != null) this.displayIndex = this.displayIndex + (!completed ? (-1 * 10000) : 10000);
        else if (this.sortIndex != null) this.displayIndex = this.sortIndex + (completed ? 10000 : 0);
    }

    /**
     * Overlays server values on this local item. A null Boolean or Long, or an empty title or
     * prefix, keeps the local value. Because fromJSON turns missing strings into "", absent keys
     * are skipped. If the remote item has no displayIndex, it is derived from the merged sortIndex
     * and completed; sortIndex 4 with completed true gives 10004. Change numbers and modified
     * times are not touched, so merged values are not marked for upload. The method returns true
     * in every case.
     */
    public boolean merge(SCSLItem remoteItem, long localChange) {
        this.UUID = remoteItem.UUID;
        if (remoteItem.isCompleted() != null) this.completed = remoteItem.isCompleted();
        if (remoteItem.sortIndex != null) this.sortIndex = remoteItem.sortIndex;
        if (remoteItem.displayIndex != null) this.displayIndex = remoteItem.displayIndex;
        else if (this.sortIndex != null)
            this.displayIndex = this.sortIndex + ((this.completed != null && this.completed) ? 10000 : 0);

        if (remoteItem.title.length() > 0) this.title = remoteItem.title;

        if (remoteItem.prefix.length() > 0) this.prefix = remoteItem.prefix;

        if (remoteItem.productID != null) this.productID = remoteItem.productID;
        if (remoteItem.ownerName != null) this.ownerName = remoteItem.ownerName;
        return true;
    }

    public String getUUID() {
        return UUID;
    }

    public String getListUUID() {
        return listUUID;
    }

    public long getCreationLocalChange() {
        return creationLocalChange;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getProductID() {
        return productID;
    }

    public String getTitle() {
        return title;
    }

    public Date getTitleUserModifiedTime() {
        return titleUserModifiedTime;
    }

    public long getTitleLastLocalChange() {
        return titleLastLocalChange;
    }

    public Boolean isCompleted() {
        return completed;
    }

    public Date getCompletedUserModifiedTime() {
        return completedUserModifiedTime;
    }

    public long getCompletedLastLocalChange() {
        return completedLastLocalChange;
    }

    public Long getSortIndex() {
        return sortIndex;
    }

    public Long getDisplayIndex() {
        return displayIndex;
    }

    public String getPrefix() {
        return prefix;
    }

    public Date getPrefixUserModifiedTime() {
        return prefixUserModifiedTime;
    }

    public long getPrefixLastLocalChange() {
        return prefixLastLocalChange;
    }

    public List<String> getBadges() {
        return badges;
    }

    public void setBadges(List<String> badges) {
        this.badges = badges;
    }
}
