/*
 * Carries the context of one batch categorization request (its metric prefix, tabs, start time and
 * batch callback) and reports a failed batch. On error it tells the categorizer the batch finished
 * unsuccessfully, passing along the first-run flag and completion listener of the task that
 * started it. It then records a false success flag and the failure latency under histogram names
 * built from the metric prefix.
 */
package com.amazon.components.collections.manager;

import android.util.Log;

import com.amazon.slate.collections.CollectionsBatchTabsCategorizer$2;
import com.amazon.slate.collections.CollectionsBatchTabsCategorizer$2$1;
import com.google.common.collect.ImmutableList;

import org.chromium.base.metrics.RecordHistogram;

public final class CollectionsManager$3 {
    public final String val$metricPrefix;
    public final ImmutableList val$tabs;
    public final CollectionsBatchTabsCategorizer$2$1 val$callback;
    public final long val$requestStartTimeStampNanos;
    public final CollectionsManager collectionsManager;

    public CollectionsManager$3(CollectionsManager collectionsManager, String metricPrefix, ImmutableList tabs, CollectionsBatchTabsCategorizer$2$1 batchCallback, long requestStartTimeStampNanos) {
        this.val$metricPrefix = metricPrefix;
        this.val$tabs = tabs;
        this.val$callback = batchCallback;
        this.val$requestStartTimeStampNanos = requestStartTimeStampNanos;
        this.collectionsManager = collectionsManager;
    }

    public final void onBatchCategoriesFetchError(Exception exception) {
        CollectionsBatchTabsCategorizer$2 batchTask = this.val$callback.batchTask;
        Log.i("cr_Collections", "CollectionsBatchTabsCategorizer.batchCategorizeRunnable - Failed Batch categorization for ".concat(batchTask.val$metricPrefix));
        // false marks the batch as unsuccessful; the first-run flag and listener come from the
        // batch task, not from this object.
        batchTask.tabsCategorizer.onBatchCategorizationCompleted(batchTask.val$isFirstRun, false, batchTask.val$callback);
        String metricPrefix = this.val$metricPrefix;
        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.BatchCategorization." + metricPrefix + ".Success", false);
        long elapsedNanos = System.nanoTime() - this.val$requestStartTimeStampNanos;
        // With prefix Sync the name becomes
        // Collections.CollectionsManager.BatchCategorization.Sync.Failure.Latency, with the
        // elapsed nanoseconds converted to milliseconds.
        String latencyMetricName = "Collections.CollectionsManager.BatchCategorization." + metricPrefix + ".Failure.Latency";
        RecordHistogram.recordLongTimesHistogram(CollectionsManager._$$Nest$mconvertToMs(this.collectionsManager, elapsedNanos), latencyMetricName);
    }
}
