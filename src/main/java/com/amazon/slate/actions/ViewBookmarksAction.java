/*
 * Opens the bookmarks start page through OpenUrlSlateAction, emitting a bookmarksClicked metric
 * under the source prefix and a BookmarksLaunched metric carrying the source's text.
 */
package com.amazon.slate.actions;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.app.ChromeActivity;

/** An implementation of {@link BaseSlateAction} which when triggered opens bookmarks. */
public final class ViewBookmarksAction extends OpenUrlSlateAction {
    public final SlateActionSource mSource;
    public final MetricReporter mMetricReporter;

    public ViewBookmarksAction(ChromeActivity activity,
            SlateActionSource source) {
        super(activity, "chrome://start-page/#bookmarks");
        mSource = source;
        mMetricReporter = MetricReporter.withPrefixes(source.mText);
    }

    @Override
    public void runImpl() {
        mMetricReporter.emitMetric(1, "bookmarksClicked");
        NativeMetrics metrics = Metrics.newInstance("BookmarksLaunched");
        metrics.addProperty("Source", mSource.mText);
        // The launch happens between setting the property and closing the metric, so the metric is
        // closed only after the launch call returns.
        super.runImpl();
        metrics.close();
    }
}
