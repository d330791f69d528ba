package com.amazon.cloud9.eventbus;

/**
 * A listener that receives every event posted on the bus it is registered with under this class.
 */
public interface GenericEventListener extends EventListener {
    <L extends EventListener> void post(Event<L> event);
}
