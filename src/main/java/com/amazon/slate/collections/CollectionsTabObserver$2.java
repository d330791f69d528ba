/*
 * Receives the outcome of an automatic category request for the observer and routes it to the
 * success or failure handler. Each handler carries the request start time captured when this
 * callback was built. Both outcomes check the observer's current page rather than the page passed
 * in, so a result that arrives after the page has been cleared does nothing.
 */
package com.amazon.slate.collections;

import com.amazon.components.collections.category.AutoCategoryManager$CategoryResponseCallback;
import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.model.CollectablePage;

public final class CollectionsTabObserver$2 implements AutoCategoryManager$CategoryResponseCallback {
    /**
     * Start time of the request in System.nanoTime units, used for latency metrics further down
     * the chain.
     */
    public final long val$requestStartTimestampNanos;
    public final CollectionsTabObserver tabObserver;

    public CollectionsTabObserver$2(
            CollectionsTabObserver collectionsTabObserver, long requestStartTimestampNanos) {
        this.val$requestStartTimestampNanos = requestStartTimestampNanos;
        this.tabObserver = collectionsTabObserver;
    }

    @Override
    public final void onCategoryFetchError(CollectablePage collectablePage, Exception e) {
        this.tabObserver.mCollectablePage.ifPresent(
                new CollectionsTabObserver$2$FetchErrorFallback(
                        this, this.val$requestStartTimestampNanos, e));
    }

    @Override
    public final void onCategoryReceived(
            CollectablePage collectablePage, CollectionsCategory collectionsCategory) {
        this.tabObserver.mCollectablePage.ifPresent(
                new CollectionsTabObserver$2$CategoryForwarder(
                        this, collectionsCategory, this.val$requestStartTimestampNanos));
    }
}
