/*
 * Bundles the presenter, the collection id whose detail data is requested and the callback that
 * should receive that data; it declares no methods.
 */
package com.amazon.components.collections.detail;

import com.amazon.slate.collections.SlateCollectionsDetailPresenter;

public final class CollectionsDetailPresenter$DetailViewDataRepoCallback {
    public final SlateCollectionsDetailPresenter presenter;
    public final Integer collectionId;
    /**
     * Receives the fetched detail data, or a failure notice, for the collection given by
     * collectionId.
     */
    public final CollectionsDetailPresenter$FetchDetailViewDataCallback callback;

    public CollectionsDetailPresenter$DetailViewDataRepoCallback(SlateCollectionsDetailPresenter presenter, Integer collectionId, CollectionsDetailPresenter$FetchDetailViewDataCallback callback) {
        this.presenter = presenter;
        this.collectionId = collectionId;
        this.callback = callback;
    }
}
