/*
 * Opens the trending section of the start page, then counts NewsLaunched under a RightPanel
 * prefix.
 */
package com.amazon.slate.actions;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.metrics.MetricReporter;

public final class NewsAction extends OpenUrlSlateAction {

    public final MetricReporter mMetricReporter;

    public NewsAction(SlateActivity activity) {
        super(activity, "chrome://start-page/#trending");
        mMetricReporter = MetricReporter.withPrefixes("RightPanel");
    }

    @Override
    public final void runImpl() {
        // The metric is emitted only after the navigation call returns.
        super.runImpl();
        mMetricReporter.emitMetric(1, "NewsLaunched");
    }
}
