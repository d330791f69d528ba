/*
 * Holds per-channel state: the channel's Metrics, an optional start time, the time of creation and
 * an id. The copy constructor shares the same Metrics reference and keeps the source's creation
 * time.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;

/**
 * Simple data class that keeps state around.
 */
public class ChannelContext {
    private Metrics metrics;
    /**
     * Boxed so that null can mean no start time has been set.
     */
    private Long startTimeNanos;
    private long contextCreationTimeNanos;
    private String id;

    public ChannelContext(Metrics metrics) {
        // System.nanoTime values are only meaningful when compared with other nanoTime readings.
        this.contextCreationTimeNanos = System.nanoTime();
        this.metrics = metrics;
    }

    public ChannelContext(ChannelContext other) {
        this.metrics = other.getMetrics();
        this.startTimeNanos = other.getStartTimeNanos();
        this.contextCreationTimeNanos = other.getContextCreationTimeNanos();
        this.id = other.getId();
    }

    public long getContextCreationTimeNanos() {
        return contextCreationTimeNanos;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }

    public Long getStartTimeNanos() {
        return startTimeNanos;
    }

    public void setStartTimeNanos(Long startTimeNanos) {
        this.startTimeNanos = startTimeNanos;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
