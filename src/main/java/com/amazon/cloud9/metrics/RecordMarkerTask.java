/*
 * Named marker stamped with System.nanoTime at construction, so the recorded time is when the task
 * was created, not when recordTo runs.
 */
package com.amazon.cloud9.metrics;

public class RecordMarkerTask implements RecordMetricsTask {

    protected final String marker;
    protected final long nanoTime;

    public String getMarker() {
        return marker;
    }

    public long getTime() {
        return nanoTime;
    }

    public RecordMarkerTask(final String marker) {
        this.marker = marker;
        this.nanoTime = System.nanoTime();
    }

    @Override
    public void recordTo(final ThreadSafeMetrics metrics) {
        metrics.addMarker(marker, nanoTime);
    }

}
