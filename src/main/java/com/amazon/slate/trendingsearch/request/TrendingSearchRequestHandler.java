package com.amazon.slate.trendingsearch.request;

import com.amazon.slate.cookies.CookieBridge;
import com.amazon.slate.metrics.MetricReporter;

import org.chromium.base.task.SequencedTaskRunner;

/**
 * Holds what the trending search term provider needs to send a request: the reused request
 * object, the cookie bridge, the throttle, the task runner and the pending task, if any.
 */
public class TrendingSearchRequestHandler {
    public TrendingSearchRequestTask mTrendingSearchRequestTask;
    public final RequestThrottler mRequestThrottler = new RequestThrottler();
    public final MetricReporter mMetricReporter;
    public final TrendingRequest mTrendingRequest;
    public final CookieBridge mCookieBridge;
    public final SequencedTaskRunner mTaskRunner;

    public TrendingSearchRequestHandler(TrendingRequest trendingRequest, CookieBridge cookieBridge, MetricReporter metricReporter, SequencedTaskRunner taskRunner) {
        mTrendingRequest = trendingRequest;
        mCookieBridge = cookieBridge;
        mMetricReporter = metricReporter;
        mTaskRunner = taskRunner;
    }
}
