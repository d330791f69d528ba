package com.amazon.slate.metrics;

/** Turns an operation name into the full name a metric is emitted under. */
public interface MetricReporter$NameBuilder {
    String build(String operation);
}
