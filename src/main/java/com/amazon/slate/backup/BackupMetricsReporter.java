package com.amazon.slate.backup;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;

import org.chromium.base.ContextUtils;
import org.chromium.base.task.AsyncTask;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the metrics of work done while the browser's metrics can't be sent (a backup or provider
 * call with no browser running) on disk, and sends them at the next browser start.
 */
public class BackupMetricsReporter {
    static final String PREF_PENDING_METRICS = "backup_metrics_pending";
    private static final Object sLock = new Object();

    /** Keeps one operation's time, and its optional counts, until the next report. */
    public void recordToDisk(String operation, Long timeElapsedInMillis,
            BackupMetricsReporter$OptionalMetrics optionalMetrics) {
        SharedPreferences preferences = ContextUtils.getAppSharedPreferences();
        synchronized (sLock) {
            Set<String> pending = new HashSet<>(preferences.getStringSet(PREF_PENDING_METRICS, new HashSet<>()));
            pending.add(operation + "\t" + timeElapsedInMillis + "\t"
                    + (optionalMetrics != null && optionalMetrics.mOperationFailed ? 1 : 0) + "\t" + System.nanoTime());
            preferences.edit().putStringSet(PREF_PENDING_METRICS, pending).apply();
        }
    }

    /** Sends the kept metrics and forgets them. */
    public void reportPendingMetrics() {
        SharedPreferences preferences = ContextUtils.getAppSharedPreferences();
        Set<String> pending;
        synchronized (sLock) {
            pending = new HashSet<>(preferences.getStringSet(PREF_PENDING_METRICS, new HashSet<>()));
        }
        for (String record : pending) {
            String[] fields = record.split("\t");
            NativeMetrics metrics = Metrics.newInstance(fields[0]);
            metrics.addTime("Time", Long.parseLong(fields[1]));
            metrics.addCount("OperationFailed", Integer.parseInt(fields[2]), Unit.NONE);
            metrics.close();
        }
        synchronized (sLock) {
            Set<String> remaining = new HashSet<>(preferences.getStringSet(PREF_PENDING_METRICS, new HashSet<>()));
            remaining.removeAll(pending);
            preferences.edit().putStringSet(PREF_PENDING_METRICS, remaining).apply();
        }
    }

    /** Sends the kept metrics in the background. */
    public static void reportMetrics(Context context) {
        new BackupMetricsReporter$1(new BackupMetricsReporter()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
