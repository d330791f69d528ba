package com.amazon.components.collections.gallery;

import com.amazon.components.collections.manager.CollectionsManager$DeleteCollectionCallback;
import com.amazon.components.collections.model.GalleryItem;
import com.amazon.components.collections.utils.CollectionsMetricUtils;
import com.google.common.collect.ImmutableList;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Callback implementation used to handle CollectionsManager.deleteCollection() callbacks.
 */
public final class DeleteCollectionResultHandler implements CollectionsManager$DeleteCollectionCallback {
    // The collection title for which the request was made.
    public final String mCollectionTitle;

    // The requested time stamp of the delete request.
    public final long mRequestTimeStampNS;

    // The gallery item which is being deleted.
    public final GalleryItem mGalleryItem;

    // The presenter.
    public final CollectionsGalleryPresenter mPresenter;

    /**
     * Construct a new instance.
     *
     * @param collectionTitle The title of the collection being deleted.
     * @param requestTimeStampNS The time stamp at which the delete collection request was created.
     */
    public DeleteCollectionResultHandler(
            CollectionsGalleryPresenter presenter, String collectionTitle, long requestTimeStampNS,
            GalleryItem galleryItem) {
        // The gallery item is captured when the dialog is answered, so the engagement metric uses
        // its count and category from that moment.
        mCollectionTitle = collectionTitle;
        mRequestTimeStampNS = requestTimeStampNS;
        mGalleryItem = galleryItem;
        mPresenter = presenter;
    }

    @Override
    public final void onSuccess(ImmutableList tabListInDeletedCollection) {
        mPresenter.mToastManager.showTextForCollection(
                R.string.delete_collection_success_toast_message, mCollectionTitle);
        RecordHistogram.recordBooleanHistogram(
                "Collections.GalleryView.DeleteCollection.Success", true);
        // Elapsed nanoseconds divided by 1,000,000 gives milliseconds; for example 1,200,000,000
        // ns is recorded as 1200 ms.
        RecordHistogram.recordLongTimesHistogram((System.nanoTime() - mRequestTimeStampNS)
                        / 1000000L,
                "Collections.GalleryView.DeleteCollection.Success.Latency");
        // Uses the item's own site count and category; the deleted tab list passed in is not used
        // here.
        CollectionsMetricUtils.recordEngagementMetricWithCategoryAndTabCount(
                mGalleryItem.mWebSitesCount, "Collections.CollectionDeleted",
                mGalleryItem.mCategory);
    }

    @Override
    public final void onFailure() {
        // The failure path records no engagement metric, only the toast, the result flag and the
        // latency.
        mPresenter.mToastManager.showTextForCollection(
                R.string.delete_collection_failure_toast_message, mCollectionTitle);
        RecordHistogram.recordBooleanHistogram(
                "Collections.GalleryView.DeleteCollection.Success", false);
        RecordHistogram.recordLongTimesHistogram((System.nanoTime() - mRequestTimeStampNS)
                        / 1000000L,
                "Collections.GalleryView.DeleteCollection.Failure.Latency");
    }
}
