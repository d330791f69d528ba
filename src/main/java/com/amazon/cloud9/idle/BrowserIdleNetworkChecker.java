package com.amazon.cloud9.idle;

import android.net.TrafficStats;

import com.amazon.rateestimator.NonDecreasingTimeHelper;
import com.amazon.rateestimator.WeightedExponentialRateEstimator;
import com.google.common.annotations.VisibleForTesting;

/**
 * Idle while a decaying average of device-wide traffic stays under the threshold.
 */
public class BrowserIdleNetworkChecker implements BrowserIdleManager.BrowserIdleChecker {

    private static final long HALF_LIFE_MILLISECONDS = 1000;
    private static final long THRESHOLD_KILOBYTES_PER_SECOND = 20;

    /**
     * Threshold for when an event is considered "idle" in kilobytes / second.
     */
    public static long getThreshold() {
        return THRESHOLD_KILOBYTES_PER_SECOND;
    }

    private final NonDecreasingTimeHelper timeHelper = new NonDecreasingTimeHelper();
    private final WeightedExponentialRateEstimator networkRateEstimator = new WeightedExponentialRateEstimator(HALF_LIFE_MILLISECONDS, timeHelper.adjustTime(getTime()));
    /**
     * Baseline for the first delta, taken at construction.
     */
    private long previousByteReading = getByteUsage();

    /**
     * Browser has idle network if the exponentially-WMA traffic reported is below the threshold.
     */
    @Override
    public boolean isIdle() {
        // Each call takes a sample, so how often isIdle runs sets the sampling interval.
        updateTrafficReading();
        return networkRateEstimator.getEstimatedRate() < THRESHOLD_KILOBYTES_PER_SECOND;
    }

    private void updateTrafficReading() {
        long currentByteUsage = getByteUsage();
        // Bytes moved since the previous call, e.g. readings 5000 then 7000 report 2000.
        long newReading = currentByteUsage - previousByteReading;
        networkRateEstimator.reportEvent(
                networkRateEstimator.getLastReportedEventTime(),
                timeHelper.adjustTime(getTime()),
                newReading);
        previousByteReading = currentByteUsage;
    }

    /**
     * Device-wide traffic stats usage (including background apps)
     * but browser gets charged if it does work e.g. user downloads a video.
     */
    @VisibleForTesting
    protected long getByteUsage() {
        // Other apps' traffic counts too, so their activity can keep this checker not idle.
        return TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
    }

    @VisibleForTesting
    protected long getTime() {
        return System.currentTimeMillis();
    }
}
