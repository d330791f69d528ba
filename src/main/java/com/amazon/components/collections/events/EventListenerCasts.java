/*
 * Throws ClassCastException for any non-null listener and does nothing when given null.
 */
package com.amazon.components.collections.events;

public abstract class EventListenerCasts {
    public static void throwIfNotNull(Event$EventListener listener) {
        if (listener != null) {
            throw new ClassCastException();
        }
    }
}
