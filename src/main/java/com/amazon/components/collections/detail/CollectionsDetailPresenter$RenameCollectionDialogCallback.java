/*
 * Renames a collection with the text entered in a rename dialog, then records a success histogram.
 */
package com.amazon.components.collections.detail;

import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;

import org.chromium.base.metrics.RecordHistogram;

public final class CollectionsDetailPresenter$RenameCollectionDialogCallback implements DialogFactory.OnDialogInputCallback {
    public final SlateCollectionsDetailPresenter presenter;
    public final int collectionId;

    public CollectionsDetailPresenter$RenameCollectionDialogCallback(SlateCollectionsDetailPresenter presenter, int collectionId) {
        this.presenter = presenter;
        this.collectionId = collectionId;
    }

    @Override
    public final void onDialogInput(String title) {
        // The collection id is fixed when the dialog callback is built, so the entered title
        // always applies to that collection.
        this.presenter.mCollectionsManager.renameCollectionTitle(this.collectionId, title);
        // Recorded as true directly after the rename call is issued; nothing here waits for or
        // inspects a result.
        RecordHistogram.recordBooleanHistogram("Collections.DetailView.RenameCollectionFromDetailSection.Success", true);
    }
}
