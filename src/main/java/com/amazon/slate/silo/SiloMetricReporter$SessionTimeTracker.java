package com.amazon.slate.silo;

/**
 * Utility class for tracking Silo session times.
 */
public final class SiloMetricReporter$SessionTimeTracker {
    /**
     * The total session time in ms, accumulated each time Silo is hidden.
     */
    public long mTotalSessionTimeInMs;

    /**
     * A stop watch that is created when Silo is shown. This stop watch gets cleared and its
     * running time are added to mTotalSessionTimeInMs when Silo is hidden.
     */
    public SiloMetricReporter$Stopwatch mCurrentStopwatch;
}
