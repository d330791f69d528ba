package com.amazon.cloud9.eventbus;

/**
 * Marker for the listener interfaces of {@link Event}s: an {@link EventBus} files each listener
 * under the EventListener sub-interfaces it implements.
 */
public interface EventListener {
}
