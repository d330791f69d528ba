/*
 * An event with no payload: post calls the listener's handle method with this instance, and
 * getListenerClass returns Listener.class as the listener type.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class SavedPageAddedEvent implements Event<SavedPageAddedEvent.Listener> {

    public SavedPageAddedEvent() {
        // The explicit super() call only runs Object's constructor, so this constructor behaves
        // like the default one.
        super();
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.eventbus.Event#post(com.amazon.cloud9.eventbus.EventListener)
     */
    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.eventbus.Event#getListenerClass()
     */
    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    /**
     * Event listener interface
     */
    public interface Listener extends EventListener {
        void handle(SavedPageAddedEvent event);
    }
}
