/*
 * Carries a row count that is set once in the constructor and exposed as a public final field with
 * no getter; post forwards the event to Listener.handle.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class SavedPageRemovedEvent implements Event<SavedPageRemovedEvent.Listener> {

    /**
     * Not validated, so any int, including zero or a negative value, is passed through as given.
     */
    public final int rowsDeleted;

    public SavedPageRemovedEvent(int rowsDeleted) {
        this.rowsDeleted = rowsDeleted;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(SavedPageRemovedEvent event);
    }
}
