package com.amazon.slate.metrics;

public class MemoryMetrics {
    public com.amazon.slate.SlateActivity mActivity;
}
