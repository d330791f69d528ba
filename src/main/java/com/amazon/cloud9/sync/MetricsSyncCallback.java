/*
 * Decorates another Dataset.SyncCallback so that a sync's outcome is recorded in a Metrics object
 * before the wrapped callback runs. Success records the updated record count and a zero error
 * count. Failure records an error count and the elapsed time, tagged with the exception class.
 * Both of these end the unit of work and close the metrics before delegating, so one instance
 * serves a single sync. Conflicts only add a count, and deletion and merge events are passed
 * through unchanged.
 */
package com.amazon.cloud9.sync;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.metrics.StopWatch;
import com.amazon.coral.metrics.Metrics;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import java.util.List;

import javax.measure.unit.Unit;

/**
 * Wraps another callback to report sync metrics.
 *
 */
public class MetricsSyncCallback implements Dataset.SyncCallback {
    /**
     * Owned by this callback for the length of one sync; closed in onSuccess or onFailure.
     */
    private final Metrics metrics;
    private final Dataset.SyncCallback delegate;
    /**
     * Started by the caller before the sync begins; stopping it gives the sync's duration.
     */
    private final StopWatch timer;


    public MetricsSyncCallback(final Metrics metrics, final Dataset.SyncCallback delegate,
            StopWatch timer) {
        this.metrics = metrics;
        this.delegate = delegate;
        this.timer = timer;
    }

    @Override
    public void onSuccess(final Dataset data, final List<Record> updatedRecords) {
        metrics.addCount("SyncUpdate.RecordUpdatedCount",
                updatedRecords.size(), Unit.ONE);
        // A zero error count is recorded on success as well, so the error metric gets a sample for
        // every finished sync.
        metrics.addCount("SyncUpdate.error", 0.0, Unit.ONE);
        MetricsUtil.endUnitOfWork(metrics, timer.stop());
        // Closed before the delegate runs, so metrics are emitted even if the delegate throws.
        metrics.close();
        delegate.onSuccess(data, updatedRecords);
    }

    @Override
    public boolean onConflict(final Dataset dataset, final List<SyncConflict> conflicts) {
        // Adds a count only and leaves the metrics open, since onSuccess or onFailure still
        // follows for the same sync.
        metrics.addCount("SyncUpdate.RecordConflictCount",
                conflicts.size(), Unit.ONE);
        return delegate.onConflict(dataset, conflicts);
    }

    @Override
    public boolean onDatasetDeleted(final Dataset dataset,
            final String datasetName) {
        return delegate.onDatasetDeleted(dataset, datasetName);
    }

    @Override
    public boolean onDatasetsMerged(final Dataset dataset,
            final List<String> datasetNames) {
        return delegate.onDatasetsMerged(dataset, datasetNames);
    }

    @Override
    public void onFailure(final DataStorageException dse) {
        metrics.addCount("SyncUpdate.error", 1.0, Unit.ONE);
        // The metric name includes the exception's class name, so each failure type gets its own
        // timing series.
        metrics.addTime("SyncUpdate.error." + dse.getClass().getName(),
                 timer.stop(), MetricsConstants.NANOSECONDS);
        MetricsUtil.endUnitOfWork(metrics, timer.stop());
        metrics.close();
        delegate.onFailure(dse);
    }
}
