package com.amazon.slate.metrics;

/**
 * A class to provide a means to emit a single metric within the limits of a scope specific
 * instance of the OneTimeEmitter.
 */
public final class OneTimeEmitter {
    public final MetricReporter mReporter;
    public boolean mHasEmitted;

    public OneTimeEmitter(MetricReporter reporter) {
        mReporter = reporter;
    }

    /**
     * Only the first call emits, with value 1. Later calls are ignored, even with a different
     * metric name.
     */
    public final void emitMetric(String metric) {
        if (!mHasEmitted) {
            mReporter.emitMetric(1, metric);
            mHasEmitted = true;
        }
    }
}
