/*
 * Subclasses decide how newMetrics builds each AmazonMetrics instance it returns.
 */
package com.amazon.cloud9.webkit;

public abstract class AmazonMetricsFactory {
    public abstract AmazonMetrics newMetrics();
}
