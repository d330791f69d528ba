/*
 * Pairs an accumulating result list with the content holder that displays it, so each search batch
 * can be appended and shown.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import java.util.List;

/** Struct for storing list of results mid-search. */
public final class BookmarkModelFacade$PendingResults {
    /**
     * Mutated in place, because every batch is added to this same list.
     */
    public final List results;
    public final BookmarksPageContent$ContentHolder callback;

    public BookmarkModelFacade$PendingResults(List results, BookmarksPageContent$ContentHolder callback) {
        this.results = results;
        this.callback = callback;
    }
}
