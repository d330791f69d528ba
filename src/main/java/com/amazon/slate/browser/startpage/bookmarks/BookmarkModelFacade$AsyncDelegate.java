/*
 * Moves bookmark operations off the calling thread, and can also serve as a callback that reposts
 * results to another thread. Its two fields change meaning with the constructor. The model
 * constructor stores a SequentialDelegate and a started HandlerThread, and its delete and load
 * calls post tasks to that thread's looper. The Handler constructor stores a Handler and a
 * FolderCallback, and its callback methods forward each result through that handler.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.SyncingBookmarkModel;

import java.util.List;

public final class BookmarkModelFacade$AsyncDelegate implements BookmarkModelFacade$FolderCallback, BookmarkModelFacade$Delegate {
    /**
     * Holds a SequentialDelegate or a Handler, depending on the constructor.
     */
    public final Object mDelegate;
    /**
     * Holds a HandlerThread or a FolderCallback, depending on the constructor.
     */
    public final Object mWorkerThread;

    public BookmarkModelFacade$AsyncDelegate(SyncingBookmarkModel syncingBookmarkModel, HandlerThread handlerThread) {
        this.mDelegate = new BookmarkModelFacade$SequentialDelegate(syncingBookmarkModel);
        this.mWorkerThread = handlerThread;
    }

    @Override // com.amazon.slate.browser.startpage.bookmarks.BookmarkModelFacade$Delegate
    public void deleteBookmark(BookmarkId bookmarkId) {
        // Task id 2 reaches the default branch of BookmarkModelFacade$Task, which deletes through
        // the SequentialDelegate on the worker thread. Nothing reports back to the caller.
        BookmarkModelFacade$Task bookmarkModelFacade$Task =
                new BookmarkModelFacade$Task(this, 2, bookmarkId);
        // The HandlerThread must already be started, or getLooper returns null. The facade starts
        // it before building this delegate.
        new Handler(((HandlerThread) this.mWorkerThread).getLooper()).post(bookmarkModelFacade$Task);
    }

    @Override // com.amazon.slate.browser.startpage.bookmarks.BookmarkModelFacade$Delegate
    public void loadFolder(BookmarkId bookmarkId, BookmarkModelFacade$FolderCallback folderCallback) {
        // Capture calling thread to post the result back to.
        Looper myLooper = Looper.myLooper();
        // If the calling thread has no Looper, results are delivered on the main thread instead.
        if (myLooper == null) {
            myLooper = Looper.getMainLooper();
        }
        BookmarkModelFacade$AsyncDelegate$Task bookmarkModelFacade$AsyncDelegate$Task =
                new BookmarkModelFacade$AsyncDelegate$Task(this, bookmarkId, new Handler(myLooper), folderCallback, 1);
        new Handler(((HandlerThread) this.mWorkerThread).getLooper()).post(bookmarkModelFacade$AsyncDelegate$Task);
    }

    @Override // com.amazon.slate.browser.startpage.bookmarks.BookmarkModelFacade$FolderCallback
    public void onFolderLoaded(BookmarkItem bookmarkItem, List list) {
        // Valid only on an instance built with the Handler constructor, where mDelegate is the
        // target Handler.
        Handler handler = (Handler) this.mDelegate;
        BookmarkModelFacade$FolderCallback folderCallback = (BookmarkModelFacade$FolderCallback) this.mWorkerThread;
        // The item and list are passed straight into the posted lambda.
        handler.post(() -> folderCallback.onFolderLoaded(bookmarkItem, list));
    }

    @Override // com.amazon.slate.browser.startpage.bookmarks.BookmarkModelFacade$FolderCallback
    public void onFolderNotFound() {
        Handler handler = (Handler) this.mDelegate;
        BookmarkModelFacade$FolderCallback folderCallback = (BookmarkModelFacade$FolderCallback) this.mWorkerThread;
        // Also valid only on a Handler-built instance.
        handler.post(
                (Runnable) folderCallback::onFolderNotFound);
    }

    /**
     * Builds the forwarding form, which AsyncDelegate$Task uses to move folder results back to the
     * caller's thread.
     */
    public BookmarkModelFacade$AsyncDelegate(Handler handler, BookmarkModelFacade$FolderCallback folderCallback) {
        this.mDelegate = handler;
        this.mWorkerThread = folderCallback;
    }
}
