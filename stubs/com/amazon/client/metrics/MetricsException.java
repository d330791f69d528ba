/*
 * Stand-in for the device metrics client: metric events are kept in memory instead of going to
 * the device's metrics service.
 */
package com.amazon.client.metrics;

public class MetricsException extends Exception {
    public MetricsException(final String message) {
        super(message);
    }
}
