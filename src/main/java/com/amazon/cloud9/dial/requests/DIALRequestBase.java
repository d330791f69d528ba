package com.amazon.cloud9.dial.requests;

import com.amazon.cloud9.dial.metrics.MetricsFactory;

/**
 * A base class for DIAL Requests.
 */
public abstract class DIALRequestBase implements Runnable {

    /**
     * Shared by subclasses for every metric they publish.
     */
    public final MetricsFactory mMetricsFactory;

    /**
     * DIALRequestBase constructor.
     * @param metricsFactory MetricsFactory to capture information on this request.
     */
    public DIALRequestBase(final MetricsFactory metricsFactory) {
        mMetricsFactory = metricsFactory;
    }
}
