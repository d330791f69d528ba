package com.amazon.components.collections.manager;

import com.amazon.components.collections.model.CollectablePage;

public final class CollectionsManager$$ExternalSyntheticLambda1 {
    public final CollectionsManager f$0;
    public final long f$2;

    /**
     * Keeps the manager and the request start time in nanoseconds; it has no behaviour of its own.
     */
    public CollectionsManager$$ExternalSyntheticLambda1(long requestStartNanos,
            CollectionsManager collectionsManager, CollectablePage collectablePage) {
        this.f$0 = collectionsManager;
        this.f$2 = requestStartNanos;
    }
}
