/*
 * Stand-in for the device metrics client: metric events are kept in memory instead of going to
 * the device's metrics service.
 */
package com.amazon.client.metrics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AndroidMetricsFactoryImpl implements MetricsFactory {

    private static final AndroidMetricsFactoryImpl INSTANCE = new AndroidMetricsFactoryImpl();

    private final List<MetricEvent> recorded = new ArrayList<MetricEvent>();

    public static MetricsFactory getInstance(final Context context) {
        return INSTANCE;
    }

    @Override
    public MetricEvent createMetricEvent(final String program, final String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public synchronized void record(final MetricEvent event, final Priority priority) {
        recorded.add(event);
    }

    /** The events recorded so far, oldest first. */
    public synchronized List<MetricEvent> getRecorded() {
        return new ArrayList<MetricEvent>(recorded);
    }
}
