/*
 * Contract for types that expose a String id through a getter and a setter.
 */
package it.galrivex.mobile.model;

public interface ServiceInterface {
    public String getId();

    public void setId(String id);
}
