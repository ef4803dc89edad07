/*
 * Broadcasts each integer given to updateValue, boxed, to the observers of the one shared
 * instance.
 */
package com.obratix.android.uo;

import java.util.Observable;

/**
 * Carries the protocol page's answer (an Integer) to its observers.
 */
public class ProtocolObserver extends Observable {
    private static final ProtocolObserver INSTANCE = new ProtocolObserver();

    public static ProtocolObserver getInstance() {
        return INSTANCE;
    }

    public void updateValue(int value) {
        // Without setChanged first, notifyObservers would tell no one.
        setChanged();
        notifyObservers(Integer.valueOf(value));
    }
}
