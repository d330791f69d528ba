/*
 * Holds a counter name, value and unit so that the count can be added to a ThreadSafeMetrics
 * later, when recordTo is called.
 */
package com.amazon.cloud9.metrics;

import javax.measure.unit.Unit;

public class RecordCountTask implements RecordMetricsTask {

    private final String counter;
    private final double count;
    private final Unit<?> unit;

    public RecordCountTask(final String counter, final double count, final Unit<?> unit) {
        this.counter = counter;
        this.count = count;
        this.unit = unit;
    }

    @Override
    public void recordTo(final ThreadSafeMetrics metrics) {
        metrics.addCount(this.counter, this.count, this.unit);
    }

}
