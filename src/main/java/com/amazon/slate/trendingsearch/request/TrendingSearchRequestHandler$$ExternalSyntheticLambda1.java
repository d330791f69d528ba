package com.amazon.slate.trendingsearch.request;

import java.util.List;

/** The handler's own response callback: the answered request is no longer pending. */
public final class TrendingSearchRequestHandler$$ExternalSyntheticLambda1 implements TrendingSearchRequestTask$ResponseCallback {
    public final TrendingSearchRequestHandler f$0;

    public TrendingSearchRequestHandler$$ExternalSyntheticLambda1(TrendingSearchRequestHandler handler) {
        f$0 = handler;
    }

    @Override
    public void onResponseReceived(int responseCode, List terms) {
        f$0.mTrendingSearchRequestTask = null;
    }
}
