/*
 * Keeps the CollectionsManager and a request start time in nanoseconds, both public final fields
 * set once.
 */
package com.amazon.components.collections.manager;

import com.amazon.components.collections.model.CollectablePage;

public final class CollectionsManager$UpdateLastModifiedTimeCallback {
    public final CollectionsManager collectionsManager;
    public final long requestStartNanos;

    /**
     * The start time comes before the manager here, the reverse of the gallery fetch callback's
     * order.
     */
    public CollectionsManager$UpdateLastModifiedTimeCallback(long requestStartNanos,
            CollectionsManager collectionsManager, CollectablePage collectablePage) {
        this.collectionsManager = collectionsManager;
        this.requestStartNanos = requestStartNanos;
    }
}
