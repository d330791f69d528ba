/*
 * Deletes the currently shown parent collection once the user accepts the confirmation dialog. The
 * outcome is reported through CollectionsDetailPresenter$1 with kind 3.
 */
package com.amazon.components.collections.detail;

import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;

public final class CollectionsDetailPresenter$DeleteCollectionDialogCallback implements DialogFactory.OnDialogAcceptCallback {
    public final SlateCollectionsDetailPresenter presenter;
    public final String collectionTitle;
    public final long timeStampNs;

    public CollectionsDetailPresenter$DeleteCollectionDialogCallback(long timeStampNs, SlateCollectionsDetailPresenter presenter, String collectionTitle) {
        this.presenter = presenter;
        this.collectionTitle = collectionTitle;
        this.timeStampNs = timeStampNs;
    }

    @Override
    public final void onDialogAccepted() {
        // The id is read when the dialog is accepted, not when it was shown.
        Integer parentCollectionId = this.presenter.mCurrentParentCollectionId;
        // If no parent collection is current, acceptance does nothing.
        if (parentCollectionId == null) {
            return;
        }
        // Kind 3 reaches the default branch of CollectionsDetailPresenter$1, giving
        // delete-collection toasts and histograms.
        this.presenter.mCollectionsManager.deleteCollection(parentCollectionId, new CollectionsDetailPresenter$1(this.presenter, this.collectionTitle, this.timeStampNs, 3));
    }
}
