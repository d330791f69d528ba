package com.amazon.cloud9.eventbus;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Thread-safe event bus. Listeners are registered against listener classes, and each event is posted to the
 * listeners of its listener class. Registering a GenericEventListener under the GenericEventListener class makes it
 * receive every posted event. Registering or unregistering a listener instance uses {@link EventListenerReflection}
 * to find the EventListener types it implements.
 */
@ThreadSafe
public class EventBus implements GenericEventListener {

    /**
     * Values are CopyOnWriteArraySets from getRequiredListeners. Unchecked casts narrow them using
     * the listener class key.
     */
    private final ConcurrentMap<Class<? extends EventListener>, Set<? extends EventListener>> listenersByType =
            new ConcurrentHashMap<Class<? extends EventListener>, Set<? extends EventListener>>();

    /**
     * One slot per listener class: a later postSticky for the same class replaces the earlier
     * event.
     */
    private final ConcurrentMap<Class<? extends EventListener>, Event<?>> stickyEvents =
            new ConcurrentHashMap<Class<? extends EventListener>, Event<?>>();

    /**
     * Kept apart from listenersByType because generic listeners receive every event, not one
     * listener class.
     */
    private final Set<GenericEventListener> genericListeners = new CopyOnWriteArraySet<GenericEventListener>();

    public EventBus() {
    }

    @CheckForNull
    private <L extends EventListener> Set<L> getOptionalListeners(Class<L> listenerClass) {
        @SuppressWarnings("unchecked")
        Set<L> listeners = (Set<L>) listenersByType.get(listenerClass);
        return listeners;
    }

    /**
     * putIfAbsent settles racing first registrations: the losing thread adopts the winner's set,
     * so no listener is lost.
     */
    private <L extends EventListener> Set<L> getRequiredListeners(Class<L> listenerClass) {
        Set<L> listeners = getOptionalListeners(listenerClass);
        if (listeners == null) {
            Set<L> newListeners = new CopyOnWriteArraySet<L>();
            @SuppressWarnings("unchecked")
            Set<L> oldListeners = (Set<L>) listenersByType.putIfAbsent(listenerClass, newListeners);
            if (oldListeners != null) {
                listeners = oldListeners;
            } else {
                listeners = newListeners;
            }
        }
        return listeners;
    }

    /**
     * Registers the listener for every EventListener type it implements.
     */
    public void register(EventListener listener) {
        EventListenerReflection.register(this, listener);
    }

    /**
     * Registers a listener under the given listener class.
     */
    public <L extends EventListener> void register(Class<L> listenerClass, L listener) {
        // A generic listener is replayed every stored sticky event, across all listener classes.
        if (listenerClass == GenericEventListener.class) {
            GenericEventListener genericListener = (GenericEventListener) listener;
            genericListeners.add(genericListener);
            for (Event<?> event : stickyEvents.values()) {
                genericListener.post(event);
            }
        } else {
            // The listener is added before the sticky event is read. A concurrent postSticky then
            // reaches it through the set, the replay, or both.
            getRequiredListeners(listenerClass).add(listener);
            Event<L> stickyEvent = getStickyEvent(listenerClass);
            if (stickyEvent != null) {
                stickyEvent.post(listener);
            }
        }
    }

    /**
     * Gets the last sticky event posted for the specified listener class.
     */
    @CheckForNull
    public <L extends EventListener> Event<L> getStickyEvent(Class<L> listenerClass) {
        @SuppressWarnings("unchecked")
        Event<L> stickyEvent = (Event<L>) stickyEvents.get(listenerClass);
        return stickyEvent;
    }

    /**
     * Unregisters a listener from every EventListener type it implements.
     */
    public void unregister(EventListener listener) {
        EventListenerReflection.unregister(this, listener);
    }

    /**
     * Unregisters a listener from the given listener class.
     */
    public <L extends EventListener> void unregister(Class<L> listenerClass, L listener) {
        if (listenerClass == GenericEventListener.class) {
            genericListeners.remove(listener);
        } else {
            // Sets are never removed once created, so an emptied set stays in the map.
            Set<L> listeners = getOptionalListeners(listenerClass);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Stores the event as the sticky event of its listener class and posts it. Listeners registered later
     * receive the stored event on registration.
     */
    public <L extends EventListener> void postSticky(Event<L> event) {
        // Stored before posting, so a listener registering during the post still gets the event
        // through replay.
        stickyEvents.put(event.getListenerClass(), event);
        post(event);
    }

    @Override
    public <L extends EventListener> void post(Event<L> event) {
        // Iterates a copy-on-write snapshot, so listeners added or removed during dispatch do not
        // affect this post. An exception from one listener skips the rest.
        Set<L> listeners = getOptionalListeners(event.getListenerClass());
        if (listeners != null) {
            for (L listener : listeners) {
                event.post(listener);
            }
        }
        // Generic listeners run after the typed ones. An EventBus registered here forwards the
        // event to its own listeners.
        for (GenericEventListener listener : genericListeners) {
            listener.post(event);
        }
    }
}
