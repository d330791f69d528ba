// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.trendingsearch.request;

public class TrendingSearchRequestTask extends org.chromium.base.task.AsyncTask {
    public final java.util.ArrayList mResponseCallbacks = new java.util.ArrayList();
    public TrendingSearchRequestTask() {}
    public TrendingSearchRequestTask(com.amazon.slate.trendingsearch.request.TrendingRequest a0, java.util.concurrent.ArrayBlockingQueue a1, com.amazon.slate.metrics.MetricReporter a2, java.lang.Object a3) {}
    @Override
    public Result doInBackground() {return null;}
}
