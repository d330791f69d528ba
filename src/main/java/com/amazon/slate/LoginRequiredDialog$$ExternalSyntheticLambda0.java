package com.amazon.slate;

public class LoginRequiredDialog$$ExternalSyntheticLambda0 {
    public LoginRequiredDialog$$ExternalSyntheticLambda0() {}
    public LoginRequiredDialog$$ExternalSyntheticLambda0(com.amazon.slate.metrics.MetricReporter a0, com.amazon.slate.feedback.FeedbackActivityDefault a1) {}
}
