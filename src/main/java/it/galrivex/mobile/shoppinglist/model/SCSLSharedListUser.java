/*
 * One participant of a shared list, parsed from JSON. An entry with a non-empty username gets only
 * a name; any other entry reads name, surname, sharingId and type.
 */
package it.galrivex.mobile.shoppinglist.model;

import org.json.JSONObject;

public class SCSLSharedListUser {

    // Model attributes

    private String name;
    private String surname;
    private String sharingId;
    private String type;

    // Creators

    public static SCSLSharedListUser fromJSON(JSONObject jsonObj) {
        SCSLSharedListUser failable = null;
        try {
            SCSLSharedListUser anItem = new SCSLSharedListUser();
            // Entries read here leave sharingId null, so isPending is true for them. The other
            // branch always sets sharingId to a string, empty if absent, so isPending is false.
            if (jsonObj.optString("username").length() > 0) {
                anItem.name = jsonObj.optString("username");
            } else {
                anItem.name = jsonObj.optString("name");
                anItem.surname = jsonObj.optString("surname");
                anItem.sharingId = jsonObj.optString("sharingId");
                anItem.type = jsonObj.optString("type");
            }

            failable = anItem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failable;
    }

    public String getName() { return name; }
    public String getSurname() { return surname; }
    public String getSharingId() { return sharingId; }
    public String getType() { return type; }

    public boolean isPending() { return sharingId == null; }
    /**
     * The comparison is exact and case-sensitive. Any other type, or the null type of a username
     * entry, makes both isOwner and isUser false.
     */
    public boolean isOwner() { return type != null && type.equals("OWNER"); }
    public boolean isUser() { return type != null && type.equals("USER"); }
}
