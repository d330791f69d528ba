/*
 * Holds a property name and value so that the pair can be added to a ThreadSafeMetrics later, when
 * recordTo runs.
 */
package com.amazon.cloud9.metrics;

public class RecordPropertyTask implements RecordMetricsTask {

    private final String property;
    private final String value;

    public RecordPropertyTask(final String property, final String value) {
        this.property = property;
        this.value = value;
    }

    @Override
    public void recordTo(final ThreadSafeMetrics metrics) {
        metrics.addProperty(this.property, this.value);
    }

}
