/*
 * Holds store and province lists plus display settings for two special categories, all read from
 * JSON. normalize, the Normalizable hook, turns the two arrays into three lookup maps: store by
 * code, stores by province code and province by code. getStore, getStores(String) and getProvince
 * read only those maps. They therefore return null until normalize has run on non-null arrays, and
 * the array setters do not rebuild the maps.
 */
package it.galrivex.mobile.model.one2one;

import it.galrivex.mobile.model.Normalizable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class One2OneSettings implements Serializable, Normalizable {

    /**
     * Read from the JSON key storeList; the no-argument getStores returns this array, while
     * getStores(String) reads the map built from it.
     */
    @JsonProperty("storeList")
    private One2OneStore[] stores;

    @JsonProperty
    private Province[] provinces;

    @JsonProperty
    private String celiacCategory;

    /**
     * Ignored by Jackson, so it is false after deserialization until setSlotMachineActive is
     * called.
     */
    @JsonIgnore
    private boolean isSlotMachineActive;

    @JsonProperty
    private String flag1CategoryName;

    @JsonProperty
    private String flag2CategoryName;

    @JsonProperty
    private String flag1CategoryForegroundColor;

    @JsonProperty
    private String flag2CategoryForegroundColor;

    @JsonProperty
    private String flag1CategoryBackgroundColor;

    @JsonProperty
    private String flag2CategoryBackgroundColor;

    @JsonProperty
    private String flag1CategoryIconUrl;

    @JsonProperty
    private String flag2CategoryIconUrl;

    @JsonProperty
    private String highestPriorityFlag;

    /**
     * A String rather than a boolean, so callers compare its text instead of testing a flag.
     */
    @JsonProperty
    private String checkOnRemovalActive;

    /**
     * The three maps start empty and only normalize fills them. They are never cleared, so running
     * normalize again after the arrays change keeps entries for codes that are no longer present.
     */
    @JsonIgnore
    private HashMap<String, One2OneStore> storesByCode = new HashMap<String, One2OneStore>();

    @JsonIgnore
    private HashMap<String, ArrayList<One2OneStore>> storesByProvince = new HashMap<String, ArrayList<One2OneStore>>();

    @JsonIgnore
    private HashMap<String, Province> provincesByCode = new HashMap<String, Province>();

    public One2OneSettings() {

    }

    public String getCeliacCategory() {
        return celiacCategory;
    }

    public void setCeliacCategory(String celiacCategory) {
        this.celiacCategory = celiacCategory;
    }

    public One2OneStore[] getStores() {
        return stores;
    }

    public void setStores(One2OneStore[] storeList) {
        this.stores = storeList;
    }

    public Province[] getProvinces() {
        return provinces;
    }

    public void setProvinces(Province[] provinces) {
        this.provinces = provinces;
    }

    public String getFlag1CategoryName() {
        return flag1CategoryName;
    }

    public void setFlag1CategoryName(String flag1CategoryName) {
        this.flag1CategoryName = flag1CategoryName;
    }

    public String getFlag2CategoryName() {
        return flag2CategoryName;
    }

    public void setFlag2CategoryName(String flag2CategoryName) {
        this.flag2CategoryName = flag2CategoryName;
    }

    public String getFlag1CategoryForegroundColor() {
        return flag1CategoryForegroundColor;
    }

    public void setFlag1CategoryForegroundColor(String flag1CategoryForegroundColor) {
        this.flag1CategoryForegroundColor = flag1CategoryForegroundColor;
    }

    public String getFlag2CategoryForegroundColor() {
        return flag2CategoryForegroundColor;
    }

    public void setFlag2CategoryForegroundColor(String flag2CategoryForegroundColor) {
        this.flag2CategoryForegroundColor = flag2CategoryForegroundColor;
    }

    public String getFlag1CategoryBackgroundColor() {
        return flag1CategoryBackgroundColor;
    }

    public void setFlag1CategoryBackgroundColor(String flag1CategoryBackgroundColor) {
        this.flag1CategoryBackgroundColor = flag1CategoryBackgroundColor;
    }

    public String getFlag2CategoryBackgroundColor() {
        return flag2CategoryBackgroundColor;
    }

    public void setFlag2CategoryBackgroundColor(String flag2CategoryBackgroundColor) {
        this.flag2CategoryBackgroundColor = flag2CategoryBackgroundColor;
    }

    public String getFlag1CategoryIconUrl() {
        return flag1CategoryIconUrl;
    }

    public void setFlag1CategoryIconUrl(String flag1CategoryIconUrl) {
        this.flag1CategoryIconUrl = flag1CategoryIconUrl;
    }

    public String getFlag2CategoryIconUrl() {
        return flag2CategoryIconUrl;
    }

    public void setFlag2CategoryIconUrl(String flag2CategoryIconUrl) {
        this.flag2CategoryIconUrl = flag2CategoryIconUrl;
    }

    public String getHighestPriorityFlag() {
        return highestPriorityFlag;
    }

    public void setHighestPriorityFlag(String highestPriorityFlag) {
        this.highestPriorityFlag = highestPriorityFlag;
    }

    public String getCheckOnRemovalActive() {
        return checkOnRemovalActive;
    }

    public void setCheckOnRemovalActive(String checkOnRemovalActive) {
        this.checkOnRemovalActive = checkOnRemovalActive;
    }

    public boolean isSlotMachineActive() {
        return isSlotMachineActive;
    }

    public void setSlotMachineActive(boolean isSlotMachineActive) {
        this.isSlotMachineActive = isSlotMachineActive;
    }

    @Override
    public void normalize() {
        // If either array is null, nothing is built and every lookup returns null.
        if (stores != null && provinces != null) {

            /*
             * Genero la mappa codice -> Store
             */
            for (One2OneStore store : stores) {
                // A store with a null code is left out of this map but can still be listed under
                // its province below; when codes repeat, the later store wins.
                if (store != null && store.getCode() != null) {
                    storesByCode.put(store.getCode(), store);
                }
            }

            /*
             * Genero le mappe codice provincia -> stores e codice provincia -> Province
             */
            for (Province province : provinces) {

                // A fresh list for each province, so a province with no stores maps to an empty
                // list, not null. Example: stores S1 and S3 in MI and S2 in TO, with provinces MI,
                // TO and RM, give MI to [S1, S3], TO to [S2] and RM to []; getStores with an
                // unknown code returns null.
                ArrayList<One2OneStore> storeList = new ArrayList<One2OneStore>();

                /*
                 * Per ogni provincia andiamo ad associare la lista di stores
                 */
                for (One2OneStore store : stores) {
                    // Each province scans the whole store array, so the work grows as provinces
                    // times stores. Every province and its code must be non-null here, since
                    // getCode().equals is called on them; a store with a null province code never
                    // matches.
                    if (store != null && province.getCode().equals(store.getProvinceCode())) {
                        storeList.add(store);
                    }
                }

                // A repeated province code replaces the earlier entry in both maps.
                storesByProvince.put(province.getCode(), storeList);
                provincesByCode.put(province.getCode(), province);
            }
        }
    }

    public One2OneStore getStore(String code) {
        return storesByCode.get(code);
    }

    /**
     * Returns the map's own list, so changes a caller makes to it show up in later calls.
     */
    public ArrayList<One2OneStore> getStores(String provinceCode) {
        return storesByProvince.get(provinceCode);
    }

    public Province getProvince(String provinceCode) {
        return provincesByCode.get(provinceCode);
    }
}
