/*
 * Emits single-count UserBehavior records for saved pages that are started and saved successfully.
 * Each call creates a fresh Metrics from the given factory, adds one count, ends the unit of work
 * through MetricsUtil and closes it. No instance state is kept, so the static methods can be
 * called in any order.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

/**
 * Captures information about Saved Pages initiations and successes.
 */
public class SavedPagesMetricsCollector {

    // Operation
    public static final String USER_BEHAVIOR_OPERATION = "UserBehavior";

    // Count Names
    public static final String SAVED_PAGE_INITIATED = "SavedPageInitiated";
    public static final String SAVED_PAGE_SUCCESSFULLY = "SavedPageSuccessfully";

    public static void reportSavedPageSuccessfully(MetricsFactory metricsFactory) {
        reportSavedPageMetric(metricsFactory, SAVED_PAGE_SUCCESSFULLY);
    }

    public static void reportSavedPageInitiated(MetricsFactory metricsFactory) {
        reportSavedPageMetric(metricsFactory, SAVED_PAGE_INITIATED);
    }

    private static void reportSavedPageMetric(MetricsFactory metricsFactory, String metric) {
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty(MetricsConstants.PropertyKey.Operation.name(), USER_BEHAVIOR_OPERATION);
        metrics.addCount(metric, 1, Unit.ONE);

        // The unit of work is ended before close, so the record is finished when it is closed.
        MetricsUtil.endUnitOfWork(metrics, 0);
        metrics.close();
    }
}
