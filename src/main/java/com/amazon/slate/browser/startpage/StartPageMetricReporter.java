package com.amazon.slate.browser.startpage;

import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.metrics.MetricReporter$NameBuilder;

/** An extension of MetricReporter to be used for metrics related to the StartPage. */
public final class StartPageMetricReporter extends MetricReporter {

    /**
     * The tab type becomes part of every metric name this reporter emits.
     */
    public StartPageMetricReporter(String tabType) {
        super();

        // Add a metric name builder to prefix every reported metric
        // with a consistent identifier for start page related metrics, under
        // which additional information like (e.g. tab type) is added.
        mMetricNameBuilders.add(
                (MetricReporter$NameBuilder) (String baseName) -> "NativeStartPage." + tabType + "." + baseName);
    }
}
