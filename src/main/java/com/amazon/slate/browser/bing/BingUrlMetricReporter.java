package com.amazon.slate.browser.bing;

import com.amazon.slate.metrics.MetricReporter;

/**
 * Emits the Bing search metrics of one tab under their full names, and keeps the form code of the
 * tab's last search entry point, which the later Bing pages of the tab are counted under.
 */
public class BingUrlMetricReporter {
    public String mLastKnownSearchEntrypoint;

    public void emitMetric(String metricName) {
        MetricReporter.mEmitter.emitMetric(1, metricName);
    }
}
