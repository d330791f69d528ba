/*
 * Presents a native BookmarksBridge.BookmarkItem as an AmazonBookmark. Each getter reads from the
 * item, and the id comes from an EmbeddedBookmarkId created once at construction.
 */
package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.chromium.content_extension.BookmarksBridge;
import com.amazon.cloud9.webkit.AmazonBookmark;
import com.amazon.cloud9.webkit.AmazonBookmarkId;

public class EmbeddedBookmark extends AmazonBookmark {

    private final BookmarksBridge.BookmarkItem item;
    private final AmazonBookmarkId id;

    private EmbeddedBookmark(BookmarksBridge.BookmarkItem item) {
        this.item = item;
        this.id = EmbeddedBookmarkId.wrap(item.getId());
    }

    /**
     * A null item yields null instead of an exception from the constructor, so lists built through
     * this method can hold null entries.
     */
    public static AmazonBookmark wrap(BookmarksBridge.BookmarkItem item) {
        return item == null ? null : new EmbeddedBookmark(item);
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }

    @Override
    public String getUrl() {
        return item.getUrl();
    }

    @Override
    public AmazonBookmarkId getId() {
        return id;
    }

    @Override
    public boolean isEditable() {
        return item.isEditable();
    }

    @Override
    public long getLastVisitedTimestamp() {
        return item.getLastVisitedTimestamp();
    }

    @Override
    public int getVisitCount() {
        return item.getVisitCount();
    }
}
