package com.amazon.components.collections.manager;

import com.amazon.components.collections.detail.CollectionsDetailPresenter$DetailViewDataRepoCallback;

public final class CollectionsManager$$ExternalSyntheticLambda0 {
    public final CollectionsManager f$0;
    public final CollectionsDetailPresenter$DetailViewDataRepoCallback f$1;

    /**
     * Holds the manager and a detail presenter callback; it has no behaviour of its own.
     */
    public CollectionsManager$$ExternalSyntheticLambda0(CollectionsManager collectionsManager,
            CollectionsDetailPresenter$DetailViewDataRepoCallback detailCallback) {
        this.f$0 = collectionsManager;
        this.f$1 = detailCallback;
    }
}
