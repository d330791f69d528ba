/*
 * Callback for the asynchronous collection operations started from the detail view: deleting a
 * section, refreshing the detail view, creating a section and deleting the whole collection. The
 * kind value chosen at construction picks the branch each callback method takes. For each
 * operation it shows a toast naming the collection, records a boolean success histogram and a
 * latency histogram. Latency is measured from the timestamp captured when the operation began. The
 * DetailViewData success path applies the fetched data to the presenter and ignores kind.
 */
package com.amazon.components.collections.detail;

import com.amazon.components.collections.manager.CollectionsManager$DeleteCollectionCallback;
import com.amazon.components.collections.model.DetailViewData;
import com.amazon.components.collections.utils.CollectionsMetricUtils;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;
import com.google.common.collect.ImmutableList;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

public final class CollectionsDetailPresenter$1 implements CollectionsManager$DeleteCollectionCallback, CollectionsDetailPresenter$FetchDetailViewDataCallback {
    // 0: delete section, 1: refresh detail view, 2: create section, otherwise: delete collection.
    public final int kind;
    /**
     * Title shown in toasts; on the refresh path it is also inserted into the histogram name.
     */
    public final String collectionTitle;
    /**
     * Presenter whose toast manager, detail data and hide/update helpers every branch uses.
     */
    public final SlateCollectionsDetailPresenter collectionsPresenter;
    /**
     * System.nanoTime() value taken when the operation started, and subtracted from the current
     * time to get latency.
     */
    public final long timeStampNs;

    /**
     * Used for the delete-section (0), create-section (2) and delete-collection (3, via the
     * default branch) flows.
     */
    public CollectionsDetailPresenter$1(SlateCollectionsDetailPresenter collectionsDetailPresenter, String collectionTitle, long timeStampNs, int kind) {
        this.kind = kind;
        this.collectionTitle = collectionTitle;
        this.timeStampNs = timeStampNs;
        this.collectionsPresenter = collectionsDetailPresenter;
    }

    /**
     * Always builds a refresh callback (kind 1), so only the DetailViewData onSuccess and the kind
     * 1 failure branch apply to it.
     */
    public CollectionsDetailPresenter$1(long timeStampNs, SlateCollectionsDetailPresenter collectionsDetailPresenter, String collectionTitle) {
        this.kind = 1;
        this.timeStampNs = timeStampNs;
        this.collectionTitle = collectionTitle;
        this.collectionsPresenter = collectionsDetailPresenter;
    }

    /**
     * Each failure branch reports a false success flag or a failure latency. Kind 1 hides the
     * detail view instead of showing a toast.
     */
    @Override
    public final void onFailure() {
        switch (this.kind) {
            case 0:
                this.collectionsPresenter.mCollectionsDetail.mToastManager.showTextForCollection(R.string.delete_section_failure_toast_message, this.collectionTitle);
                RecordHistogram.recordBooleanHistogram("Collections.DetailView.DeleteSection.Success", false);
                // Elapsed nanoseconds; dividing by 1,000,000 truncates to milliseconds, so
                // 250,000,000 ns logs 250 and 1,999,999 ns logs 1.
                long nanoTime = System.nanoTime() - this.timeStampNs;
                RecordHistogram.recordLongTimesHistogram(nanoTime / 1000000, "Collections.DetailView.DeleteSection.Failure.Latency");
                return;
            case 1:
                SlateCollectionsDetailPresenter collectionsDetailPresenter = this.collectionsPresenter;
                collectionsDetailPresenter.hide();
                // The refresh branch converts through the presenter helper instead of dividing
                // inline, and hides the view first so a failed refresh does not leave stale
                // content showing.
                long convertToMS = SlateCollectionsDetailPresenter._$$Nest$mconvertToMS(collectionsDetailPresenter, System.nanoTime() - this.timeStampNs);
                // The histogram name is built per collection, so a title "Recipes" logs to
                // "Collections.DetailView.Recipes.RefreshDetailView.Failure.Latency".
                RecordHistogram.recordLongTimesHistogram(convertToMS, "Collections.DetailView." + this.collectionTitle + ".RefreshDetailView.Failure.Latency");
                return;
            case 2:
                this.collectionsPresenter.mCollectionsDetail.mToastManager.showTextForCollection(R.string.new_section_created_failure_toast_message, this.collectionTitle);
                RecordHistogram.recordBooleanHistogram("Collections.DetailView.NewSectionCreated.Success", false);
                long nanoTime2 = System.nanoTime() - this.timeStampNs;
                RecordHistogram.recordLongTimesHistogram(nanoTime2 / 1000000, "Collections.DetailView.NewSectionCreated.Failure.Latency");
                return;
            default:
                this.collectionsPresenter.mCollectionsDetail.mToastManager.showTextForCollection(R.string.delete_collection_failure_toast_message, this.collectionTitle);
                RecordHistogram.recordBooleanHistogram("Collections.DetailView.DeleteCollection.Success", false);
                long nanoTime3 = System.nanoTime() - this.timeStampNs;
                RecordHistogram.recordLongTimesHistogram(nanoTime3 / 1000000, "Collections.DetailView.DeleteCollection.Failure.Latency");
                return;
        }
    }

    /**
     * Refresh success: replaces the presenter's detail data, then records latency under the same
     * per-title name pattern as the failure path.
     */
    @Override
    public void onSuccess(DetailViewData detailViewData) {
        SlateCollectionsDetailPresenter._$$Nest$mupdateDetailViewData(this.collectionsPresenter, detailViewData);
        long nanoTime = System.nanoTime() - this.timeStampNs;
        RecordHistogram.recordLongTimesHistogram(SlateCollectionsDetailPresenter._$$Nest$mconvertToMS(this.collectionsPresenter, nanoTime), "Collections.DetailView." + this.collectionTitle + ".RefreshDetailView.Success.Latency");
    }

    /**
     * Completion for the delete callbacks. Only kind 0 is singled out; every other kind takes the
     * default branch, which reports as a collection deletion.
     */
    @Override
    public void onSuccess(ImmutableList immutableList) {
        switch (this.kind) {
            case 0:
                this.collectionsPresenter.mCollectionsDetail.mToastManager.showTextForCollection(R.string.delete_section_success_toast_message, this.collectionTitle);
                RecordHistogram.recordBooleanHistogram("Collections.DetailView.DeleteSection.Success", true);
                long nanoTime = System.nanoTime() - this.timeStampNs;
                RecordHistogram.recordLongTimesHistogram(nanoTime / 1000000, "Collections.DetailView.DeleteSection.Success.Latency");
                // The size of the returned list is reported as the TabCount of the deleted child
                // collection.
                int tabCount = immutableList.size();
                NativeMetrics metrics = Metrics.newInstance("Collections.ChildCollectionDeleted");
                metrics.addCount("TabCount", tabCount, Unit.NONE);
                // Closing the metrics object ends this metric record after the count is added.
                metrics.close();
                return;
            default:
                SlateCollectionsDetailPresenter collectionsDetailPresenter2 = this.collectionsPresenter;
                collectionsDetailPresenter2.mCollectionsDetail.mToastManager.showTextForCollection(R.string.delete_collection_success_toast_message, this.collectionTitle);
                RecordHistogram.recordBooleanHistogram("Collections.DetailView.DeleteCollection.Success", true);
                long nanoTime3 = System.nanoTime() - this.timeStampNs;
                RecordHistogram.recordLongTimesHistogram(nanoTime3 / 1000000, "Collections.DetailView.DeleteCollection.Success.Latency");
                // Reads the parent category from the presenter's current detail data, so that data
                // must be non-null when a collection delete succeeds.
                CollectionsMetricUtils.recordEngagementMetricWithCategoryAndTabCount(immutableList.size(), "Collections.CollectionDeleted", collectionsDetailPresenter2.mCurrentDetailViewData.mParentCollectionCategory);
                return;
        }
    }
}
