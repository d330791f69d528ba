package com.amazon.slate.metrics;

public class ElapsedTimeTracker$TimeRecorder {
    public void recordElapsedTimeForEvent(long a0, java.lang.String a1) {}
}
