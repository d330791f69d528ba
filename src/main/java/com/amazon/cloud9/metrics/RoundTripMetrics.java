/*
 * Sink for a round trip's metrics tasks, fed directly or through pipeline events, and finally
 * closed with a delay.
 */
package com.amazon.cloud9.metrics;

public interface RoundTripMetrics {

    public void handleEvent(final RecordMetricsEvent event);

    public void handleTask(final RecordMetricsTask task);

    public void close(final int closeDelay);

}
