/*
 * Reads the badge strings the server sends for one item, keyed by item UUID.
 */
package it.galrivex.mobile.shoppinglist.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SCSLItemBadge {
    private String itemUUID;
    private List<String> badges = new ArrayList<>();

    public SCSLItemBadge() {
        super();
    }

    /**
     * A missing "badgeList" leaves the list empty. Each entry is read with optString, which turns
     * non-string values into text. Any exception returns null.
     */
    public static SCSLItemBadge fromJSON(JSONObject jsonObj) {
        SCSLItemBadge result = null;
        try {
            result = new SCSLItemBadge();
            result.itemUUID = jsonObj.optString("itemUuid");
            if (jsonObj.optJSONArray("badgeList") != null) {
                JSONArray array = jsonObj.optJSONArray("badgeList");
                for (int i = 0; i < array.length(); i++) {
                    result.badges.add(array.optString(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public String getItemUUID() {
        return itemUUID;
    }

    public List<String> getBadges() {
        return badges;
    }

}
