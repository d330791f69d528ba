/*
 * Records the screen opening as a standalone unit of work. A fresh Metrics object is tagged with
 * the UserBehavior operation, given a count of 1 and a zero duration, then closed.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

/**
 * Helper class to standardize metrics logging for Trending Now.
 */
public class TrendingNowMetricsCollector {
    public static final String TRENDING_NOW_SCREEN_OPENED = "TrendingNowScreenOpened";
    public static final String USER_BEHAVIOR_OPERATION = "UserBehavior";

    public static void reportTrendingNowScreenOpened(MetricsFactory metricsFactory) {
        Metrics metrics = metricsFactory.newMetrics();

        metrics.addProperty("Operation", USER_BEHAVIOR_OPERATION);
        metrics.addCount(TRENDING_NOW_SCREEN_OPENED, 1, Unit.ONE);
        MetricsUtil.endUnitOfWork(metrics, 0L);

        metrics.close();
    }
}
