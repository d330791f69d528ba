package com.amazon.slate.metrics;

public class FeedbackMetrics {
    public boolean mSendButtonClicked;
    public com.amazon.components.coralmetrics.Metrics mMetrics;
    public boolean mSignedIn;
}
