package com.amazon.slate.actions;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.metrics.MetricReporter;

/** An implementation of {@link BaseSlateAction} which when triggered opens the shopping start page. */
public final class ShoppingAction extends OpenUrlSlateAction {
    /**
     * Metrics are reported under the "RightPanel" prefix.
     */
    public final MetricReporter mMetricReporter = MetricReporter.withPrefixes("RightPanel");

    public ShoppingAction(SlateActivity activity) {
        super(activity, "chrome://start-page/#amazon");
    }

    @Override
    public void runImpl() {
        super.runImpl();
        // Emitted after the launch, so it is skipped if the launch throws.
        mMetricReporter.emitMetric(1, "ShoppingActionLaunched");
    }
}
