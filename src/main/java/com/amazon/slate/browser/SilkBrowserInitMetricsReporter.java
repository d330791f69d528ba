/*
 * Holds a backup metrics reporter in a public field; no behavior.
 */
package com.amazon.slate.browser;

import com.amazon.slate.backup.BackupMetricsReporter;

public final class SilkBrowserInitMetricsReporter {
    public BackupMetricsReporter mBackupMetricsReporter;
}
