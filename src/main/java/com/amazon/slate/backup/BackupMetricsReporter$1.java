package com.amazon.slate.backup;

import java.util.concurrent.Executor;

/** Sends a reporter's kept metrics on the given executor. */
public class BackupMetricsReporter$1 {
    public final BackupMetricsReporter mReporter;

    public BackupMetricsReporter$1(BackupMetricsReporter reporter) {
        mReporter = reporter;
    }

    public void executeOnExecutor(Executor executor) {
        executor.execute(mReporter::reportPendingMetrics);
    }
}
