/*
 * Reports the outcome of a delete-all-collections request. On success it shows the delete-all
 * success toast, records success true, records the time since the request in milliseconds and
 * emits a native metric with the total tab count of the deleted collections. On failure it shows
 * the failure toast, records success false and records the latency under a separate failure
 * histogram. Both paths share one success histogram name, so the true and false counts sit side by
 * side.
 */
package com.amazon.components.collections.gallery;

import com.amazon.components.collections.manager.CollectionsManager$DeleteCollectionCallback;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.google.common.collect.ImmutableList;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Callback implementation used to handle the result of deleting all collections.
 */
public final class DeleteAllCollectionsResultHandler implements CollectionsManager$DeleteCollectionCallback {
    // The requested time stamp of the request to delete all collections.
    public final long mRequestTimeStampNS;

    // The presenter.
    public final CollectionsGalleryPresenter mPresenter;

    /**
     * Construct a new instance.
     *
     * @param requestTimeStampNS The time stamp at which the delete all collections request was
     *         created.
     */
    public DeleteAllCollectionsResultHandler(
            CollectionsGalleryPresenter presenter, long requestTimeStampNS) {
        mRequestTimeStampNS = requestTimeStampNS;
        mPresenter = presenter;
    }

    @Override
    public final void onSuccess(ImmutableList tabListInDeletedCollection) {
        mPresenter.mToastManager.showText(
                CollectionsGalleryPresenter.DELETE_ALL_COLLECTIONS_SUCCESS_MSG_RES_ID);
        RecordHistogram.recordBooleanHistogram(
                "Collections.GalleryView.DeleteAllCollections.Success", true);
        // Nanoseconds since the request divided by 1,000,000 give milliseconds, with integer
        // division truncating; 250,400,000 ns becomes 250 ms.
        RecordHistogram.recordLongTimesHistogram((System.nanoTime() - mRequestTimeStampNS)
                        / 1000000L,
                "Collections.GalleryView.DeleteAllCollections.Success.Latency");
        // The size of the returned tab list is reported as TabCount, so an empty list reports 0.
        int tabCountForAllCollections = tabListInDeletedCollection.size();
        NativeMetrics m = Metrics.newInstance("Collections.AllCollectionsDeleted");
        m.addCount("TabCount", tabCountForAllCollections, Unit.NONE);
        // A new metric object is created, filled and closed on each success.
        m.close();
    }

    @Override
    public final void onFailure() {
        mPresenter.mToastManager.showText(
                CollectionsGalleryPresenter.DELETE_ALL_COLLECTIONS_FAILURE_MSG_RES_ID);
        RecordHistogram.recordBooleanHistogram(
                "Collections.GalleryView.DeleteAllCollections.Success", false);
        // Failure latency uses its own histogram name, separate from the success latency.
        RecordHistogram.recordLongTimesHistogram((System.nanoTime() - mRequestTimeStampNS)
                        / 1000000L,
                "Collections.GalleryView.DeleteAllCollections.Failure.Latency");
    }
}
