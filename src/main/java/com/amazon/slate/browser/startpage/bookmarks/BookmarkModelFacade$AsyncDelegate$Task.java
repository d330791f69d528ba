/*
 * Runs one bookmark request on the worker thread and hands its outcome back to a handler. A task
 * is built with an owner, whose mDelegate must be a SequentialDelegate, a key, a handler for the
 * calling thread, an extra object and a taskId. Id 0 treats the key as a search query and posts
 * the matches as a BookmarkModelFacade$Task. Any other id treats the key as a folder id and loads
 * that folder through a wrapping AsyncDelegate, so the callback fires on the handler's thread.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.os.Handler;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkModel;

import java.util.List;

public final class BookmarkModelFacade$AsyncDelegate$Task implements Runnable {
    public final Handler handler;
    public final Comparable key;
    public final BookmarkModelFacade$AsyncDelegate owner;
    public final int taskId;
    public final Object extra;

    public BookmarkModelFacade$AsyncDelegate$Task(BookmarkModelFacade$AsyncDelegate owner, Comparable key, Handler handler, Object extra, int taskId) {
        this.taskId = taskId;
        this.owner = owner;
        this.key = key;
        this.handler = handler;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each id fixes how key and extra are cast: id 0 needs a String and a PendingResults,
        // other ids need a BookmarkId and a FolderCallback.
        switch (taskId) {
            case 0:
                final String query = (String) this.key;
                BookmarkModelFacade$PendingResults pendingResults = (BookmarkModelFacade$PendingResults) this.extra;
                // This cast holds only for an owner built with the model constructor, whose
                // mDelegate is a SequentialDelegate.
                BookmarkModelFacade$SequentialDelegate sequentialDelegate = (BookmarkModelFacade$SequentialDelegate) this.owner.mDelegate;
                BookmarkModel bookmarkModel = sequentialDelegate.mModel;
                // A model that is not loaded is only logged, and the search still runs.
                if (!bookmarkModel.isLoaded()) {
                    DCheck.logException("BookmarkModel not loaded");
                }
                List searchBookmarks = bookmarkModel.searchBookmarks(100, query);
                BookmarkModelFacade$Task resultsTask =
                        new BookmarkModelFacade$Task(pendingResults, 1, searchBookmarks);
                // Task id 1 merges the matches into the pending list on the handler's thread, not
                // on this worker thread.
                this.handler.post(resultsTask);
                return;
            default:
                BookmarkId bookmarkId = (BookmarkId) this.key;
                BookmarkModelFacade$FolderCallback folderCallback = (BookmarkModelFacade$FolderCallback) this.extra;
                ((BookmarkModelFacade$SequentialDelegate) this.owner.mDelegate)
                        .loadFolder(bookmarkId, new BookmarkModelFacade$AsyncDelegate(this.handler, folderCallback));
                return;
        }
    }
}
