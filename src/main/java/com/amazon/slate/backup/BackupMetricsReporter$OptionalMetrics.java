// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.backup;

public class BackupMetricsReporter$OptionalMetrics {
    public void addOperationFailedMetric() {}
}
