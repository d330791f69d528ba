/*
 * Each run builds one metrics record tagged with the DataUsage operation, lets the tracker add its
 * figures to it, ends the unit of work and closes the record.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.metrics.usage.DataUsageTracker;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

public class DataUsageMetricsRunnable extends DeviceMetricsRunnable {
    @VisibleForTesting
    static final String OPERATION = "DataUsage";
    private final DataUsageTracker tracker;

    public DataUsageMetricsRunnable(
            MetricsFactory metricsFactory, DataUsageTracker tracker) {
        super(metricsFactory);

        this.tracker = tracker;
    }

    @Override
    public void run() {
        Metrics metrics = newMetrics();
        metrics.addProperty("Operation", OPERATION);
        tracker.addMetrics(metrics);
        // A duration of 0 is passed because, unlike the CPU reporter, this run measures no elapsed
        // interval.
        MetricsUtil.endUnitOfWork(metrics, 0);
        metrics.close();
    }
}
