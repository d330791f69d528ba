/*
 * Stand-in for the device metrics client: metric events are kept in memory instead of going to
 * the device's metrics service.
 */
package com.amazon.client.metrics;

import java.util.ArrayList;
import java.util.List;

/**
 * The data points of one program's event from one source.
 */
public class MetricEvent {
    private final String program;
    private final String source;
    private final List<DataPoint> dataPoints = new ArrayList<DataPoint>();

    MetricEvent(final String program, final String source) {
        this.program = program;
        this.source = source;
    }

    public void addDataPoints(final List<DataPoint> points) throws MetricsException {
        for (final DataPoint point : points) {
            if (point.getName() == null || point.getName().isEmpty()) {
                throw new MetricsException("A data point has no name");
            }
        }
        dataPoints.addAll(points);
    }

    public String getSource() {
        return source;
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
