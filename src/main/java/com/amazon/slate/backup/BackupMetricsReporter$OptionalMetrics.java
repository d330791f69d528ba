package com.amazon.slate.backup;

public class BackupMetricsReporter$OptionalMetrics {
    public void addOperationFailedMetric() {}
}
