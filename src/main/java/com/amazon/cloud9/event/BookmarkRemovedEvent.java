/*
 * Bookmark event whose bookmarked flag is always false, because the constructor fixes it through
 * the base. It adds whether the user deleted it, and post hands the event to the nested Listener's
 * handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.EventListener;

public class BookmarkRemovedEvent extends BookmarkChangedEvent<BookmarkRemovedEvent.Listener> {
    /**
     * Set once in the constructor and not reassigned in the shown code, but it is not declared
     * final.
     */
    private boolean isDeletedByUser;
    public BookmarkRemovedEvent(String url, boolean isDeletedByUser) {
        super(url, false);
        this.isDeletedByUser = isDeletedByUser;
    }

    public boolean isDeletedByUser() {
        return isDeletedByUser;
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
        void handle(BookmarkRemovedEvent event);
    }
}
