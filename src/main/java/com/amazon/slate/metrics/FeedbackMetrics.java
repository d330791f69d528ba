// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.metrics;

public class FeedbackMetrics {
    public boolean mSendButtonClicked;
    public com.amazon.components.coralmetrics.Metrics mMetrics;
    public boolean mSignedIn;
}
