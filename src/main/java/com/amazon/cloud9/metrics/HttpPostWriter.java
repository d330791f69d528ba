package com.amazon.cloud9.metrics;

/**
 * Metrics data is sent to the metrics collector application via an HTTP POST.
 * The post writer defines the contract that all HTTP POST collectors should
 * implement.
 */
public interface HttpPostWriter {

    /**
     * Write a metrics record to the metrics collector.
     *
     * @param metricsRecord the metrics record to be written.
     */
    void write(MetricsContainer metricsRecord);
}
