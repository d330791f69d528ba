/*
 * Opens the reading list section of the start page, emitting a readingListClicked count and a
 * ReadinglistLaunched native metric that carries the source.
 */
package com.amazon.slate.actions;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.metrics.MetricReporter;

public final class OpenReadinglistAction extends OpenUrlSlateAction {
    public final SlateActionSource mSource;
    public final MetricReporter mMetricReporter;

    public OpenReadinglistAction(SlateActivity activity, final SlateActionSource source) {
        super(activity, "chrome://start-page/#readinglist");
        mSource = source;
        mMetricReporter = MetricReporter.withPrefixes(source.mText);
    }

    @Override
    public final void runImpl() {
        mMetricReporter.emitMetric(1, "readingListClicked");
        NativeMetrics metrics = Metrics.newInstance("ReadinglistLaunched");
        metrics.addProperty("Source", mSource.mText);
        // The native metric stays open across the navigation and is closed only after
        // super.runImpl returns, the reverse of the order in HistoryAction.
        super.runImpl();
        metrics.close();
    }
}
