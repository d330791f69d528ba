/*
 * Records one count metric per render-service event. Each call opens a fresh metrics object from
 * the given factory, tags it with a fixed operation name and the source's enum name, adds a count
 * of one under the event's enum name, and closes it.
 */
package com.amazon.cloud9.renderRequest;

import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

public class RenderMetricsHelper {
    private static final String OPERATION = "ExternalRenderRequest";

    public static enum Source {
        ExecuteRenderAndCancelRequest,
        ViewRenderedPage
    }

    public static enum Event {
        RenderRequestSucceeded,
        RenderRequestFailed,
        CancelRequestSucceeded,
        CancelRequestFailed,
        RequestTimeout,
        ViewRenderedPageAction,
        ViewActionSavedPageError,
        ViewActionUrlMismatch
    }

    public static void addMetrics(MetricsFactory metricsFactory, Source source, Event event) {
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Operation", OPERATION);
        metrics.addProperty("Source", source.name());
        // The event's enum name becomes the metric name, so renaming an enum constant renames the
        // reported metric.
        metrics.addCount(event.name(), 1, Unit.ONE);
        metrics.close();
    }
}
