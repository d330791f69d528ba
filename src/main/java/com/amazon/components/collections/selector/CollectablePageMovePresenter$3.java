/*
 * Reports how a page move ended by showing a toast through the presenter's ToastManager. It also
 * records a boolean outcome and a latency histogram, with names built from metricSuffix. Latency
 * is measured from a System.nanoTime() reading taken when the move was requested.
 */
package com.amazon.components.collections.selector;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

public final class CollectablePageMovePresenter$3 {
    public final CollectablePageMovePresenter presenter;
    public final String parentCollectionTitle;
    public final String newCollectionTitle;
    public final String metricSuffix;
    /**
     * Monotonic System.nanoTime() reading; it is only meaningful when subtracted from another
     * nanoTime() value.
     */
    public final long requestTimeStampNS;

    public CollectablePageMovePresenter$3(
            CollectablePageMovePresenter presenter,
            String parentCollectionTitle,
            String newCollectionTitle,
            String metricSuffix,
            long requestTimeStampNS) {
        this.parentCollectionTitle = parentCollectionTitle;
        this.newCollectionTitle = newCollectionTitle;
        this.metricSuffix = metricSuffix;
        this.requestTimeStampNS = requestTimeStampNS;
        this.presenter = presenter;
    }

    /**
     * Appends newCollectionTitle to the failure log; with suffix MovePageToNewChildCollection, for
     * example, false is recorded under
     * Collections.DetailView.MovePageToNewChildCollection.Success.
     */
    public void onFailure() {
        CollectablePageMoveLogs.logError(
                "Failed to move Collectable Page to collection ",
                newCollectionTitle,
                "cr_CollectablePageMovePresenter");
        presenter.mToastManager.showText(R.string.move_collectable_page_failure_toast_message);
        RecordHistogram.recordBooleanHistogram(
                "Collections.DetailView." + metricSuffix + ".Success", false);
        // Integer division turns nanoseconds into milliseconds, so 2,750,000 ns elapsed is
        // recorded as 2 ms.
        RecordHistogram.recordLongTimesHistogram(
                (System.nanoTime() - requestTimeStampNS) / 1000000,
                "Collections.DetailView." + metricSuffix + ".Failure.Latency");
    }

    /**
     * Formats parentCollectionTitle into the HTML success toast; success and failure share the
     * .Success boolean histogram but use separate latency histogram names.
     */
    public void onSuccess() {
        presenter.mToastManager.showHtmlTextWithArgs(
                R.string.move_collectable_page_success_toast_message, parentCollectionTitle);
        RecordHistogram.recordBooleanHistogram(
                "Collections.DetailView." + metricSuffix + ".Success", true);
        RecordHistogram.recordLongTimesHistogram(
                (System.nanoTime() - requestTimeStampNS) / 1000000,
                "Collections.DetailView." + metricSuffix + ".Success.Latency");
    }
}
