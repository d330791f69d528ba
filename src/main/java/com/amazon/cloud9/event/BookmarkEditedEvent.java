/*
 * Bookmark event whose bookmarked flag is always true, because the constructor fixes it through
 * the BookmarkChangedEvent base; post hands the event to the nested Listener's handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.EventListener;

public class BookmarkEditedEvent extends BookmarkChangedEvent<BookmarkEditedEvent.Listener> {
    public BookmarkEditedEvent(String url) {
        super(url, true);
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
        void handle(BookmarkEditedEvent event);
    }
}
