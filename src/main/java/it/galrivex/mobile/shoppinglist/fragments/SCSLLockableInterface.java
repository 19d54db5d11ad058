/*
 * Declares a pair of calls for objects that can take and release a lock.
 */
package it.galrivex.mobile.shoppinglist.fragments;

public interface SCSLLockableInterface {

	public void enableLock();
	public void releaseLock();

}
