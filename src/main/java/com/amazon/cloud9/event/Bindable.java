package com.amazon.cloud9.event;

/**
 * Can be bound and unbound to an event manager.  That bind/unbind should bind all
 * event listeners in the implementing object.
 */
public interface Bindable {
    /**
     * Implementations register every listener they own on the given manager.
     */
    void bind(final EventManager events);

    /**
     * Must remove the same listeners that bind registered.
     */
    void unbind(final EventManager events);
}
