/*
 * Holds only a CollectionsManager, in a public final field the constructor sets.
 */
package com.amazon.components.collections.manager;

public final class CollectionsManager$RenameCollectionCallback {
    public final CollectionsManager collectionsManager;

    public CollectionsManager$RenameCollectionCallback(CollectionsManager collectionsManager) {
        this.collectionsManager = collectionsManager;
    }
}
