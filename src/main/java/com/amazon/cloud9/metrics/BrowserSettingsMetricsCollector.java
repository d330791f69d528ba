package com.amazon.cloud9.metrics;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

/**
 * Responsible for collecting and submitting metrics from the Settings screen.
 */
@NonnullByDefault
public class BrowserSettingsMetricsCollector {

    private static final String METRIC_SOURCE = "BrowserSettingsActivity";
    private static final String OPERATION = "Settings";
    public static final String OPENED_SETTINGS_METRIC = "OpenedSettings";
    public static final String SELECTED_SEARCH_ENGINE = "SelectedSearchEngine";
    private final MetricsFactory metricsFactory;

    public BrowserSettingsMetricsCollector(MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
    }

    /**
     * Called when the settings screen has been opened.
     */
    public void onSettingsOpened() {
        // Each call creates, fills and closes its own Metrics, so every settings event is reported
        // as a separate operation.
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Operation", OPERATION);
        metrics.addProperty("Source", METRIC_SOURCE);
        metrics.addCount(OPENED_SETTINGS_METRIC, 1.0, Unit.ONE);
        MetricsUtil.endUnitOfWork(metrics, 0L);
        metrics.close();
    }

    /**
     * Called when a search engine has been selected.
     *
     * @param searchEngine Unique identifier that represents the search engine selected
     */
    public void onSearchEngineSelected(String searchEngine) {
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Operation", OPERATION);
        metrics.addProperty("Source", METRIC_SOURCE);
        // The engine identifier becomes part of the metric name, so each engine gets its own
        // counter, e.g. "SelectedSearchEngine:" followed by the identifier.
        metrics.addCount(SELECTED_SEARCH_ENGINE + ":" + searchEngine, 1.0, Unit.ONE);
        MetricsUtil.endUnitOfWork(metrics, 0L);
        metrics.close();
    }
}
