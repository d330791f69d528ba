package com.amazon.components.collections.manager;

public final class CollectionsManager$$ExternalSyntheticLambda3 {
    public final CollectionsManager f$0;

    /**
     * Carries only the manager, and is passed as the rename's repository callback.
     */
    public CollectionsManager$$ExternalSyntheticLambda3(CollectionsManager collectionsManager) {
        this.f$0 = collectionsManager;
    }
}
