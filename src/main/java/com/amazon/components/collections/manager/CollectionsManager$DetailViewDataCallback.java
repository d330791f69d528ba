/*
 * Pairs a CollectionsManager with the detail presenter's repository callback; both are public
 * final fields set once, so any holder of this object can reach either.
 */
package com.amazon.components.collections.manager;

import com.amazon.components.collections.detail.CollectionsDetailPresenter$DetailViewDataRepoCallback;

public final class CollectionsManager$DetailViewDataCallback {
    public final CollectionsManager collectionsManager;
    public final CollectionsDetailPresenter$DetailViewDataRepoCallback detailCallback;

    /**
     * Stores both arguments as given, with no null check.
     */
    public CollectionsManager$DetailViewDataCallback(CollectionsManager collectionsManager,
            CollectionsDetailPresenter$DetailViewDataRepoCallback detailCallback) {
        this.collectionsManager = collectionsManager;
        this.detailCallback = detailCallback;
    }
}
