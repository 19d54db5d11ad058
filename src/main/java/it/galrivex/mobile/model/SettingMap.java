/*
 * Builds a code-to-value lookup from a non-null SettingItem array. When two items share a code,
 * the later one overwrites the earlier, and getSetting returns null for an unknown code.
 */
package it.galrivex.mobile.model;

import it.galrivex.mobile.model.wrapper.SettingItem;

import java.util.HashMap;

public class SettingMap extends ConfigList {
    HashMap<String, String> settingMap;

    public SettingMap(SettingItem[] list) {
        settingMap = new HashMap<String, String>();
        for (SettingItem item : list) {
            settingMap.put(item.getCode(), item.getValue());
        }
    }

    public String getSetting(String key) {
        return settingMap.get(key);
    }
}
