package com.amazon.slate.collections;

import android.util.Log;

import com.amazon.components.collections.category.CollectionsCategory;

/**
 * Timeout fallback. If nothing has bumped the id since the request began, the original category is
 * delivered unchanged.
 */
public final class CollectionsTabObserver$$ExternalSyntheticLambda2
        implements Runnable {
    public final CollectionsTabObserver f$0;
    public final int f$1;
    public final CollectionsCategory f$2;
    public final long f$3;

    public CollectionsTabObserver$$ExternalSyntheticLambda2(
            CollectionsTabObserver collectionsTabObserver,
            int requestId,
            CollectionsCategory collectionsCategory,
            long startTimestampNanos) {
        this.f$0 = collectionsTabObserver;
        this.f$1 = requestId;
        this.f$2 = collectionsCategory;
        this.f$3 = startTimestampNanos;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CollectionsTabObserver collectionsTabObserver = this.f$0;
        int currentRequestId = collectionsTabObserver.mCurrentRequestId;
        int requestId = this.f$1;
        if (requestId != currentRequestId) {
            return;
        }
        Log.e("cr_CollectionsTabObserver", "Tab metadata fetch request timed out");
        // Bumping the id before delivery makes a late metadata result fail the request id check in
        // onTabMetadataReceived, so the category is delivered only once.
        int nextRequestId = collectionsTabObserver.mCurrentRequestId + 1;
        collectionsTabObserver.mCurrentRequestId = nextRequestId;
        collectionsTabObserver.onCategoryReceived(this.f$2, this.f$3);
    }
}
