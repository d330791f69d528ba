/*
 * Handles a failed category fetch while the observer still holds a page. It counts one failure,
 * records the time since the request started, and stores the page under a fallback category
 * through the repository. Like the success path, it runs only as the action of Optional.ifPresent,
 * so a cleared page means no metrics and no write.
 */
package com.amazon.slate.collections;

import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$1;
import com.amazon.components.collections.model.CollectablePage;

import java.util.function.Consumer;

import org.chromium.base.metrics.RecordHistogram;

public final class CollectionsTabObserver$2$FetchErrorFallback
        implements Consumer {
    public final CollectionsTabObserver$2 mCallback;
    public final long mRequestStartTimestampNanos;

    public CollectionsTabObserver$2$FetchErrorFallback(
            CollectionsTabObserver$2 callback, long requestStartTimestampNanos, Exception e) {
        this.mCallback = callback;
        this.mRequestStartTimestampNanos = requestStartTimestampNanos;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        CollectablePage collectablePage = (CollectablePage) obj;
        CollectionsManager collectionsManager = this.mCallback.tabObserver.mCollectionsManager;
        RecordHistogram.recordCount100Histogram(1, "Collections.CollectionsManager.Service.ResponseFailure");
        long nanoTime = System.nanoTime();
        long requestStartTimestampNanos = this.mRequestStartTimestampNanos;
        // System.nanoTime differences divided by 1,000,000 give milliseconds; a request that
        // started 1,500,000,000 ns earlier records 1500 ms.
        RecordHistogram.recordTimesHistogram(
                (nanoTime - requestStartTimestampNanos) / 1000000L,
                "Collections.CollectionsManager.Service.Failure.Latency");
        // The fallback category has the literal main category "Uncategorized", with the page's
        // domain in the second slot.
        CollectionsCategory collectionsCategory =
                new CollectionsCategory(
                        "Uncategorized",
                        collectablePage.getDomain(),
                        1);
        collectionsManager.mCollectionsRepo.updateTab(
                collectablePage,
                collectionsCategory,
                new CollectionsManager$1(
                        2, collectionsManager));
    }
}
