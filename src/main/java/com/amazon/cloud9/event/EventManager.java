package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.DelegatingEventBus;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.eventbus.EventListener;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Event manager. Basically just a wrapper for the event bus.
 */
@ThreadSafe
public class EventManager extends DelegatingEventBus {

    /**
     * Private, so managers come only from create or createChild. create passes no delegate, and
     * createChild passes this manager.
     */
    private EventManager(@CheckForNull EventBus delegate) {
        super(delegate);
    }

    public static EventManager create() {
        return new EventManager(null);
    }

    /**
     * Creates a child {@link EventManager} that uses this manager as its delegate.
     */
    public EventManager createChild() {
        return new EventManager(this);
    }

    /**
     * Binds a bindable object. The bindable object should bind all of its listeners.
     */
    public void bind(final Bindable listener) {
        // Passes this manager, so the object's listeners attach here and not to a parent or child
        // manager.
        listener.bind(this);
    }

    /**
     * Unbinds a bindable object. The object should unbind all of its listeners.
     */
    public void unbind(final Bindable listener) {
        listener.unbind(this);
    }

    /**
     * Registers under the listener type derived from the event class. bind and unbind must
     * therefore name the same event class for the same listener, or unbind removes nothing.
     */
    public <L extends EventListener> void bind(final Class<? extends Event<L>> eventClass, final L listener) {
        super.register(EventReflection.getListenerClass(eventClass), listener);
    }

    public <L extends EventListener> void unbind(final Class<? extends Event<L>> eventClass, final L listener) {
        super.unregister(EventReflection.getListenerClass(eventClass), listener);
    }

    /**
     * Fires an event with no return value.
     */
    public <L extends EventListener> void fire(Event<L> event) {
        super.post(event);
    }
}
