package com.amazon.components.collections.manager;

import com.amazon.components.collections.detail.CollectionsDetailPresenter$$ExternalSyntheticLambda1;

public final class CollectionsManager$$ExternalSyntheticLambda0 {
    public final CollectionsManager f$0;
    public final CollectionsDetailPresenter$$ExternalSyntheticLambda1 f$1;

    /**
     * Holds the manager and a detail presenter callback; it has no behaviour of its own.
     */
    public CollectionsManager$$ExternalSyntheticLambda0(CollectionsManager collectionsManager,
            CollectionsDetailPresenter$$ExternalSyntheticLambda1 detailCallback) {
        this.f$0 = collectionsManager;
        this.f$1 = detailCallback;
    }
}
