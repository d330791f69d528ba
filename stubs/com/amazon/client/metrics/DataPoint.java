/*
 * Stand-in for the device metrics client: metric events are kept in memory instead of going to
 * the device's metrics service.
 */
package com.amazon.client.metrics;

/**
 * One named value of a metric event, with the number of samples it sums and its kind.
 */
public class DataPoint {
    private final String name;
    private final String value;
    private final int sampleCount;
    private final DataPointType type;

    public DataPoint(final String name, final String value, final int sampleCount, final DataPointType type) {
        this.name = name;
        this.value = value;
        this.sampleCount = sampleCount;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
