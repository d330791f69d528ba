package com.amazon.slate.trendingsearch.request;

public class TrendingSearchRequestHandler$$ExternalSyntheticLambda0 {
    public TrendingSearchRequestHandler$$ExternalSyntheticLambda0() {}
    public TrendingSearchRequestHandler$$ExternalSyntheticLambda0(java.util.concurrent.ArrayBlockingQueue a0) {}
}
