// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.trendingsearch.request;

public class TrendingSearchRequestHandler {
    public com.amazon.slate.trendingsearch.request.TrendingSearchRequestTask mTrendingSearchRequestTask;
    public com.amazon.slate.trendingsearch.request.RequestThrottler mRequestThrottler;
    public com.amazon.slate.metrics.MetricReporter mMetricReporter;
    public com.amazon.slate.trendingsearch.request.TrendingRequest mTrendingRequest;
    public com.amazon.slate.cookies.CookieBridge mCookieBridge;
    public org.chromium.base.task.SequencedTaskRunner mTaskRunner;
    public TrendingSearchRequestHandler() {}
    public TrendingSearchRequestHandler(com.amazon.slate.trendingsearch.request.TrendingRequest a0, com.amazon.slate.cookies.CookieBridge a1, com.amazon.slate.metrics.MetricReporter a2, org.chromium.base.task.SequencedTaskRunner a3) {this.mTrendingRequest = a0; this.mCookieBridge = a1; this.mMetricReporter = a2; this.mTaskRunner = a3;}
}
