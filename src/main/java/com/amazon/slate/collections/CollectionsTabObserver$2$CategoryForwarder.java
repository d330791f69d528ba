/*
 * Forwards a received category to the collections manager. It runs only as the action of
 * Optional.ifPresent on the observer's current page, so nothing is sent once that page has been
 * cleared. The page that ifPresent hands in is the one forwarded, together with the category and
 * the request start time captured at construction.
 */
package com.amazon.slate.collections;

import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.model.CollectablePage;

import java.util.function.Consumer;

public final class CollectionsTabObserver$2$CategoryForwarder
        implements Consumer {
    public final CollectionsTabObserver$2 mCallback;
    public final CollectionsCategory mCategory;
    public final long mRequestStartTimestampNanos;

    public CollectionsTabObserver$2$CategoryForwarder(
            CollectionsTabObserver$2 callback,
            CollectionsCategory collectionsCategory,
            long requestStartTimestampNanos) {
        this.mCallback = callback;
        this.mCategory = collectionsCategory;
        this.mRequestStartTimestampNanos = requestStartTimestampNanos;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        CollectablePage collectablePage = (CollectablePage) obj;
        this.mCallback.tabObserver.mCollectionsManager.onCategoryReceivedByManager(
                collectablePage, this.mCategory, this.mRequestStartTimestampNanos);
    }
}
