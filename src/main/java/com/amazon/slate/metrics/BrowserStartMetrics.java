package com.amazon.slate.metrics;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;

import org.chromium.base.VisibleForTesting;

/**
 * Records browser startup metrics.  Records the user's preferred marketplace and self reported
 * data on how the browser was started.
 */
public class BrowserStartMetrics {
    private static final String TAG = "BrowserStartMetrics";

    private static final String BROWSER_START_OPERATION = "BrowserStart";

    private static final String BROWSER_START_PFM_PREFIX = "PFM";
    private static final String BROWSER_START_IS_HOME_SCREEN = "IsHomeScreen";

    private static final String HOME_SCREEN_ACTION = "android.intent.action.MAIN";

    /**
     * For testability, this provides the new metrics object.
     */
    @VisibleForTesting
    Metrics getNewMetrics() {
        // Each report gets a fresh Metrics object and closes it after a single count.
        return Metrics.newInstance(BROWSER_START_OPERATION);
    }

    /**
     * Report metric for the user's preferred marketplace.  This will create one metric per
     * marketplace, named with the PFM prefix followed by the marketplace id.
     *
     * @param marketplaceId The user's preferred marketplace.  Nothing is reported when it is
     *                      null or empty.
     */
    public void reportPreferredMarketplaceMetric(String marketplaceId) {
        if (marketplaceId != null && !marketplaceId.isEmpty()) {
            Metrics metrics = getNewMetrics();
            // The marketplace id becomes part of the metric name. For example, "PFM" + "ABC" gives
            // "PFMABC", so each marketplace is counted separately.
            metrics.addCount(BROWSER_START_PFM_PREFIX + marketplaceId, 1.0, Unit.NONE, 1);
            metrics.close();
        }
    }

    /**
     * Reports how the browser was launched, based on the launching Intent's action.
     *
     * @param intentAction Intent's action field.
     */
    public void reportLaunchTriggered(String intentAction) {
        // Self reported data of how the browser was launched.  Currently we only record if our
        // intent action is to launch the browser from the home screen.
        boolean isHomeScreen = HOME_SCREEN_ACTION.equals(intentAction);

        // A null action compares unequal to the constant, so it counts as not home screen.
        Metrics metrics = getNewMetrics();
        // A value is sent on every launch, 0 when not from the home screen, so non-home launches
        // are counted too.
        metrics.addCount(BROWSER_START_IS_HOME_SCREEN, isHomeScreen ? 1 : 0, Unit.NONE, 1);
        metrics.close();
    }
}
