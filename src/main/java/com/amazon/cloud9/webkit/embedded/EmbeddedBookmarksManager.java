/*
 * Implements the bookmark API over a single BookmarksBridge. Each query passes a fresh
 * EmbeddedBookmarkItemList to the bridge, receives results through its add method, and returns the
 * wrapped list. Update and remove convert the public id back to a long through EmbeddedBookmarkId.
 * onReady hands a runnable to the bridge.
 */
package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.chromium.content_extension.BookmarksBridge;
import com.amazon.cloud9.webkit.AmazonBookmark;
import com.amazon.cloud9.webkit.AmazonBookmarkId;
import com.amazon.cloud9.webkit.AmazonBookmarksManager;

import java.util.ArrayList;
import java.util.List;

public class EmbeddedBookmarksManager extends AmazonBookmarksManager {

    private final BookmarksBridge mBridge = new BookmarksBridge();

    public void onReady(Runnable runnable) {
        mBridge.onReady(runnable);
    }

    @Override
    public List<AmazonBookmark> getMobileBookmarks() {
        EmbeddedBookmarkItemList list = new EmbeddedBookmarkItemList();
        // Uses the same -1 folder argument that addMobileBookmark passes when adding.
        mBridge.getBookmarksByFolder(-1, list);
        return list.toAmazonBookmarks();
    }

    @Override
    public List<AmazonBookmark> getBookmarksByUrl(String url) {
        EmbeddedBookmarkItemList list = new EmbeddedBookmarkItemList();
        mBridge.getBookmarksByUrl(url, list);
        return list.toAmazonBookmarks();
    }

    @Override
    public List<AmazonBookmark> getBookmarksMatching(String text, int maxResultCount) {
        if (text == null) {
            throw new NullPointerException("'text' must not be null.");
        }
        if (maxResultCount < 0) {
            throw new IllegalArgumentException("'maxResultCount' must not be negative.");
        }
        EmbeddedBookmarkItemList list = new EmbeddedBookmarkItemList();
        // An empty text or a zero limit skips the bridge and returns an empty list; text "" with
        // limit 5 and text "news" with limit 0 both return [].
        if (!text.isEmpty() && maxResultCount > 0) {
            mBridge.getBookmarksMatching(text, maxResultCount, list);
        }
        return list.toAmazonBookmarks();
    }

    @Override
    public AmazonBookmark addMobileBookmark(String url, String title) {
        // The result is null when the bridge returns no item, because wrap maps null to null.
        return EmbeddedBookmark.wrap(mBridge.addBookmark(-1, url, title));
    }

    @Override
    public void updateBookmark(AmazonBookmarkId id, String url, String title) {
        // Throws ClassCastException if the id was not created by EmbeddedBookmarkId;
        // removeBookmark behaves the same.
        mBridge.updateBookmark(EmbeddedBookmarkId.unwrap(id), url, title);
    }

    @Override
    public void removeBookmark(AmazonBookmarkId id) {
        mBridge.removeBookmark(EmbeddedBookmarkId.unwrap(id));
    }

    @Override
    public void removeAllBookmarks() {
        mBridge.removeAllBookmarks();
    }

    private static class EmbeddedBookmarkItemList implements BookmarksBridge.BookmarkItemList {

        private final List<AmazonBookmark> mList = new ArrayList<AmazonBookmark>();

        @Override
        public void add(BookmarksBridge.BookmarkItem item) {
            mList.add(EmbeddedBookmark.wrap(item));
        }

        /**
         * Returns the backing list itself rather than a new one, so callers can change it, and
         * wrap may have put null entries in it.
         */
        public List<AmazonBookmark> toAmazonBookmarks() {
            return mList;
        }

    }
}
