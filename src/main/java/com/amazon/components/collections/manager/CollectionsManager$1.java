/*
 * Dispatches repository-operation results for three kinds of request, picked by the $r8$classId
 * given at construction. Kind 0 receives the uncategorized tabs and starts a batch categorization
 * task. Kind 1 receives a categorized-page count and reports coverage metrics against a total held
 * by the callback object. Any other kind refreshes the gallery and detail views after a category
 * write. Every branch ends by recording a kind-specific boolean success histogram, false from
 * onFailure and true from onSuccess.
 */
package com.amazon.components.collections.manager;

import android.util.Log;

import com.amazon.components.collections.CollectionsOperation$Callback;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.SlateActivityIntHolder;
import com.amazon.slate.collections.CollectionsBatchTabsCategorizer;
import com.amazon.slate.collections.CollectionsBatchTabsCategorizer$PendingBatch;
import com.amazon.slate.collections.CollectionsBatchTabsCategorizer$2;
import com.amazon.slate.collections.CollectionsBatchTabsCategorizer$BatchCompletionStatusListener;
import com.google.common.collect.ImmutableList;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.task.AsyncTask;

public final class CollectionsManager$1 implements CollectionsOperation$Callback {
    /**
     * Selects the branch in both callback methods: 0, 1, or anything else (CollectionsManager
     * itself builds kind 2).
     */
    public final int $r8$classId;
    /**
     * Kind 0 expects a CollectionsBatchTabsCategorizer$PendingBatch, kind 1 a
     * SlateActivityIntHolder, and other kinds a CollectionsManager; a mismatch throws
     * ClassCastException in onSuccess, while onFailure never casts it.
     */
    public final Object val$callback;

    public CollectionsManager$1(int classId, Object callback) {
        this.$r8$classId = classId;
        this.val$callback = callback;
    }

    @Override
    public final void onFailure() {
        switch (this.$r8$classId) {
            case 0:
                RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.GetUncategorizedTabs.Success", false);
                return;
            case 1:
                RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.GetOpenCollectionPageCount.Success", false);
                return;
            default:
                RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.NewCategoryWriteToDatabase.Success", false);
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.$r8$classId) {
            case 0:
                ImmutableList uncategorizedTabs = (ImmutableList) result;
                CollectionsBatchTabsCategorizer$PendingBatch batchCallback = (CollectionsBatchTabsCategorizer$PendingBatch) this.val$callback;
                CollectionsBatchTabsCategorizer categorizer = batchCallback.mCategorizer;
                String metricPrefix = batchCallback.mMetricPrefix;
                CollectionsBatchTabsCategorizer$BatchCompletionStatusListener completionListener = batchCallback.mCompletionListener;
                Log.i("cr_Collections", "CollectionsBatchTabsCategorizer.performBatchCategorizationForNonInternalTabs - Uncategorized tabs size: " + uncategorizedTabs.size());
                // Categorization runs on the AsyncTask thread pool, so the success histogram below
                // is recorded once the task is submitted, not when it finishes; true is passed
                // through to the task as given.
                new CollectionsBatchTabsCategorizer$2(categorizer, uncategorizedTabs, metricPrefix, true, completionListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.GetUncategorizedTabs.Success", true);
                return;
            case 1:
                Integer categorizedCount = (Integer) result;
                SlateActivityIntHolder coverageCallback = (SlateActivityIntHolder) this.val$callback;
                int categorizedTabCount = categorizedCount;
                // The total comes from the holder filled by whoever built this callback, while the
                // categorized count is the repository result.
                int totalTabCount = coverageCallback.value;
                NativeMetrics metrics = Metrics.newInstance("Collections.TabCategorizationCoverage");
                double total = totalTabCount;
                metrics.addCount("TotalTabCount", total, Unit.NONE);
                double categorized = categorizedTabCount;
                metrics.addCount("CategorizedTabCount", categorized, Unit.NONE);
                // The ratio is a percentage computed in double, so it cannot truncate to 0: 30
                // categorized of 120 total gives 30.0 / 120.0 * 100.0 = 25.0.
                metrics.addCount("CategorizedTabRatio", categorized / total * 100.0d, Unit.NONE);
                metrics.close();
                RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.GetOpenCollectionPageCount.Success", true);
                return;
            default:
                ((CollectionsManager) this.val$callback).notifyGalleryAndDetailViewOfUpdate();
                RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.NewCategoryWriteToDatabase.Success", true);
                return;
        }
    }
}
