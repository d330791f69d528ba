package com.amazon.slate.metrics;

public class MetricReporter$NameBuilder {
}
