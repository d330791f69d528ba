package com.amazon.slate.silo;

/**
 * Utility class that represents a stop watch for tracking time duration.
 */
public final class SiloMetricReporter$Stopwatch {
    /**
     * Callers subtract this from SystemClock.uptimeMillis(), so it must be taken from the same
     * clock.
     */
    public final long mStartTimeInMs;

    public SiloMetricReporter$Stopwatch(long startTimeInMs) {
        mStartTimeInMs = startTimeInMs;
    }
}
