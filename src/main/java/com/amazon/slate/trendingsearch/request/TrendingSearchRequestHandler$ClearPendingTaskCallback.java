package com.amazon.slate.trendingsearch.request;

import java.util.List;

/** The handler's own response callback: the answered request is no longer pending. */
public final class TrendingSearchRequestHandler$ClearPendingTaskCallback implements TrendingSearchRequestTask$ResponseCallback {
    public final TrendingSearchRequestHandler mHandler;

    public TrendingSearchRequestHandler$ClearPendingTaskCallback(TrendingSearchRequestHandler handler) {
        mHandler = handler;
    }

    @Override
    public void onResponseReceived(int responseCode, List terms) {
        mHandler.mTrendingSearchRequestTask = null;
    }
}
