/*
 * Wraps another ReporterFactory and decides on each newReporter call whether to return the
 * delegate's reporter or a NullReporter. Metrics are discarded only when the cached network info
 * says the device is on a mobile connection and the browser is not in the foreground.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.coral.metrics.reporter.NullReporter;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;

/**
 * A ReporterFactory which discards metrics while on a mobile connection and the browser is in the background.
 */
public class WanBackgroundDiscardingReporterFactory implements ReporterFactory {
    private final ReporterFactory delegate;
    private final NetworkInfoCache networkInfoCache;
    private final ForegroundStatus foregroundStatus;

    public WanBackgroundDiscardingReporterFactory(final ReporterFactory delegate,
            final NetworkInfoCache networkInfoCache, final ForegroundStatus foregroundStatus
        ) {
        this.delegate = delegate;
        this.networkInfoCache = networkInfoCache;
        this.foregroundStatus = foregroundStatus;
    }

    @Override
    public Reporter newReporter() {
        // The check runs for each new reporter, so the network and foreground state at creation
        // time decides which reporter is returned.
        return shouldDiscardMetrics() ? new NullReporter() : delegate.newReporter();
    }

    private boolean shouldDiscardMetrics() {
        // Example: mobile and background gives a NullReporter. Mobile and foreground, or not
        // mobile in either state, gives the delegate's reporter.
        return networkInfoCache.isOnMobile() && !foregroundStatus.isForeground();
    }
}
