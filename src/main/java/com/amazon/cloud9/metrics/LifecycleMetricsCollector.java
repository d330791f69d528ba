package com.amazon.cloud9.metrics;

import android.app.Activity;

import com.amazon.cloud9.AbstractActivityLifecycleCallbacks;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

/**
 * A life cycle metrics collector is a metrics collection for the browser life cycle
 * and is driven by an activity's life cycle events.
 *
 * It records the time the browser spends in the foreground, from the first
 * activity being started until the last started activity is stopped.
 */
@NonnullByDefault
public class LifecycleMetricsCollector extends AbstractActivityLifecycleCallbacks {
    /** Operation to distinguish that this metric belongs to the user behavior section. */
    private static final String OPERATION = "UserBehavior";
    /** Source to distinguish that this metric belongs to the browser. */
    private static final String SOURCE = "Browser";
    /** Name of the metric "Time in foreground". */
    private static final String IN_FOREGROUND = "TimeInForeground";

    /** Factory to create metrics object. */
    private final MetricsFactory metricsFactory;
    /** Current number of started activities. */
    private int numberOfActivities;
    /** Time when the number of started activities hit 1. */
    private long timeBrowserStartedNano;

    public LifecycleMetricsCollector(final MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
        this.numberOfActivities = 0;
    }

    /**
     * The start time is taken only on the 0-to-1 transition, so moving between activities does not
     * reset it.
     */
    @Override
    public void onActivityStarted(final Activity activity) {
        // If this activity is the first/root activity to enter the foreground
        if (numberOfActivities == 0) {
            // Record the start timestamp
            timeBrowserStartedNano = System.nanoTime();
        }

        // Increment the number of started activities
        numberOfActivities ++;
    }

    /**
     * A stop without a matching start drives the count below zero. No report is then made until
     * the count returns to zero.
     */
    @Override
    public void onActivityStopped(final Activity activity) {
        // Decreasing the number of started activities
        numberOfActivities --;

        // If the activity was the last activity to be foregrounded,
        if (numberOfActivities == 0) {
            // Report metrics associated with the browser process
            final long elapsedTime = System.nanoTime() - timeBrowserStartedNano;
            final Metrics metrics = metricsFactory.newMetrics();
            metrics.addProperty("Operation", OPERATION);
            metrics.addProperty("Source", SOURCE);
            metrics.addTime(IN_FOREGROUND, elapsedTime, MetricsConstants.NANOSECONDS);
            // Passes 0 rather than the elapsed time. The foreground duration is carried only by
            // the TimeInForeground sample.
            MetricsUtil.endUnitOfWork(metrics, 0);
            metrics.close();
        }
    }
}
