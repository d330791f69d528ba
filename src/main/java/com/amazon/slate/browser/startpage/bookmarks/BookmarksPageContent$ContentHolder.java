/*
 * Holds a reference to one BookmarksPageContent so other code can reach it through the content
 * field.
 */
package com.amazon.slate.browser.startpage.bookmarks;

public final class BookmarksPageContent$ContentHolder {
    public final BookmarksPageContent content;

    public BookmarksPageContent$ContentHolder(BookmarksPageContent bookmarksPageContent) {
        this.content = bookmarksPageContent;
    }
}
