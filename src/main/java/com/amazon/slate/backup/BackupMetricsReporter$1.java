// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.backup;

public class BackupMetricsReporter$1 {
    public BackupMetricsReporter$1() {}
    public BackupMetricsReporter$1(com.amazon.slate.backup.BackupMetricsReporter a0) {}
    public void executeOnExecutor(java.util.concurrent.Executor a0) {}
}
