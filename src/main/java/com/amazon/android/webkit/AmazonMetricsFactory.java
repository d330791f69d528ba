/*
 * Abstract source of AmazonMetrics objects, one per newMetrics call.
 */
package com.amazon.android.webkit;

@SuppressWarnings("unused")
public abstract class AmazonMetricsFactory {
    public abstract AmazonMetrics newMetrics();
}
