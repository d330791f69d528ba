// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser;

public class NormalizeStrategy {
    public NormalizeStrategy() {}
    public com.amazon.slate.metrics.MetricReporter mMetricReporter;
    public NormalizeStrategy(com.amazon.slate.metrics.MetricReporter a0) {this.mMetricReporter = a0;}
}
