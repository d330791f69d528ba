/*
 * Holds a local and a cloud bookmark model and gives each a delegate. The local model is accessed
 * synchronously. The cloud model is accessed through an AsyncDelegate that posts work to a
 * dedicated worker thread, which this class owns and starts.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.os.HandlerThread;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.browser.bookmark.SyncingBookmarkModel;

/** Interface to access bookmark data. */
public final class BookmarkModelFacade {
    public final ChromiumBookmarkModelAdapter mLocalModel;
    public final SyncingBookmarkModel mCloudModel;
    public final BookmarkModelFacade$SequentialDelegate mLocalDelegate;
    public final BookmarkModelFacade$AsyncDelegate mCloudDelegate;
    public final HandlerThread mWorkerThread;

    public BookmarkModelFacade(
            ChromiumBookmarkModelAdapter chromiumBookmarkModelAdapter,
            SyncingBookmarkModel syncingBookmarkModel,
            HandlerThread workerThread) {
        // The thread must not already be running. The check only logs, and Thread.start on an
        // already started thread throws IllegalThreadStateException.
        if (workerThread.isAlive()) {
            DCheck.logException("Cannot use existing thread.");
        }
        mWorkerThread = workerThread;
        // Starting the thread here ensures getLooper returns a looper when the cloud delegate
        // first posts work.
        mWorkerThread.start();
        mLocalModel = chromiumBookmarkModelAdapter;
        mCloudModel = syncingBookmarkModel;
        mLocalDelegate = new BookmarkModelFacade$SequentialDelegate(mLocalModel);
        mCloudDelegate = new BookmarkModelFacade$AsyncDelegate(mCloudModel, mWorkerThread);
    }
}
