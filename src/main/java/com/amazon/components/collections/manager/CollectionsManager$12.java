/*
 * Pairs a callback or page with its CollectionsManager in two public final fields and defines no
 * behaviour of its own.
 */
package com.amazon.components.collections.manager;

import com.amazon.components.collections.model.CollectablePage;

public final class CollectionsManager$12 {
    public final Object val$callback;
    public final CollectionsManager collectionsManager;

    public CollectionsManager$12(CollectionsManager collectionsManager, Object callback, String title) {
        this.val$callback = callback;
        this.collectionsManager = collectionsManager;
    }

    /**
     * Here val$callback holds the page itself, so readers must know which constructor was used
     * before casting it.
     */
    public CollectionsManager$12(CollectionsManager collectionsManager, CollectablePage collectablePage) {
        this.val$callback = collectablePage;
        this.collectionsManager = collectionsManager;
    }
}
