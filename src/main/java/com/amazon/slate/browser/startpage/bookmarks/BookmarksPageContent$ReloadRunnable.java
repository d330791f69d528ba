/*
 * Runnable that reloads the folder currently shown by a BookmarksPageContent each time it runs,
 * using the default folder when none has been loaded.
 */
package com.amazon.slate.browser.startpage.bookmarks;

public final class BookmarksPageContent$ReloadRunnable implements Runnable {
    public final BookmarksPageContent content;

    public BookmarksPageContent$ReloadRunnable(BookmarksPageContent bookmarksPageContent) {
        this.content = bookmarksPageContent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.content.reloadCurrentFolder();
    }
}
