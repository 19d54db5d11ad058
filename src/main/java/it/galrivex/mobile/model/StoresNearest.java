/*
 * Pairs a Store with its distance, read from the keys distanza and negozio, and gives the pair a
 * natural order by ascending distance. The distance stays as text and is parsed to float only
 * inside compareTo.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class StoresNearest implements Comparable<Object> {
    @JsonProperty("distanza")
    private String distance;

    @JsonProperty("negozio")
    private Store store;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distanza) {
        distance = distanza;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * Orders by numeric distance, missing distances first and equal values as 0, e.g. "1.5" vs
     * "0.8" gives 1.
     */
    @Override
    public int compareTo(Object arg0) {
        // A null argument is treated like one with a null distance; a non-StoresNearest argument
        // throws ClassCastException.
        String other = arg0 == null ? null : ((StoresNearest) arg0).getDistance();
        if (distance == null || other == null) {
            // Traces: this null and other "2" give -1; this "2" and other null give 1; both null
            // give 0.
            return distance == null ? (other == null ? 0 : -1) : 1;
        }
        // Both strings must parse as floats; text such as "1,5" makes Float.parseFloat throw
        // NumberFormatException.
        return Float.compare(mDistance(), argDistance(arg0));
    }

    private Float argDistance(Object arg0) {
        return Float.parseFloat(((StoresNearest) arg0).getDistance());
    }

    private Float mDistance() {
        return Float.parseFloat(this.distance);
    }

}
