/*
 * Pairs a Store with a float distance so the two travel together through JSON. Jackson builds each
 * instance through the annotated constructor, reading the keys store and distance, and the
 * constructor routes both values through the setters.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonAutoDetect
@JsonDeserialize
public class GeoStore {
    private Store store;
    private float distance;


    @JsonCreator
    public GeoStore(
            @JsonProperty("store") Store store,
            @JsonProperty("distance") float distance
    ) {
        setStore(store);
        setDistance(distance);
    }

    public Store getStore() {
        return this.store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
