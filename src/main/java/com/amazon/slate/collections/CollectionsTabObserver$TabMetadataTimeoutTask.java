/*
 * Gives up waiting for tab metadata. If its request is still current, it logs a timeout and
 * advances the request id so that a late result is dropped. It then sends the category captured
 * earlier to the observer, with no mapped sub category.
 */
package com.amazon.slate.collections;

import android.util.Log;

import com.amazon.components.collections.category.CollectionsCategory;

public final class CollectionsTabObserver$TabMetadataTimeoutTask
        implements Runnable {
    public final CollectionsTabObserver mObserver;
    public final int mRequestId;
    public final CollectionsCategory mCategory;
    public final long mStartTimestampNanos;

    public CollectionsTabObserver$TabMetadataTimeoutTask(
            CollectionsTabObserver collectionsTabObserver,
            int requestId,
            CollectionsCategory collectionsCategory,
            long startTimestampNanos) {
        this.mObserver = collectionsTabObserver;
        this.mRequestId = requestId;
        this.mCategory = collectionsCategory;
        this.mStartTimestampNanos = startTimestampNanos;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CollectionsTabObserver collectionsTabObserver = this.mObserver;
        int currentRequestId = collectionsTabObserver.mCurrentRequestId;
        int requestId = this.mRequestId;
        // A different id means the request was already handled or invalidated, so nothing happens.
        if (requestId != currentRequestId) {
            return;
        }
        Log.e("cr_CollectionsTabObserver", "Tab metadata fetch request timed out");
        // The id is bumped before delivery, so a result for this id that arrives afterwards is
        // logged as stale.
        int nextRequestId = collectionsTabObserver.mCurrentRequestId + 1;
        collectionsTabObserver.mCurrentRequestId = nextRequestId;
        collectionsTabObserver.onCategoryReceived(this.mCategory, this.mStartTimestampNanos);
    }
}
