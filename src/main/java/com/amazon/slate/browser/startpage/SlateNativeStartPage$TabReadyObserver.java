package com.amazon.slate.browser.startpage;

import com.amazon.slate.metrics.ElapsedTimeTracker;

/**
 * Tab management event observer of the start page that holds the timeline used for its
 * performance metrics.
 */
public final class SlateNativeStartPage$TabReadyObserver {
    public final ElapsedTimeTracker mElapsedTimeTracker;
    public final long mTimelineId;
    public final PerformanceTracker mPerformanceTracker;
    public boolean mSignalledReady;
    public boolean mFirstTabReadyMetricEmitted;

    public SlateNativeStartPage$TabReadyObserver(
            ElapsedTimeTracker elapsedTimeTracker, PerformanceTracker performanceTracker) {
        mElapsedTimeTracker = elapsedTimeTracker;
        // The timeline starts at construction, early in the start page constructor, so elapsed
        // times count from there.
        mTimelineId = mElapsedTimeTracker.startTimelineAndGetId();
        mPerformanceTracker = performanceTracker;
    }
}
