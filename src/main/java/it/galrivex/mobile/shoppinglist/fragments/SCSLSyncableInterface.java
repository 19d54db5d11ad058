/*
 * Callbacks a screen receives as a sync starts, completes or fails.
 */
package it.galrivex.mobile.shoppinglist.fragments;

public interface SCSLSyncableInterface {

    public void onSyncStarted();

    public void onSyncExecuted();

    public void onSyncFailed();
}
