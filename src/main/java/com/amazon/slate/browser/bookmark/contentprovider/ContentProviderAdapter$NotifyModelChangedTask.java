/*
 * Runnable that deleteBookmark posts to the UI thread, one for each registered AdapterObserver.
 * When it runs, it reaches the model owning that observer and calls onBookmarkModelChange on each
 * of that model's change observers, so a delete through one model refreshes the listeners of every
 * registered model.
 */
package com.amazon.slate.browser.bookmark.contentprovider;

import com.amazon.slate.browser.bookmark.BookmarkModel$ChangeObserver;
import com.amazon.slate.browser.bookmark.SyncingBookmarkModel$AdapterObserver;

import java.util.Iterator;

/** Tells the change observers of a syncing model that its content has changed. */
public final class ContentProviderAdapter$NotifyModelChangedTask implements Runnable {
    public final SyncingBookmarkModel$AdapterObserver mObserver;

    public ContentProviderAdapter$NotifyModelChangedTask(SyncingBookmarkModel$AdapterObserver observer) {
        this.mObserver = observer;
    }

    @Override
    public final void run() {
        Iterator<BookmarkModel$ChangeObserver> it = this.mObserver.mModel.mChangeObservers.iterator();
        while (it.hasNext()) {
            it.next().onBookmarkModelChange();
        }
    }
}
