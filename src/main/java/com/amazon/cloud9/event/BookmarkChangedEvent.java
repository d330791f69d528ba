/*
 * Shared, immutable base for bookmark events, holding the URL and whether it is bookmarked after
 * the change. Subclasses pick the flag in their constructors and supply post and getListenerClass.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public abstract class BookmarkChangedEvent<B extends EventListener> implements Event<B> {
    private final String url;
    private final boolean bookmarked;

    public BookmarkChangedEvent(String url, boolean bookmarked) {
        this.url = url;
        this.bookmarked = bookmarked;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isBookmarked() {
        return this.bookmarked;
    }
}
