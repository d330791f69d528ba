package com.amazon.slate.browser;

public class NormalizeStrategy {
    public NormalizeStrategy() {}
    public java.lang.Object mMetricReporter;
    public NormalizeStrategy(com.amazon.slate.metrics.MetricReporter a0) {}
}
