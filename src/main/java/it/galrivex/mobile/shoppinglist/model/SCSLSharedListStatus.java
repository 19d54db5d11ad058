/*
 * Parses a sharing status into a single user list plus a flag for whether users may be
 * disconnected. Entries from the users array and then from the pending array are appended, in that
 * order, to the same list through SCSLSharedListUser.fromJSON.
 */
package it.galrivex.mobile.shoppinglist.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SCSLSharedListStatus {

    // Model attributes

    private List<SCSLSharedListUser> users;
    private boolean canDisconnectUsers;

    // Creators

    public static SCSLSharedListStatus fromJSON(JSONObject jsonObj) {
        SCSLSharedListStatus failable = null;
        try {
            SCSLSharedListStatus aSharedListStatus = new SCSLSharedListStatus();
            // Created before parsing, so getUsers returns an empty list rather than null when both
            // arrays are absent.
            aSharedListStatus.users = new ArrayList<SCSLSharedListUser>();

            if (jsonObj.optJSONArray("users") != null) {
                JSONArray anArray = jsonObj.optJSONArray("users");
                // getJSONObject throws on a non-object element, which aborts the parse and makes
                // fromJSON return null. Entries for which SCSLSharedListUser.fromJSON returns null
                // are skipped.
                for (int i = 0; i < anArray.length(); i++) {
                    SCSLSharedListUser aUser = SCSLSharedListUser.fromJSON(anArray.getJSONObject(i));
                    if (aUser != null) aSharedListStatus.users.add(aUser);
                }
            }

            if (jsonObj.optJSONArray("pending") != null) {
                JSONArray anArray = jsonObj.optJSONArray("pending");
                for (int i = 0; i < anArray.length(); i++) {
                    SCSLSharedListUser aUser = SCSLSharedListUser.fromJSON(anArray.getJSONObject(i));
                    if (aUser != null) aSharedListStatus.users.add(aUser);
                }
            }

            // optBoolean gives false when the key is missing.
            aSharedListStatus.canDisconnectUsers = jsonObj.optBoolean("canDisconnectUsers");

            failable = aSharedListStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failable;
    }

    public List<SCSLSharedListUser> getUsers() { return users; }
    public boolean canDisconnectUsers() { return canDisconnectUsers; }
}
