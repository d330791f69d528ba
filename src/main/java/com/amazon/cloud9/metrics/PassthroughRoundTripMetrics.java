/*
 * RoundTripMetrics that derives nothing: each task records itself straight into the wrapped
 * metrics, and close passes the delay on.
 */
package com.amazon.cloud9.metrics;

public class PassthroughRoundTripMetrics implements RoundTripMetrics {
    private ThreadSafeMetrics metrics;

    public PassthroughRoundTripMetrics(final ThreadSafeMetrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public void handleEvent(final RecordMetricsEvent event) {
        // Only the task is recorded here; the event's future is left as it is.
        this.handleTask(event.getTask());
    }

    @Override
    public void handleTask(final RecordMetricsTask task) {
        task.recordTo(this.metrics);
    }

    @Override
    public void close(final int closeDelay) {
        this.metrics.close(closeDelay);
    }
}
