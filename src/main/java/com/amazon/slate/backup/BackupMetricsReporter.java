// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.backup;

public class BackupMetricsReporter {
    public void recordToDisk(java.lang.String a0, java.lang.Long a1, com.amazon.slate.backup.BackupMetricsReporter$OptionalMetrics a2) {}
}
