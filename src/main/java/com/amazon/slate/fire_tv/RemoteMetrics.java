package com.amazon.slate.fire_tv;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Lets the activity report the kinds of remotes attached to the device.
 *
 */
public final class RemoteMetrics {

    /** Sends information about connected remotes to the metrics platform. */
    public static void reportRemoteMetrics() {
        for (Integer productId : RemoteUtil.getConnectedRemoteProductIds()) {
            final int remoteProductIdOffset = 1024;
            // Maps product IDs 1025..1046 to buckets 0..21 (e.g. 1030 -> 5). Higher IDs share
            // bucket 22, and lower IDs aren't recorded.
            int ordinal = productId - remoteProductIdOffset - 1;
            int firstKnownRemote = 0;
            int lastKnownRemote = 22;
            if (ordinal >= firstKnownRemote && ordinal < lastKnownRemote) {
                recordHistogramMetric(ordinal);
            } else if (ordinal >= lastKnownRemote) {
                recordHistogramMetric(lastKnownRemote);
            }
        }
    }

    private static void recordHistogramMetric(final int ordinal) {
        // There are 23 buckets: 22 known remotes plus one overflow bucket.
        final int maxRemotes = 23;
        RecordHistogram.recordEnumeratedHistogram(
            "FireTv.RemoteType", ordinal, maxRemotes);
    }
}
