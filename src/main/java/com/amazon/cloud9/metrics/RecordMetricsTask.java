package com.amazon.cloud9.metrics;

/**
 * Wrapper for ThreadSafeMetrics tasks so that they can be recorded later.
 *
 */
public interface RecordMetricsTask {

    /**
     * Records this task's data to the given metrics.
     *
     * @param metrics
     */
    public void recordTo(ThreadSafeMetrics metrics);

}
