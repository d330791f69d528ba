/*
 * Static registry holding one TimingMetricsCollector per KPI value, built by initialize from a
 * MetricsFactory. initialize must run first: the map is null until then, and the other methods
 * only assert initialization, which is checked only with assertions enabled. Start, stop and
 * cancel calls are keyed by KPI and act on that shared collector, while makeAsyncKpiTimer builds a
 * separate collector for each timer.
 */
package com.amazon.cloud9.metrics.kpi;

import com.amazon.coral.metrics.MetricsFactory;

import java.util.HashMap;

public class KpiMetricsCollector {
    private static HashMap<KPI, TimingMetricsCollector> collectors;
    private static MetricsFactory metricsFactory;
    private static boolean isInitialized = false;

    private KpiMetricsCollector(final MetricsFactory metricsFactory) {
    }

    /**
     * Calling this again replaces every collector, so any timing in progress is dropped.
     */
    public static void initialize(final MetricsFactory metricsFactory) {
        KpiMetricsCollector.metricsFactory = metricsFactory;
        collectors = new HashMap<KPI, TimingMetricsCollector>();
        for (final KPI kpi : KPI.values()) {
            collectors.put(kpi, new TimingMetricsCollector(metricsFactory, kpi.getName()));
        }
        isInitialized = true;
    }

    /**
     * Clears the in-progress flag on every collector without recording anything, which is the same
     * as cancelling all KPIs.
     */
    public static void reset() {
        for (final KPI kpi : KPI.values()) {
            collectors.get(kpi).resetTiming();
        }
    }

    /**
     * Each timer gets a fresh collector, so async timings never share state with the map's
     * collector for the same KPI.
     */
    public static AsyncKpiTimer makeAsyncKpiTimer(final KPI kpi) {
        assert(isInitialized);
        return new AsyncKpiTimer(new TimingMetricsCollector(metricsFactory, kpi.getName()));
    }

    public static boolean isCurrentlyTiming(final KPI kpi) {
        assert(isInitialized);
        return collectors.get(kpi).isCurrentlyTiming();
    }

    public static void startTimingKpi(final KPI kpi) {
        assert(isInitialized);
        collectors.get(kpi).recordStartTimingMetric();
    }

    public static void startTimingKpi(final KPI kpi, final long startTime) {
        assert(isInitialized);
        collectors.get(kpi).recordStartTimingMetric(startTime);
    }

    /**
     * One call can end several KPIs; any KPI that is not currently timing is skipped by its
     * collector and nothing is recorded for it.
     */
    public static void stopTimingKpi(final KPI... kpis) {
        assert(isInitialized);
        for (final KPI kpi : kpis) {
            collectors.get(kpi).recordEndTimingMetric();
        }
    }

    public static void cancelTimingKpi(final KPI... kpis) {
        assert(isInitialized);
        for (final KPI kpi : kpis) {
            collectors.get(kpi).resetTiming();
        }
    }
}
