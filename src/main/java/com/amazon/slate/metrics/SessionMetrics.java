package com.amazon.slate.metrics;

public class SessionMetrics {
    public static com.amazon.slate.metrics.SessionMetrics getInstance() {return null;}
    public com.amazon.components.coralmetrics.NativeMetrics mCurrentSession;
}
