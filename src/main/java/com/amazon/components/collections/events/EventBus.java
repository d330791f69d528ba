/*
 * Keeps one ObserverList of listeners per listener class in a synchronized map, and register adds
 * each listener to its class's list.
 */
package com.amazon.components.collections.events;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.chromium.base.ObserverList;

public final class EventBus {
    public final Map mListenersByType = Collections.synchronizedMap(new HashMap());

    public final ObserverList getListeners(Class cls) {
        ObserverList listeners = (ObserverList) mListenersByType.get(cls);
        // An unknown class yields a fresh empty list that is not stored, so register puts it into
        // the map itself.
        return listeners == null ? new ObserverList() : listeners;
    }

    public final void register(Class cls, Event$EventListener listener) {
        ObserverList listeners = getListeners(cls);
        listeners.addObserver(listener);
        mListenersByType.put(cls, listeners);
        Log.i("cr_com.amazon.components.collections.events.EventBus", "Registered listener of type ".concat(cls.getSimpleName()));
    }
}
