/*
 * Holds a timer name, value and unit captured at construction and passes them to addTime when
 * recordTo is called.
 */
package com.amazon.cloud9.metrics;

import javax.measure.unit.Unit;

/**
 * Wrapper for timers that can be recorded later.
 *
 */
public class RecordTimingTask implements RecordMetricsTask {

    private String name;
    private double value;
    private Unit<?> unit;

    public RecordTimingTask(final String name, final double value, final Unit<?> unit) {
        this.name = name;
        this.value = value;
        this.unit = unit;
    }

    @Override
    public void recordTo(final ThreadSafeMetrics metrics) {
        // No clock is read here; the value is whatever duration the caller computed.
        metrics.addTime(this.name, this.value, this.unit);
    }

}
