/*
 * Measures one operation in nanoseconds and emits a metrics record when it ends. A start call
 * stores the start time and sets the timing flag. While that flag is set, recordEndTimingMetric
 * computes the elapsed time, opens a record tagged with source and operation, lets
 * recordAllMetrics add fields, then ends the unit of work with the elapsed time and closes the
 * record. Subclasses can override recordAllMetrics and read getElapsedTimeNanos.
 */
package com.amazon.cloud9.metrics.kpi;

import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

public class TimingMetricsCollector {
    private static final String SOURCE = "Browser";

    /**
     * A new record is created each time one is opened; this stays null until the first end call.
     */
    protected Metrics metrics;
    private long startTime;
    private long stopTime;
    private long elapsedTimeNanos;
    private boolean isCurrentlyTiming = false;
    private final MetricsFactory metricsFactory;
    private final String metricsOperation;

    public TimingMetricsCollector(final MetricsFactory metricsFactory, final String metricsOperation) {
        this.metricsFactory = metricsFactory;
        this.metricsOperation = metricsOperation;
    }

    public boolean isCurrentlyTiming() {
        return isCurrentlyTiming;
    }

    /**
     * Drops an in-progress timing without recording; the start and elapsed values are left as they
     * were.
     */
    public void resetTiming() {
        isCurrentlyTiming = false;
    }

    public void recordStartTimingMetric() {
        startTiming(System.nanoTime());
    }

    /**
     * The value passed in must come from the System.nanoTime clock, because the stop time is taken
     * from it.
     */
    public void recordStartTimingMetric(final long startTimeNanos) {
        startTiming(startTimeNanos);
    }

    /**
     * Synchronized and guarded by the flag, so a second end call, such as an async timeout firing
     * after the last task stopped, does nothing.
     */
    public synchronized void recordEndTimingMetric() {
        if (isCurrentlyTiming) {
            stopTiming();
            recordCompleteTimingMetricsRecord();
        }
    }

    protected long getElapsedTimeNanos() {
        return elapsedTimeNanos;
    }

    protected void recordCompleteTimingMetricsRecord() {
        openMetricsRecord();
        recordAllMetrics();
        closeMetricsRecord();
    }

    /**
     * Hook called between opening and closing the record, while metrics is set, so overrides can
     * add properties to it.
     */
    protected void recordAllMetrics() {}

    private void startTiming(final long startTimeNanos) {
        this.startTime = startTimeNanos;
        elapsedTimeNanos = 0;
        stopTime = 0;
        isCurrentlyTiming = true;
    }

    private void stopTiming() {
        stopTime = System.nanoTime();
        // Example: a start at 1,000,000 ns and a stop at 4,500,000 ns give an elapsedTimeNanos of
        // 3,500,000.
        elapsedTimeNanos = stopTime - startTime;
        isCurrentlyTiming = false;
    }

    private void openMetricsRecord() {
        metrics = metricsFactory.newMetrics();
        metrics.addProperty("Source", SOURCE);
        metrics.addProperty("Operation", metricsOperation);
    }

    private void closeMetricsRecord() {
        MetricsUtil.endUnitOfWork(metrics, elapsedTimeNanos);
        metrics.close();
    }
}
