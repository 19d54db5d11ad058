/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package it.galrivex.mobile.hd;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="it.galrivex.mobile.hd.permission.C2D_MESSAGE";
    }
}
