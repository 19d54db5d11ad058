/*
 * Holds a single shared string constant in a final class.
 */
package it.galrivex.mobile.model;

public final class LocalResources {

    public static final String LOGGED_USER_DEFAULT_STORE_SUFFIX = "LoggedUserDefaultStore";
}
