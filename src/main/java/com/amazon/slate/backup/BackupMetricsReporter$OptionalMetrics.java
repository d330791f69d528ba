package com.amazon.slate.backup;

/** Counts kept beside an operation's time: whether the operation failed. */
public class BackupMetricsReporter$OptionalMetrics {
    public boolean mOperationFailed;

    public void addOperationFailedMetric() {
        mOperationFailed = true;
    }
}
