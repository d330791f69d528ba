/*
 * Holds the metric reporter, elapsed-time tracker and TabletMostVisitedProvider. The ProviderCall
 * tasks and their observers reach the provider through mMostVisitedProvider. create builds an
 * instance with a reporter prefixed SyncedBrowserDataAccessor and a nanosecond tracker that sends
 * timings to that reporter's emitTimedMetric.
 */
package com.amazon.slate.mostvisited;

import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;

public final class SynchronousMostVisitedFetcher {

    public final MetricReporter mMetricReporter;
    public final ElapsedTimeTracker mElapsedTimeTracker;
    public final TabletMostVisitedProvider mMostVisitedProvider;

    public SynchronousMostVisitedFetcher(MetricReporter metricReporter,
            ElapsedTimeTracker elapsedTimeTracker, TabletMostVisitedProvider mostVisitedProvider,
            SynchronousMostVisitedFetcher$UiThreadTaskRunner uiThreadTaskRunner) {
        mMetricReporter = metricReporter;
        mElapsedTimeTracker = elapsedTimeTracker;
        mMostVisitedProvider = mostVisitedProvider;
    }

    public static SynchronousMostVisitedFetcher create() {
        var reporter = MetricReporter.withPrefixes("SyncedBrowserDataAccessor");
        var elapsedTimeTracker = ElapsedTimeTracker.withNsPrecision(reporter::emitTimedMetric);
        var mostVisitedProviderBuilder = new TabletMostVisitedProvider$Builder();
        var mostVisitedProvider = new TabletMostVisitedProvider(mostVisitedProviderBuilder);
        return new SynchronousMostVisitedFetcher(reporter, elapsedTimeTracker, mostVisitedProvider,
                /* uiThreadTaskRunner= */ new SynchronousMostVisitedFetcher$UiThreadTaskRunner());
    }

    /**
     * Joins the parts into a metric key; event Fetch with metric Latency gives
     * MostVisitedFetch.Latency.
     */
    public static String getEventPrefixedMetric(String event, String metric) {
        return "MostVisited" + event + "." + metric;
    }
}
