/*
 * Serves both gallery item dialogs: accepting the delete confirmation deletes the item's
 * collection, and text input renames it. In those roles mArgument holds the GalleryItem, which
 * both methods cast. CollectionsGalleryPresenter.fetchGalleryItems also builds an instance with a
 * trigger string as the argument.
 */
package com.amazon.components.collections.gallery;

import com.amazon.components.collections.model.GalleryItem;
import com.amazon.components.collections.utils.DialogFactory;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Callback implementation used to handle Gallery Item dialog callbacks.
 */
public final class GalleryItemDialogCallback
        implements DialogFactory.OnDialogAcceptCallback, DialogFactory.OnDialogInputCallback {
    // The presenter.
    public final CollectionsGalleryPresenter mPresenter;

    // The gallery item for dialog callbacks, or the trigger when fetching gallery items.
    public final Object mArgument;

    /**
     * Construct a new instance.
     */
    public GalleryItemDialogCallback(CollectionsGalleryPresenter presenter, Object argument) {
        mPresenter = presenter;
        mArgument = argument;
    }

    @Override
    public void onDialogAccepted() {
        GalleryItem galleryItem = (GalleryItem) mArgument;
        String collectionTitle = galleryItem.mCategoryTitle;
        // The request time goes into DeleteCollectionResultHandler, which turns it into success or
        // failure latency.
        long requestTimeStampNS = System.nanoTime();
        mPresenter.mCollectionsManager.deleteCollection(galleryItem.mCollectionId,
                new DeleteCollectionResultHandler(
                        mPresenter, collectionTitle, requestTimeStampNS, galleryItem));
    }

    @Override
    public void onDialogInput(String collectionTitle) {
        GalleryItem galleryItem = (GalleryItem) mArgument;
        // The rename passes no result callback, and the success histogram records true as soon as
        // this call returns.
        mPresenter.mCollectionsManager.renameCollectionTitle(
                galleryItem.mCollectionId, collectionTitle);
        RecordHistogram.recordBooleanHistogram(
                "Collections.GalleryView.RenameCollection.Success", true);
    }
}
