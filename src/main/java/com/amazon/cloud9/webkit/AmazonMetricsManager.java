package com.amazon.cloud9.webkit;

public abstract class AmazonMetricsManager {

    public abstract void registerMetricsFactory(AmazonMetricsFactory factory) throws IllegalStateException;

    /**
     * Receives metrics for all attached views together in one array.
     */
    public interface GetMetricsResultListener {
        void onGetMetrics(AmazonWebViewMetrics[] metrics);
    }

    /**
     * gets metrics from all attached AmazonWebView instances
     * @param listener
     */
    public abstract void getMetrics(final GetMetricsResultListener listener);
}
