/*
 * Persists a shopping list as an ActiveAndroid row in table list and converts it to and from the
 * server's JSON form. A list arrives through fromJSON and is folded into a stored row by merge, or
 * is created locally by newList, which stamps a creation time and a fresh local-change number.
 * When a UUID is replaced, cascadeReplace repoints the items and attachments that reference the
 * old one. cascadeDelete removes the list's items before the list row. getEmailBody queries the
 * list's items to build an HTML summary.
 */
package it.galrivex.mobile.shoppinglist.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.shoppinglist.database.SCSLLocalChangeManager;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@Table(name = "list")
public class SCSLList extends SCSLModel {

    // Model attributes

    @Column(name = "UUID") private String UUID;
    @Column(name = "creationTime") private Date creationTime;
    /**
     * Taken from SCSLLocalChangeManager in newList; fromJSON leaves it at 0.
     */
    @Column(name = "creationLocalChange") private long creationLocalChange;
    /**
     * Kept as a string: newList sets "-1", and fromJSON and merge copy the server's value.
     */
    @Column(name = "timeSync") private String timeSync;
    @Column(name = "title") private String title;
    @Column(name = "titleUserModifiedTime") private Date titleUserModifiedTime;
    @Column(name = "titleLastLocalChange") private long titleLastLocalChange;
    /**
     * Boxed so a JSON null or a missing key leaves it null; merge keeps the local value in that
     * case.
     */
    @Column(name = "sortIndex") private Long sortIndex;
    /**
     * Never read from or written to JSON; it changes only through setHasGotNews.
     */
    @Column(name = "hasGotNews") private boolean hasGotNews;

    // Creators

    public static SCSLList fromJSON(JSONObject jsonObj) {
        SCSLList failable = null;
        try {
            SCSLList aList = new SCSLList();

            aList.UUID = jsonObj.optString("uuid");
            // optString yields an empty string for a missing key, so an absent or empty
            // creationTime leaves the field null instead of being parsed.
            if (jsonObj.optString("creationTime").length() > 0) aList.creationTime = SCSLDateUtils.dateFromString(jsonObj.optString("creationTime"));
            aList.timeSync = jsonObj.optString("timeSync");
            aList.title = jsonObj.optString("title");
            if (jsonObj.optString("titleUserModifiedTime").length() > 0) aList.titleUserModifiedTime = SCSLDateUtils.dateFromString(jsonObj.optString("titleUserModifiedTime"));
            // isNull is true both for a missing key and for JSON null. A non-numeric value makes
            // getLong throw, and the whole method then returns null.
            aList.sortIndex = jsonObj.isNull("sortIndex") ? null : jsonObj.getLong("sortIndex");

            failable = aList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failable;
    }

    @Override public JSONObject toJSON() {
        JSONObject failable = null;
        try {
            JSONObject solution = new JSONObject();

            solution.put("uuid", UUID);
            solution.put("timeSync", timeSync);
            // Dates are written only when set; sortIndex, creationLocalChange and hasGotNews are
            // not sent.
            if (creationTime != null) solution.put("creationTime", SCSLDateUtils.stringFromDate(creationTime));
            solution.put("title", title);
            if (titleUserModifiedTime != null) solution.put("titleUserModifiedTime", SCSLDateUtils.stringFromDate(titleUserModifiedTime));

            failable = solution;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failable;
    }

    @Override public JSONObject toJSON(long lastSyncLocalChange) {
        return null;
    }

    @Override public void cascadeReplace(String previousUUID, String currentUUID) {
        // Items and attachments refer to their list by listUUID, so both tables are rewritten from
        // previousUUID to currentUUID.
        new Update(SCSLItem.class).set("listUUID = ?", currentUUID).where("listUUID = ?", previousUUID).execute();
        new Update(SCSLAttachment.class).set("listUUID = ?", currentUUID).where("listUUID = ?", previousUUID).execute();
    }

    @Override public void cascadeDelete() {
        // Items are removed first by this list's UUID, then the list row itself.
        SCSLItem.deleteThoseFromList(UUID);
        delete();
    }

    @Override public boolean performHouseKeeping(long lastSyncLocalChange) {
        return true;
    }

    public boolean merge(SCSLList otherList, long lastSyncLocalChange) {
        // The UUID is copied unconditionally. sortIndex and title are copied only when the other
        // side supplies them, so an empty incoming title keeps the local one. The method returns
        // true in every case.
        UUID = otherList.UUID;

        if (otherList.getSortIndex() != null) sortIndex = otherList.sortIndex;

        if (otherList.getTitle().length() > 0 ) title = otherList.getTitle();
        timeSync = otherList.timeSync;

        return true;
    }

    public static SCSLList newList(String title, long sortIndex) {
        SCSLList solution = new SCSLList();

        solution.UUID = java.util.UUID.randomUUID().toString();
        // The title modification time reuses this same Date object, so both start equal.
        solution.creationTime = SCSLDateUtils.dateWithServerOffset(new Date());
        solution.creationLocalChange = SCSLLocalChangeManager.newLocalChange();
        // merge replaces this -1 with the server's timeSync.
        solution.timeSync = "-1";
        solution.title = title;
        solution.titleUserModifiedTime = solution.creationTime;
        solution.sortIndex = sortIndex;

        return solution;
    }

    public String getUUID() { return UUID; }
    public String getTimeSync() { return timeSync; }
    public String getTitle() { return title; }

    public String getEmailBody() {

        // Completed items are wrapped in strike-through and grey font tags.
        final String completedOpening = "<s><font color='#8f8f8f'>";
        final String completedClosing = "</font></s>";

        StringBuilder body = new StringBuilder();

        body.append(Dictionary.getString("lista_spesa_email_body_prefix")).append(" ");
        body.append("<b>").append(title).append("</b>").append("<br><br>");

        // Items are read in displayIndex order; with no items the body holds only the prefix, the
        // bold title and the postfix.
        List<SCSLItem> items = new Select().from(SCSLItem.class).where("listUUID = ?", this.UUID).orderBy("displayIndex ASC").execute();

        for (SCSLItem item : items) {
            // isCompleted is compared with Boolean.TRUE, so a null counts as not completed. For
            // example, a completed item with prefix 2 and title Milk gives "- <s><font
            // color='#8f8f8f'>2 Milk</font></s><br>".
            body.append("-").append(" ").append(Boolean.TRUE.equals(item.isCompleted()) ? completedOpening : "").append(item.getPrefix() != null ? item.getPrefix() + " " : "").append(item.getTitle()).append(Boolean.TRUE.equals(item.isCompleted()) ? completedClosing : "").append("<br>");
        }
        body.append("<br>").append(Dictionary.getString("lista_spesa_email_body_postfix"));

        return body.toString();
    }

    public Long getSortIndex() { return sortIndex; }

    public boolean hasGotNews() { return hasGotNews; }
    public void setHasGotNews(boolean hasGotNews) { this.hasGotNews = hasGotNews; }
}
