/*
 * Callback interface notified after BookmarksPageContent replaces its list, receiving the size the
 * list had before.
 */
package com.amazon.slate.browser.startpage.bookmarks;

public interface BookmarksPageContent$Observer {
    void onBookmarksRetrieved(int i);
}
