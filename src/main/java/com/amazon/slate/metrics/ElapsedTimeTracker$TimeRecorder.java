package com.amazon.slate.metrics;

public interface ElapsedTimeTracker$TimeRecorder {
    void recordElapsedTimeForEvent(long a0, java.lang.String a1);
}
