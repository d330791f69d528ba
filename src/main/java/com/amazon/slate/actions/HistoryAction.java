/*
 * Opens the history section of the start page. It first records a HistoryLaunched native metric
 * with the source and a historyClicked count.
 */
package com.amazon.slate.actions;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.app.ChromeActivity;

public final class HistoryAction extends OpenUrlSlateAction {
    public final SlateActionSource mSource;
    public final MetricReporter mMetricReporter;

    public HistoryAction(ChromeActivity activity, final SlateActionSource source) {
        super(activity, "chrome://start-page/#history");
        mSource = source;
        mMetricReporter = MetricReporter.withPrefixes(source.mText);
    }

    @Override
    public final void runImpl() {
        NativeMetrics metrics = Metrics.newInstance("HistoryLaunched");
        metrics.addProperty("Source", mSource.mText);
        // The native metric is closed before the navigation call, so it is recorded whatever
        // happens in super.runImpl.
        metrics.close();
        mMetricReporter.emitMetric(1, "historyClicked");
        super.runImpl();
    }
}
