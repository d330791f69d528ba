package com.amazon.slate.metrics;

public class ElapsedTimeTracker {
    public static com.amazon.slate.metrics.ElapsedTimeTracker withNsPrecision(java.lang.Object a0) {return null;}
    public long startTimelineAndGetId() {return 0;}
    public void recordElapsedTimeForEventInMs(java.lang.Object a0, java.lang.String a1) {}
    public java.lang.Long getElapsedTimeInMillis(long a0) {return null;}
    public ElapsedTimeTracker() {}
    public ElapsedTimeTracker(java.lang.Runnable a0, java.util.concurrent.TimeUnit a1) {}
    public ElapsedTimeTracker(com.amazon.slate.metrics.ElapsedTimeTracker$TimeRecorder a0, java.util.concurrent.TimeUnit a1, java.lang.Object a2) {}
}
