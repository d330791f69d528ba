/*
 * Immutable wrapper that carries a NativeMetrics instance to Instant Share components such as the
 * pairing dialog.
 */
package com.amazon.slate.browser;

import com.amazon.components.coralmetrics.NativeMetrics;

public final class InstantShareMetricsFactory {

    public final NativeMetrics mMetrics;

    public InstantShareMetricsFactory(NativeMetrics metrics) {
        this.mMetrics = metrics;
    }
}
