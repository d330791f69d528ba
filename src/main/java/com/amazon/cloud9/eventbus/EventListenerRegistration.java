/*
 * Wraps a registration on an EventBus in a Closeable whose close undoes it, so a caller keeps one
 * handle per subscription. Only the two register factories can create instances, because the
 * constructor is private.
 */
package com.amazon.cloud9.eventbus;

import java.io.Closeable;

public abstract class EventListenerRegistration implements Closeable {

    private EventListenerRegistration() {
    }

    public static <L extends EventListener> EventListenerRegistration register(
            final EventBus bus,
            final Class<L> listenerClass, final L listener) {
        bus.register(listenerClass, listener);
        return new EventListenerRegistration() {
            @Override
            public void close() {
                bus.unregister(listenerClass, listener);
            }
        };
    }

    /**
     * Registers each listener under all of its EventListener types. close unregisters through the
     * same array, so changing the array's contents later changes what close removes.
     */
    public static <L extends EventListener> EventListenerRegistration register(final EventBus bus, final L... listeners) {
        for (int i = 0; i < listeners.length; i++) {
            bus.register(listeners[i]);
        }
        return new EventListenerRegistration() {
            @Override
            public void close() {
                for (int i = 0; i < listeners.length; i++) {
                    bus.unregister(listeners[i]);
                }
            }
        };
    }

    @Override
    public abstract void close();
}
