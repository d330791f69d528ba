package com.amazon.slate.metrics;

public class MetricReporter {
    public static com.amazon.slate.metrics.MetricReporter withPrefixes(java.lang.Object a0) {return null;}
    public static com.amazon.slate.metrics.MetricReporter get(java.lang.Object a0) {return null;}
    public void emitMetric(java.lang.Object a0, java.lang.Object a1) {}
    public static com.amazon.slate.metrics.MetricReporter withPrefixes(java.lang.String a0, java.lang.String a1) {return null;}
    public java.lang.Object emitTimedMetric(java.lang.Object a0, java.lang.Object a1) {return null;}
    public static com.amazon.slate.metrics.MetricReporter nullReporter() {return null;}
    public void emitEnumeratedMetric(int a0, java.lang.String a1) {}
    public static java.lang.Object DEFAULT_METRIC_NAME_BUILDER;
    public java.lang.Object mMetricNameBuilders;
}
