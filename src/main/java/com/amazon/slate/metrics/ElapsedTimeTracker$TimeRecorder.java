package com.amazon.slate.metrics;

/** Records the elapsed time (in milliseconds) that an ElapsedTimeTracker measured for an event. */
public interface ElapsedTimeTracker$TimeRecorder {
    void recordElapsedTimeForEvent(long a0, java.lang.String a1);
}
