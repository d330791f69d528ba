/*
 * Static helpers each open a metrics object under the ParentMonitoring operation, add one or more
 * counts of 1, and close it. Enable and disable events also record a count named after the source
 * of the change. Enabling can add a further count when private browsing was left.
 */
package com.amazon.slate.metrics;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.parentmonitoring.ParentMonitoringService;

public class ParentMonitoringMetrics {
    private static final String METRICS_OPERATION = "ParentMonitoring";

    private static final String PARENT_MONITORING_ENABLED_METRIC = "parentMonitoringEnabled";
    private static final String PRIVATE_BROWSING_EXITED_METRIC = "privateBrowsingExited";
    private static final String PARENT_MONITORING_DISABLED_METRIC = "parentMonitoringDisabled";
    private static final String HISTORY_ENTRY_SENT_METRIC = "historyEntrySent";

    public static void onParentMonitoringEnabled(
            ParentMonitoringService.StatusChangeSource enableSource,
            boolean didExitPrivateBrowsing) {
        Metrics metrics = Metrics.newInstance(METRICS_OPERATION);
        metrics.addCount(PARENT_MONITORING_ENABLED_METRIC, 1, Unit.NONE, 1);
        // The metric name is "is" followed by the enum's string form, so each change source gets
        // its own counter; a source printing as X is recorded as isX.
        metrics.addCount("is" + enableSource, 1, Unit.NONE, 1);
        if (didExitPrivateBrowsing) {
            metrics.addCount(PRIVATE_BROWSING_EXITED_METRIC, 1, Unit.NONE, 1);
        }
        metrics.close();
    }

    public static void onParentMonitoringDisabled(
            ParentMonitoringService.StatusChangeSource disableSource) {
        Metrics metrics = Metrics.newInstance(METRICS_OPERATION);
        metrics.addCount(PARENT_MONITORING_DISABLED_METRIC, 1, Unit.NONE, 1);

        metrics.addCount("is" + disableSource, 1, Unit.NONE, 1);
        metrics.close();
    }

    public static void onHistoryEntrySent() {
        Metrics metrics = Metrics.newInstance(METRICS_OPERATION);
        metrics.addCount(HISTORY_ENTRY_SENT_METRIC, 1, Unit.NONE, 1);
        metrics.close();
    }
}
