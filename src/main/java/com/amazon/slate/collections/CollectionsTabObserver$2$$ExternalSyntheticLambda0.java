package com.amazon.slate.collections;

import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.model.CollectablePage;

import java.util.function.Consumer;

/**
 * Forwards a received category to the manager. It runs only through ifPresent, and it uses the
 * observer's current page rather than the page from the callback.
 */
public final class CollectionsTabObserver$2$$ExternalSyntheticLambda0
        implements Consumer {
    public final CollectionsTabObserver$2 f$0;
    public final CollectionsCategory f$1;
    public final long f$2;

    public CollectionsTabObserver$2$$ExternalSyntheticLambda0(
            CollectionsTabObserver$2 callback,
            CollectionsCategory collectionsCategory,
            long requestStartTimestampNanos) {
        this.f$0 = callback;
        this.f$1 = collectionsCategory;
        this.f$2 = requestStartTimestampNanos;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        CollectablePage collectablePage = (CollectablePage) obj;
        this.f$0.this$0.mCollectionsManager.onCategoryReceivedByManager(
                collectablePage, this.f$1, this.f$2);
    }
}
