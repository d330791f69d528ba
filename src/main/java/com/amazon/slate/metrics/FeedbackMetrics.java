package com.amazon.slate.metrics;

/**
 * What the feedback screen reports when it closes: whether the user was signed in and sent the
 * feedback, in the Feedback metric it opens on each resume.
 */
public class FeedbackMetrics {
    public boolean mSendButtonClicked;
    public com.amazon.components.coralmetrics.Metrics mMetrics;
    public boolean mSignedIn;
}
