/*
 * Observable whose notifyStoreChanged marks itself changed and then notifies every registered
 * observer.
 */
package it.galrivex.mobile.hd;

import java.util.Observable;

public class StoreChangedObservable extends Observable {
	public void notifyStoreChanged() {
        setChanged();
        notifyObservers();
    }
}
