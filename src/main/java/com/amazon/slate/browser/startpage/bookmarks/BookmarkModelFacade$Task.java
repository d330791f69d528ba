/*
 * Three small runnables chosen by taskId, each casting first and second to the types its branch
 * expects. Id 0 reloads the page and then starts a cloud model load. Id 1 merges a batch of search
 * results and displays them. Any other id, which AsyncDelegate posts as id 2, deletes a bookmark.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.slate.browser.bookmark.BookmarkId;

import java.util.List;

/** Runnable implementations. */
public final class BookmarkModelFacade$Task implements Runnable {
    public final Object first;
    public final Object second;
    public final int taskId;

    public BookmarkModelFacade$Task(Object first, int taskId, Object second) {
        this.taskId = taskId;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (taskId) {
            // Runs the reload once right away, then passes the same runnable to the cloud model's
            // load.
            case 0:
                BookmarkModelFacade bookmarkModelFacade = (BookmarkModelFacade) first;
                BookmarksPageContent$ReloadRunnable loadCallback = (BookmarksPageContent$ReloadRunnable) second;
                loadCallback.run();
                bookmarkModelFacade.mCloudModel.load(loadCallback);
                return;
            case 1:
                // first is a PendingResults and second is the batch of matches from the search.
                BookmarkModelFacade$PendingResults pending = (BookmarkModelFacade$PendingResults) first;
                List batch = (List) second;
                List results = pending.results;
                BookmarksPageContent$ContentHolder resultsCallback = pending.callback;
                // Batches accumulate, so with 3 earlier results and a batch of 2, setContents
                // receives all 5.
                results.addAll(batch);
                resultsCallback.content.setContents(results);
                return;
            default:
                // first is the AsyncDelegate that posted the delete, and its mDelegate must be a
                // SequentialDelegate.
                BookmarkModelFacade$AsyncDelegate asyncDelegate = (BookmarkModelFacade$AsyncDelegate) first;
                BookmarkId bookmarkId = (BookmarkId) second;
                ((BookmarkModelFacade$SequentialDelegate) asyncDelegate.mDelegate).deleteBookmark(bookmarkId);
                return;
        }
    }
}
