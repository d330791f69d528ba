// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.cloud9.instantshare.common.metrics;

public class MetricsFactory {
    public void publishTimerMetric(long a0, java.lang.Object a1) {}
    public static java.lang.Object buildMetricName(java.lang.String a0, java.lang.String a1) {return null;}
    public void publishCountMetric(int a0, java.lang.Object a1) {}
    public MetricsFactory() {}
    public MetricsFactory(com.amazon.slate.browser.InstantShareMetricsFactory a0) {}
}
