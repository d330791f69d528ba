package com.amazon.slate;

public class LoginRequiredDialog$$ExternalSyntheticLambda3 {
    public LoginRequiredDialog$$ExternalSyntheticLambda3() {}
    public LoginRequiredDialog$$ExternalSyntheticLambda3(int a0, com.amazon.slate.metrics.MetricReporter a1) {}
}
