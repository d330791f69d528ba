package com.amazon.slate;

public class LoginRequiredDialog$$ExternalSyntheticLambda1 {
    public LoginRequiredDialog$$ExternalSyntheticLambda1() {}
    public LoginRequiredDialog$$ExternalSyntheticLambda1(com.amazon.slate.metrics.MetricReporter a0, com.amazon.slate.feedback.FeedbackActivityDefault a1) {}
}
