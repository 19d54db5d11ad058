/*
 * Holds Catalogue objects; the getter returns the live list, so callers' changes to it persist.
 */
package it.galrivex.mobile.model;

import java.util.ArrayList;
import java.util.Arrays;

public class Catalogues {

    private ArrayList<Catalogue> list;

    public Catalogues() {
        list = new ArrayList<>();
    }

    public Catalogues(Catalogue[] array) {
        // Copies the array into a new ArrayList, which can grow, unlike the fixed view
        // Arrays.asList returns.
        list = new ArrayList<>(Arrays.asList(array));
    }

    public ArrayList<Catalogue> getList() {
        return list;
    }
}
