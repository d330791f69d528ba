/*
 * Holder that bundles a presenter, a fetch callback and the parent collection id current when it
 * was created; it has no behaviour of its own.
 */
package com.amazon.components.collections.detail;

import com.amazon.slate.collections.SlateCollectionsDetailPresenter;

public final class CollectionsDetailPresenter$5 {
    public final CollectionsDetailPresenter$2 callback;
    /**
     * Nullable boxed id captured at construction, so later changes to the presenter's id do not
     * affect it.
     */
    public final Integer currentParentCollectionId;
    public final SlateCollectionsDetailPresenter collectionsPresenter;

    public CollectionsDetailPresenter$5(SlateCollectionsDetailPresenter collectionsDetailPresenter, CollectionsDetailPresenter$2 callback, Integer currentParentCollectionId) {
        this.callback = callback;
        this.currentParentCollectionId = currentParentCollectionId;
        this.collectionsPresenter = collectionsDetailPresenter;
    }
}
