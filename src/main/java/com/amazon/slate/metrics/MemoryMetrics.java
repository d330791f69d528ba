// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.metrics;

public class MemoryMetrics {
    public com.amazon.slate.SlateActivity mActivity;
}
