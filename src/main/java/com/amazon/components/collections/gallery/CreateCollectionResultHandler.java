package com.amazon.components.collections.gallery;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Handles a failed request to create a collection.
 */
public final class CreateCollectionResultHandler {
    // The category title for which the request was made.
    public final String mCategoryTitle;

    // The requested time stamp of the request to create a new collection.
    public final long mRequestTimeStampNS;

    // The presenter.
    public final CollectionsGalleryPresenter mPresenter;

    /**
     * Construct a new instance.
     *
     * @param categoryTitle The title of the newly created collection.
     * @param requestTimeStampNS The time stamp at which the create collection request was created.
     */
    public CreateCollectionResultHandler(
            CollectionsGalleryPresenter presenter, String categoryTitle, long requestTimeStampNS) {
        // The title is kept so the failure toast can name the collection that could not be
        // created.
        mCategoryTitle = categoryTitle;
        mRequestTimeStampNS = requestTimeStampNS;
        mPresenter = presenter;
    }

    /**
     * Invoked when Collection was not created successfully.
     */
    public final void onFailure() {
        mPresenter.mToastManager.showTextForCollection(
                CollectionsGalleryPresenter.CREATE_COLLECTION_FAILURE_MSG_RES_ID, mCategoryTitle);
        RecordHistogram.recordBooleanHistogram(
                "Collections.GalleryView.NewUserCreatedCollection.Success", false);
        // Nanoseconds divided by 1,000,000 gives whole milliseconds, truncated: 250,400,000 ns is
        // recorded as 250 ms.
        RecordHistogram.recordLongTimesHistogram((System.nanoTime() - mRequestTimeStampNS)
                        / 1000000L,
                "Collections.GalleryView.NewUserCreatedCollection.Failure.Latency");
    }
}
