/*
 * Observable whose notifyCardChanged sets the changed flag, so notifyObservers actually reaches
 * the observers.
 */
package it.galrivex.mobile.hd;

import java.util.Observable;

public class CardChangedObservable extends Observable {

    public CardChangedObservable() {
        super();
    }

    public void notifyCardChanged() {
        setChanged();
        notifyObservers();
    }

}
